/*
 * Static helpers that locate and fetch remote assets over HTTP, and read and write small text
 * files. Initialize sets the client ID and chooses the beta or gold Iris base URL from a
 * datacenter name. That name is taken from a local file first, then a shared value, then the
 * datacenter config service. Asset requests fill the Iris template with mIrisUrl, mClientID and
 * the asset name; the body of that response is itself the URL of the data, which a second request
 * fetches. GetDataFromURL runs each request on its own single-thread executor and blocks until it
 * ends, returning status, ETag and body in a DmlWebResponse. All state lives in static fields
 * shared by every caller.
 */
package com.solsatra.android.ANMP.GloftDLCN;

import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftDLCN.GLUtils.SUtils;
import com.solsatra.android.ANMP.GloftDLCN.PackageUtils.AndroidUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class IrisAssetsUtils {
    public static final String ETAGS_SAVED_TEMPLATE = "ASSET_NAME_saved.etag";
    public static final String EVE_GET_DATACENTER_CONFIG = "http://eve.studio.example:20001/config/CLIENT_ID/datacenters";
    public static final String EVE_URL = "http://eve.studio.example:20001";
    public static final String HTTPS_STRING = "https://";
    public static final String HTTP_STRING = "http://";
    public static final String IRIS_ASSETS_TEMPLATE_URL = "IRIS_URL/assets/CLIENT_ID/ASSET_NAME/url";
    static final String IRIS_BETA_URL = "https://beta-iris.studio.example:443";
    static final String IRIS_GOLD_URL = "https://bob-iris.studio.example:443";
    public static final String IRIS_SERVICE_BETA_URL = "http://vbeta.studio.example:20000/locate?service=asset";
    public static final String IRIS_SERVICE_GOLD_URL = "http://vgold.studio.example:20000/locate?service=asset";
    /**
     * Result slot for canReach's worker thread: null while a check is pending, then true or false.
     * It is shared by all canReach calls.
     */
    public static Boolean isReached = null;
    public static String mClientID = "YOUR_CLIENT_ID";
    /**
     * Stays on the beta URL until Initialize chooses one.
     */
    public static String mIrisUrl = IRIS_BETA_URL;

    static DmlWebResponse GetAssetUrl(String assetName, String etag) {
        return GetDataFromURL(IRIS_ASSETS_TEMPLATE_URL.replace("IRIS_URL", mIrisUrl).replace("CLIENT_ID", mClientID).replace("ASSET_NAME", assetName), DmlWebResponse.RESPONSE_TYPE_ALL, etag);
    }

    public static DmlWebResponse CheckForUpdateThenDownload() {
        return new DmlWebResponse();
    }

    // responseType: RESPONSE_TYPE_ETAG = headers only, RESPONSE_TYPE_STRING = body only,
    // RESPONSE_TYPE_ALL = headers and body
    static DmlWebResponse GetDataFromURL(final String urlString, final int responseType, String... etags) {
        // The worker thread fills in the status code and ETag, and the caller adds the body text
        // after Future.get returns. get() makes the worker's writes visible to the caller.
        final DmlWebResponse webResponse = new DmlWebResponse();
        Callable<byte[]> infoThread = new Callable<byte[]>() {
            @Override
            public byte[] call() {
                int bytesRead;
                try {
                    boolean hasEtag = responseType == DmlWebResponse.RESPONSE_TYPE_ALL || responseType == DmlWebResponse.RESPONSE_TYPE_ETAG;
                    boolean hasResponseData = responseType == DmlWebResponse.RESPONSE_TYPE_ALL || responseType == DmlWebResponse.RESPONSE_TYPE_STRING;
                    byte[] returnBuffer = null;
                    URL urlData = new URL(urlString);
                    URLConnection connection = urlData.openConnection();
                    // One-second limits apply both to connecting and to each read.
                    connection.setConnectTimeout(1000);
                    connection.setReadTimeout(1000);
                    if (connection instanceof HttpURLConnection) {
                        HttpURLConnection urlConnection = (HttpURLConnection) connection;
                        urlConnection.setAllowUserInteraction(false);
                        urlConnection.setInstanceFollowRedirects(true);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setConnectTimeout(1000);
                        urlConnection.setReadTimeout(1000);
                        urlConnection.connect();
                        int responseCode = urlConnection.getResponseCode();
                        webResponse.setResponseCode(responseCode);
                        // The status is stored before this check, so a non-200 reply still records
                        // its code. The thrown exception is caught below, and the callable then
                        // returns null, leaving no body text.
                        if (responseCode != 200) {
                            throw new Exception();
                        }
                        // The ETag is taken only when the response type asks for it and the header
                        // map holds the key spelled exactly "ETag".
                        if (urlConnection.getHeaderFields().size() > 0 && hasEtag && urlConnection.getHeaderFields().containsKey("ETag")) {
                            webResponse.setEtag(urlConnection.getHeaderField("ETag"));
                        }
                        InputStream in = null;
                        int webResponseLength = -1;
                        // With RESPONSE_TYPE_ETAG, no body is read and the response text stays
                        // unset.
                        if (hasResponseData) {
                            in = urlConnection.getInputStream();
                            webResponseLength = urlConnection.getContentLength();
                        }
                        if (hasResponseData) {
                            // A negative content length means the server sent none, so the stream
                            // is read in 4096-byte chunks until read returns 0 or -1.
                            if (webResponseLength < 0) {
                                byte[] tempArray = new byte[4096];
                                ByteArrayOutputStream fos = new ByteArrayOutputStream();
                                do {
                                    bytesRead = in.read(tempArray);
                                    if (bytesRead <= 0) {
                                        break;
                                    }
                                    fos.write(tempArray, 0, bytesRead);
                                } while (bytesRead != -1);
                                returnBuffer = fos.toByteArray();
                            } else {
                                // With a known length, each read asks for at most what remains.
                                // For a 10000-byte body that is 4096, 4096, then 1808 bytes; a
                                // stream that ends early stops the loop and the shorter buffer is
                                // returned.
                                byte[] tempArray = new byte[4096];
                                ByteArrayOutputStream fos = new ByteArrayOutputStream();
                                int offsetPointer = 0;
                                while (offsetPointer < webResponseLength) {
                                    bytesRead = in.read(tempArray, 0, Math.min(tempArray.length, webResponseLength - offsetPointer));
                                    if (bytesRead <= 0) {
                                        break;
                                    }
                                    fos.write(tempArray, 0, bytesRead);
                                    offsetPointer += bytesRead;
                                }
                                returnBuffer = fos.toByteArray();
                            }
                            in.close();
                        }
                        urlConnection.disconnect();
                        return returnBuffer;
                    }
                    // A connection that is not HTTP or HTTPS returns null without reading
                    // anything.
                    return null;
                } catch (Exception e) {
                    return null;
                }
            }
        };
        try {
            // A new executor is made for each request. get() blocks until the worker finishes, so
            // the call is synchronous despite the extra thread.
            ExecutorService es = Executors.newSingleThreadExecutor();
            byte[] retValBytes = es.submit(infoThread).get();
            es.shutdown();
            if (retValBytes != null) {
                // The bytes are decoded with the platform's default charset.
                webResponse.setResponse(new String(retValBytes));
            }
            return webResponse;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Null comes back only when submitting or waiting fails, such as on interruption.
            // Network errors instead yield a response with no body text.
            return null;
        }
    }

    static String GetDatacenterConfig() {
        // Example: client "c1" requests ".../config/c1/datacenters".
        return GetDataFromURL(EVE_GET_DATACENTER_CONFIG.replace("CLIENT_ID", mClientID), DmlWebResponse.RESPONSE_TYPE_STRING, "").getResponse();
    }

    public static String GetEnvironment() {
        // "/all" is appended before substitution, giving ".../config/c1/datacenters/all".
        return GetDataFromURL((EVE_GET_DATACENTER_CONFIG + "/all").replace("CLIENT_ID", mClientID), DmlWebResponse.RESPONSE_TYPE_STRING).getResponse();
    }

    private static String GetIrisUrl() {
        // Queries the beta locate service only, and returns its body text.
        return GetDataFromURL(IRIS_SERVICE_BETA_URL, DmlWebResponse.RESPONSE_TYPE_STRING).getResponse();
    }

    public static boolean HasNetworkConnection() {
        return AndroidUtils.HasNetworkConnection();
    }

    public static void Initialize() {
        Initialize("YOUR_CLIENT_ID", true);
    }

    /**
     * The buffer is sized from File.length, and a file that cannot be opened returns null. Callers
     * such as LoadETag can therefore receive null.
     */
    public static String ReadFile(String filename) {
        try {
            File file = new File(filename);
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            FileInputStream fin = new FileInputStream(file);
            fin.read(bytes);
            fin.close();
            return new String(bytes);
        } catch (Exception ex) {
            return null;
        }
    }

    public static boolean WriteFile(String filepath, String value) {
        try {
            File fileWriter = new File(filepath);
            // Parent directories and an empty file are created first. Failures here are only
            // printed, and the write below is still attempted.
            if (!fileWriter.exists()) {
                String dir = fileWriter.getParent();
                File nFile = new File(dir);
                nFile.mkdirs();
                fileWriter.createNewFile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // FileOutputStream truncates, so afterwards the file holds exactly value in the
            // default charset. Any failure returns false.
            FileOutputStream out = new FileOutputStream(filepath);
            OutputStreamWriter readWriter = new OutputStreamWriter(out);
            readWriter.append(value);
            readWriter.flush();
            readWriter.close();
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean canReach(final String address) {
        isReached = null;
        long timR = System.currentTimeMillis();
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(address);
                    HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
                    urlc.connect();
                    IrisAssetsUtils.isReached = true;
                    urlc.disconnect();
                } catch (Exception e) {
                    IrisAssetsUtils.isReached = false;
                }
            }
        }.start();
        // Busy-wait up to two seconds for the connection attempt to finish
        while (isReached == null && System.currentTimeMillis() - timR < 2000) {
        }
        // If the worker has not answered within two seconds, the result is false. The worker keeps
        // running and can still set isReached later.
        if (isReached == null) {
            isReached = false;
        }
        return isReached;
    }

    public static void Initialize(String clientID, boolean isDebug) {
        mClientID = clientID;
        // A dc.dat file in the app's files directory takes priority, and its text is used as it
        // is.
        String screenDC = SUtils.ReadFile("/data/data/com.solsatra.android.ANMP.GloftDLCN/files/dc.dat");
        if (screenDC == null) {
            String selectedDC = DataSharing.getSharedValue(SUtils.getGameName() + "_SELECTED_DC");
            if (TextUtils.isEmpty(selectedDC)) {
                if (HasNetworkConnection()) {
                    screenDC = GetDatacenterConfig();
                } else {
                    // Reached only when the shared value is null or empty. Null becomes "\"mdc\""
                    // below and so selects beta. An empty string contains neither name and so
                    // selects gold.
                    screenDC = selectedDC;
                }
            } else {
                // The shared value is wrapped in quotes so it matches the quoted names tested
                // below; for example, bob~beta becomes "\"bob~beta\"".
                screenDC = "\"" + selectedDC + "\"";
            }
        }
        if (screenDC == null) {
            screenDC = "\"mdc\"";
        }
        // Beta is chosen when the text contains "\"mdc\"" or "\"bob~beta\"" anywhere, and gold
        // otherwise. For example, a config body listing "mdc" among others selects beta.
        mIrisUrl = (screenDC.contains("\"mdc\"") || screenDC.contains("\"bob~beta\"")) ? IRIS_BETA_URL : IRIS_GOLD_URL;
    }

    public static String DownloadData(String assetName, String originalEtag) {
        DmlWebResponse dataUrl;
        String retData = "";
        // A null saved ETag, as ReadFile returns for a missing file, is treated as empty.
        if (originalEtag == null) {
            originalEtag = "";
        }
        // The ETag compared and the data URL followed both come from this one lookup. The method
        // returns null when the ETags match, "" when the lookup failed at executor level, and
        // otherwise the fetched body text.
        DmlWebResponse url = GetAssetUrl(assetName, "");
        if (url != null) {
            // When the ETags match, nothing new is fetched and the result is null.
            if (!originalEtag.equals(url.getEtag())) {
                dataUrl = GetDataFromURL(url.getResponse(), DmlWebResponse.RESPONSE_TYPE_ALL);
            } else {
                return null;
            }
            if (dataUrl != null) {
                retData = dataUrl.getResponse();
            }
        }
        return retData;
    }

    /**
     * Fetches the asset unconditionally, with no ETag comparison; it returns "" when either
     * request fails at executor level.
     */
    public static String DownloadData(String assetName) {
        DmlWebResponse data;
        String retData = "";
        DmlWebResponse url = GetAssetUrl(assetName, "");
        if (url != null && (data = GetDataFromURL(url.getResponse(), DmlWebResponse.RESPONSE_TYPE_ALL)) != null) {
            retData = data.getResponse();
        }
        return retData;
    }

    public static String DownloadEtag(String assetName) {
        // Requests headers only (RESPONSE_TYPE_ETAG). Returns an empty string when the request
        // fails at executor level.
        DmlWebResponse retUrlTag = GetDataFromURL(IRIS_ASSETS_TEMPLATE_URL.replace("IRIS_URL", mIrisUrl).replace("CLIENT_ID", mClientID).replace("ASSET_NAME", assetName), DmlWebResponse.RESPONSE_TYPE_ETAG);
        return retUrlTag != null ? retUrlTag.getEtag() : "";
    }

    /**
     * Fetches a known data URL directly, skipping the asset lookup.
     */
    private static String GetAssetDatabyUrl(String dataUrl) {
        return GetDataFromURL(dataUrl, DmlWebResponse.RESPONSE_TYPE_ALL).getResponse();
    }
}
