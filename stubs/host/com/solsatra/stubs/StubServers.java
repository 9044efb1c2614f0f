// Stand-in for the game's servers (config, portal, ecommerce, Iris and Pandora), which are not
// rebuilt. One small server on 127.0.0.1: HTTPS on 443 for the hosts that stubs/host/hosts points
// here, and plain HTTP on 20000 and 20001. Every answer is computed from the request and from the
// files under stubs/host/www.
package com.solsatra.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServers {
    private static final File WWW = new File("stubs/host/www");
    private static final Pattern URLS = Pattern.compile("/config/[^/]+/datacenters/([^/]+)/urls");
    private static final Pattern ASSET = Pattern.compile("/assets/[^/]+/([^/]+)");
    /**
     * The first segment after /assets is ignored and the second names a file in www/assets;
     * matches() needs the whole path, so /assets/g/a.pak fits ASSET and /assets/g/a.pak/url fits
     * only ASSET_URL.
     */
    private static final Pattern ASSET_URL = Pattern.compile("/assets/[^/]+/([^/]+)/url");

    // Kept in the system properties: each Robolectric sandbox loads this class anew.
    @SuppressWarnings("unchecked")
    private static final List<HttpServer> servers =
            (List<HttpServer>) System.getProperties().computeIfAbsent("stub.servers", key -> new ArrayList<HttpServer>());

    /** The requests the portal's SendDeletion received, in order. */
    @SuppressWarnings("unchecked")
    public static final List<Map<String, String>> deletions =
            (List<Map<String, String>>) System.getProperties().computeIfAbsent("stub.deletions", key -> new ArrayList<Map<String, String>>());

    private StubServers() {
    }

    /** Starts the servers unless they already run in this process. */
    public static synchronized void start() throws Exception {
        // The list sits in the system properties, so a later sandbox finds the servers an earlier
        // one started and returns here instead of binding the taken ports again.
        if (!servers.isEmpty()) {
            return;
        }
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        servers.add(https);
        servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 20000), 0));
        servers.add(HttpServer.create(new InetSocketAddress("127.0.0.1", 20001), 0));
        for (HttpServer server : servers) {
            server.createContext("/", StubServers::handle);
            server.start();
        }
    }

    /** Stops the servers, as when the network is down. */
    public static synchronized void stop() {
        for (HttpServer server : servers) {
            // Delay 0 stops each server at once; clearing the list lets a later start() bind the
            // ports again.
            server.stop(0);
        }
        servers.clear();
    }

    private static SSLContext sslContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("JKS");
        char[] password = "changeit".toCharArray();
        // The server's key store is the file the JVM uses as its trust store, so the certificate
        // clients trust is the one this server presents; that file must hold a private key under
        // this password.
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and random source take the defaults; only the key managers count for
        // a server that asks for no client certificate.
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            // Drops a trailing port, e.g. "vbeta.studio.example:20000" gives
            // "vbeta.studio.example"; a request with no Host header throws here and gets the 500
            // below.
            String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            Matcher urls = URLS.matcher(path);
            if (urls.matches()) {
                send(exchange, 200, "application/json", datacenterUrls(urls.group(1)).toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("/config/[^/]+/datacenters")) {
                file(exchange, "/config/datacenters.json");
            } else if (path.equals("/locate") && "asset".equals(query.get("service"))) {
                // Pandora names the Iris host of its own environment.
                String iris = host.startsWith("vbeta.") ? "beta-iris.studio.example" : "bob-iris.studio.example";
                send(exchange, 200, "text/plain", iris.getBytes(StandardCharsets.UTF_8));
            } else if (ASSET_URL.matcher(path).matches()) {
                // Iris answers where the asset's data is, with the data's ETag.
                String name = ASSET_URL.matcher(path).replaceFirst("$1");
                File data = new File(WWW, "assets/" + name);
                if (!data.isFile()) {
                    send(exchange, 404, "text/plain", ("no asset " + name).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                setETag(exchange, etag(data));
                send(exchange, 200, "text/plain", ("https://" + host + path.substring(0, path.length() - "/url".length()))
                        .getBytes(StandardCharsets.UTF_8));
            } else if (ASSET.matcher(path).matches()) {
                asset(exchange, ASSET.matcher(path).replaceFirst("$1"));
            } else if (path.endsWith("/EntryPoint_portal.wsgi")) {
                portal(exchange, host, query);
            } else if (path.equals("/partners/Uc/verifySession")) {
                verifySession(exchange, query);
            } else if (path.equals("/partners/Uc/getPaymentSign")) {
                // Signs the raw query as received, still percent-encoded, so the same parameters
                // in another order or encoding give another sign.
                String sign = md5(exchange.getRequestURI().getRawQuery());
                send(exchange, 200, "application/json", new JSONObject().put("sign", sign).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                file(exchange, path);
            }
        } catch (Exception e) {
            // Any failure in a route, such as a missing directory or bad JSON, becomes a 500 whose
            // body is the exception's text.
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The service URLs of a data centre: the beta hosts for a "beta..." one, else the gold ones. */
    private static JSONObject datacenterUrls(String datacenter) throws Exception {
        String env = datacenter.startsWith("beta") ? "beta" : "gold";
        return new JSONObject()
                .put("game_portal", "https://app-" + env + ".portal.example")
                .put("china_regulation", "https://ecommerce.example:443")
                .put("pandora", "http://v" + env + ".studio.example:20000");
    }

    private static void portal(HttpExchange exchange, String host, Map<String, String> query) throws Exception {
        String module = query.getOrDefault("module", "");
        if (module.equals("GetPolicyConfig")) {
            JSONArray pages = new JSONArray();
            File[] files = new File(WWW, "policy").listFiles();
            // Sorting by path gives a stable page order; with no policy directory listFiles gives
            // null and the sort throws, which handle turns into a 500.
            Arrays.sort(files);
            for (File page : files) {
                String html = new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8);
                // Without DOTALL a title split over lines does not match, and the page's file name
                // stands as its name.
                Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
                pages.put(new JSONObject().put("name", title.find() ? title.group(1) : page.getName())
                        .put("url", "https://" + host + "/policy/" + page.getName()));
            }
            // A missing channel_name gives null, and org.json's put with null drops the key, so
            // "channel" is then absent.
            send(exchange, 200, "application/json", new JSONObject().put("channel", query.get("channel_name"))
                    .put("data", pages).toString().getBytes(StandardCharsets.UTF_8));
        } else if (module.equals("CheckOpenGameServer")) {
            // The channel's switches, from the file the portal serves for every channel.
            JSONObject channels = new JSONObject(new String(Files.readAllBytes(new File(WWW, "portal/open_game_server.json").toPath()), StandardCharsets.UTF_8));
            // An unknown or missing channel gives an empty object, so the answer holds only
            // clientID.
            JSONObject answer = channels.optJSONObject(query.getOrDefault("channel", ""));
            send(exchange, 200, "application/json", (answer == null ? new JSONObject() : answer)
                    .put("clientID", query.get("clientID")).toString().getBytes(StandardCharsets.UTF_8));
        } else if (module.equals("SendDeletion")) {
            // Each server runs handlers on its own thread and the test thread reads the list, so
            // adds lock it; a reader should lock it too.
            synchronized (deletions) {
                deletions.add(query);
            }
            send(exchange, 200, "application/json", new JSONObject().put("result", "ok").put("player_id", query.get("player_id"))
                    .toString().getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", ("unknown module " + module).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Accepts a session id of the UC form (a UUID) and derives the account from it. */
    private static void verifySession(HttpExchange exchange, Map<String, String> query) throws Exception {
        String sid = query.getOrDefault("sid", "");
        if (!sid.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}")) {
            send(exchange, 401, "application/json", new JSONObject().put("error", "invalid session").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The first 8 hex digits of the MD5 are read as an unsigned 32-bit number, so one sid
        // always gives one account id from 0 to 4294967295; a digest beginning "0000002a" would
        // give "42".
        String accountId = String.valueOf(Long.parseLong(md5(sid).substring(0, 8), 16));
        JSONObject data = new JSONObject().put("accountId", accountId).put("nickName", "player" + accountId);
        // The account data goes in as a JSON string inside "data", not a nested object, so a
        // reader parses it twice.
        send(exchange, 200, "application/json", new JSONObject().put("userInfo", new JSONObject().put("data", data.toString()))
                .toString().getBytes(StandardCharsets.UTF_8));
    }

    /** An Iris asset's data, with its ETag: the MD5 of the data. */
    private static void asset(HttpExchange exchange, String name) throws Exception {
        File file = new File(WWW, "assets/" + name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", ("no asset " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        setETag(exchange, etag(file));
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /**
     * Sends the ETag header under the exact name "ETag", as real servers do. The JDK server would
     * send "Etag", and the JDK's HttpURLConnection that runs here, unlike Android's, matches header
     * names case by case.
     */
    @SuppressWarnings("unchecked")
    private static void setETag(HttpExchange exchange, String etag) throws Exception {
        // Writes straight into the private map of Headers, skipping the key normalisation that
        // set() applies; if reflection cannot reach the field, the exception goes up to handle and
        // the request answers 500.
        java.lang.reflect.Field map = com.sun.net.httpserver.Headers.class.getDeclaredField("map");
        map.setAccessible(true);
        ((Map<String, List<String>>) map.get(exchange.getResponseHeaders())).put("ETag", new ArrayList<>(Arrays.asList(etag)));
    }

    private static String etag(File file) throws Exception {
        // ISO-8859-1 turns each byte into one char before md5 encodes it as UTF-8, so the value
        // depends only on the file's bytes and changes when they do.
        return md5(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
    }

    private static void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(WWW, path);
        // The path keeps its leading slash, which File(parent, child) still puts under WWW:
        // "/policy/a.html" gives stubs/host/www/policy/a.html.
        if (path.contains("..") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("no " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, path.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream",
                Files.readAllBytes(file.toPath()));
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        // %02x prints a Byte as unsigned, so -1 gives "ff"; the result is always 32 lowercase hex
        // digits.
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw != null) {
            // Example: "x=a%20b&y=c+d&z" gives x="a b", y="c d", z=""; a repeated key keeps its
            // last value, and an empty query gives one entry "" -> "".
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // For an empty body the length 0 tells the JDK server to use chunked encoding; closing the
        // stream below still ends the response.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
