/*
 * Loads one image asset, from a remote asset service or from a raw app resource, and keeps it in a
 * static field that GetAsset returns. The remote host is found in steps: a datacenter name from
 * the config service, then that datacenter's "pandora" base URL (cached in memory), then an asset
 * host located through that base and stored in shared preferences. GetRemoteAsset downloads on a
 * worker thread while the caller polls. An ETag decides whether to download again or reload the
 * stored copy. All state is static and shared between calls and the worker thread.
 */
package com.solsatra.android.ANMP.GloftDLCN.PushNotification;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteImageManager {
    /**
     * Base of the config service; GetDatacenter and GetEnvironment append "/config/<client
     * id>/datacenters..." to it.
     */
    static final String EVE_SERVICE_URL = "https" + "://" + "directory.example" + ':' + 443;

    /**
     * Set by the worker thread when it gives up or fails, so the polling loop in GetRemoteAsset
     * can stop early.
     */
    private static boolean mImageError = false;
    private static String mImageUrl = null;
    /**
     * Result of the last GetLocalAsset or GetRemoteAsset; both clear it first, and it stays null
     * until a load succeeds.
     */
    private static Bitmap remoteImage;
    /**
     * Created lazily in GetEnvironment; holds only the "pandora" key for the life of the process.
     */
    private static HashMap<String, String> mCacheUrl;
    /**
     * Goes into every config and asset path; GetEnvironment does no lookup when it is null or
     * empty.
     */
    private static String mClientID = "CLIENT_ID_PLACEHOLDER";
    private static String mImageName = null;

    /**
     * Only reads the last loaded bitmap, which may be null; it starts no loading.
     */
    public static  Bitmap GetAsset(){

        return remoteImage;
    }

    private static String GetAssetURL(Context context) {
        String ret = GetIrisServiceFromPreference(context);
        if (ret == null)
            ret = GetIrisService(context);
        if (ret != null)
            ret = "https" + "://" + ret + '/' + "assets" + '/' + mClientID + '/' + SimplifiedAndroidUtils.CustomImageName;

        return ret;
    }

    /**
     * Fetches the datacenter list for the client and picks one name; any network or parse failure
     * gives null.
     */
    private static String GetDatacenter() {
        String ret = null;

        try {
            URL url = new URL(EVE_SERVICE_URL + "/config/" + mClientID + '/' + "datacenters");
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK/*200*/) {
                InputStream in = urlConnection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    // Line breaks become '\r', which the JSON parser treats as whitespace.
                    buffer.append('\r');
                }

                reader.close();

                //one result
                try {
                    JSONObject json = new JSONObject(buffer.toString());
                    ret = json.getString("name");
                } catch (JSONException jsonEx) {
                    //multiple results
                    try {
                        JSONArray jsonArray = new JSONArray(buffer.toString());
                        for (int i=0; i<jsonArray.length(); i++)
                        {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            String name = obj.getString("name");
                            String status = obj.getString("status");
                            boolean preferred = obj.getBoolean("preferred");
                            if (status.equals("active") && preferred) {
                                ret = name;
                                break;
                            }

                        }
                    } catch (JSONException jsonExImg) {
                    }
                }
            }
            urlConnection.disconnect();
        } catch (Exception ex) {
        }
        return ret;
    }

    /**
     * Returns the "pandora" base URL for the chosen datacenter, from the cache when present,
     * otherwise through two requests. Null when the client id is empty, no datacenter is found or
     * a request fails.
     */
    private static String GetEnvironment() {
        String ret = null;
        if (mClientID != null && !mClientID.isEmpty()) {
            if (mCacheUrl == null)
                mCacheUrl = new HashMap<String, String>();
            // A cache hit returns without any network request.
            ret = mCacheUrl.get("pandora");
            if (ret != null && !ret.isEmpty())
                return ret;

            try {
                String datacenter = GetDatacenter();
                if (datacenter != null) {
                    URL url = new URL(EVE_SERVICE_URL + "/config/" + mClientID + '/' + "datacenters" + '/' + datacenter + '/' + "urls");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK/*200*/) {
                        InputStream in = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                        StringBuffer buffer = new StringBuffer();
                        String line = "";
                        while ((line = reader.readLine()) != null) {
                            buffer.append(line);
                            buffer.append('\r');
                        }

                        reader.close();

                        //one result
                        try {
                            JSONObject json = new JSONObject(buffer.toString());
                            ret = json.getString("pandora");
                        } catch (JSONException jsonEx) {
                            // For an array response only the first element is read.
                            try {
                                JSONArray jsonArray = new JSONArray(buffer.toString());
                                JSONObject jsonObj = new JSONObject(jsonArray.get(0).toString());
                                ret = jsonObj.getString("pandora");
                            } catch (JSONException jsonExImg) {
                            }
                        }

                        // Only non-empty results are cached, so a failed lookup runs again on the
                        // next call.
                        if (ret != null && !ret.isEmpty())
                            mCacheUrl.put("pandora", ret);
                    }
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {
            }
        }

        return ret;
    }

    /**
     * Asks the pandora service where the "asset" service is, and uses the raw response body as the
     * host. A non-empty answer is saved under "iris_service" so later GetAssetURL calls skip the
     * network.
     */
    public static String GetIrisService(Context context) {

        String ret = null;
        String url = GetEnvironment();
        if (url != null && !url.isEmpty()) {
            ret = getStringFromURL(url + "/locate?service=asset");
            if (ret != null && !ret.isEmpty()) {
                SharedPreferences mPrefs = Prefs.get(context);
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putString("iris_service", ret);
                editor.apply();
            }
        }

        return ret;
    }

    private static String GetIrisServiceFromPreference(Context context) {

        String ret = null;
        SharedPreferences mPrefs = Prefs.get(context);
        // The presence check makes a never-stored value come back as null, which triggers the
        // network fallback in GetAssetURL.
        if (mPrefs.contains("iris_service"))
            ret = mPrefs.getString("iris_service", "");

        return ret;
    }

    /**
     * getIdentifier returns 0 when no raw resource has that name, so success needs both a positive
     * id and a decoded bitmap.
     */
    public static boolean GetLocalAsset(Context context) {
        remoteImage = null;
        int imgId = 0;
        try {
            imgId = context.getResources().getIdentifier(SimplifiedAndroidUtils.CustomImageName, "raw", context.getPackageName());
            remoteImage = BitmapFactory.decodeResource(context.getResources(), imgId);
        } catch (Exception ex) {
            remoteImage = null;
        }
        return remoteImage != null && imgId > 0;
    }

    /**
     * Blocks the caller while the worker runs, checking every 500 ms, and returns true once a
     * bitmap is available.
     */
    public static boolean GetRemoteAsset(final Context context) {
        // Shared state is reset before the thread starts, so the poll loop does not see results of
        // an earlier call.
        remoteImage = null;
        mImageUrl = null;
        mImageError = false;

        Thread t = new Thread() {
            @Override
            public void run() {
                int responseCode = 0;

                mImageUrl = GetAssetURL(context);
                // Second attempt: GetAssetURL already tried a lookup, so this forces another; if
                // there is still no URL, the error flag stops the caller's polling.
                if (mImageUrl == null || mImageUrl.isEmpty()) {
                    GetIrisService(context);
                    mImageUrl = GetAssetURL(context);
                    if (mImageUrl == null || mImageUrl.isEmpty()) {
                        mImageError = true;
                        return;
                    }
                }

                try {
                    URL url = new URL(mImageUrl);
                    HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
                    httpCon.setReadTimeout(5000);
                    httpCon.addRequestProperty("Accept-Language", "en-US,en;q=0.8");
                    httpCon.addRequestProperty("User-Agent", "Mozilla");
                    httpCon.addRequestProperty("Referer", "google.com");

                    responseCode = httpCon.getResponseCode();

                    // For 301, 302 or 303 a new connection is opened to the Location header, one
                    // hop only; 200 and any other code keep the first connection.
                    if(responseCode == HttpURLConnection.HTTP_OK){
                    } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM
                            || responseCode == HttpURLConnection.HTTP_SEE_OTHER) {
                        String newUrl = httpCon.getHeaderField("Location");
                        httpCon = (HttpURLConnection) new URL(newUrl).openConnection();
                    }

                    // No ETag uses the bundled raw resource. An ETag that differs from the stored
                    // one triggers a download, save and record. An equal ETag reloads the saved
                    // copy.
                    String etag = httpCon.getHeaderField("ETag");

                    String currentEtag = PNImageHelper.getEtagAssetFromFile(context, SimplifiedAndroidUtils.CustomImageName);
                    if (etag != null && !etag.isEmpty()) {
                        if (!etag.equals(currentEtag)) {
                            try {
                                InputStream input = httpCon.getInputStream();
                                Bitmap userImage = BitmapFactory.decodeStream(input);
                                input.close();

                                String imageUrl = PNImageHelper.SaveBitmapImageToExternalStorage(context, userImage, SimplifiedAndroidUtils.CustomImageName);
                                // The ETag and asset timestamp are recorded only when the save
                                // returns a path, so a failed save means the image is downloaded
                                // again next time.
                                if (imageUrl !=null)
                                {
                                    PNImageHelper.saveAssetEtag(context, SimplifiedAndroidUtils.CustomImageName, etag);

                                    PNImageHelper.loadMap(context);
                                    PNImageHelper.addAsset(context, SimplifiedAndroidUtils.CustomImageName, System.currentTimeMillis());
                                    PNImageHelper.saveMap(context);
                                }
                                // The bitmap is kept even if saving failed. If the body can't be
                                // decoded this is null and the error flag stays false, so the
                                // caller polls until its limit.
                                remoteImage = userImage;
                            } catch (IOException e) {
                                mImageError = true;
                            }
                        } else {
                            remoteImage = PNImageHelper.LoadBitmapImageFromStorage(context, SimplifiedAndroidUtils.CustomImageName);
                        }
                    } else {
                        // GetLocalAsset sets remoteImage itself; its boolean result is not used
                        // here.
                        GetLocalAsset(context);
                    }
                    httpCon.disconnect();
                } catch (Exception e) {
                    // Any failure clears the image and sets the flag, so the caller stops waiting
                    // and returns false.
                    mImageError = true;
                    remoteImage = null;
                }
            }
        };

        t.start();
        int retrys = 0;
        // retrys runs from 1 to 21 with a 500 ms sleep each time, so the caller waits at most
        // about 10.5 s. It breaks as soon as an image or the error flag shows up.
        do {
            retrys++;
            if (remoteImage != null || mImageError)
                break;
            try {
                Thread.sleep(500);
            } catch (InterruptedException ex) {
            }
        } while (retrys <= 20);

        mImageUrl = null;

        // Reflects the image at this moment only; the worker is not stopped and may set
        // remoteImage later, which GetAsset would then return.
        return remoteImage != null;
    }

    /**
     * Reads the whole stream into memory in 2048-byte chunks, starting at 2048 bytes or more, and
     * decodes it as UTF-8. Both streams close through try-with-resources, and an IOException gives
     * null.
     */
    private static String getStringFromStream(InputStream in) {
        String ret = null;
        try (ByteArrayOutputStream result = new ByteArrayOutputStream(Math.max(in.available(), 2048))) {
            try (BufferedInputStream bis = new BufferedInputStream(in)) {
                byte[] buffer = new byte[2048];
                int length;
                while ((length = bis.read(buffer)) != -1) {
                    result.write(buffer, 0, length);
                }
            }
            ret = result.toString("UTF-8");
        } catch (IOException exIO) {
        }
        return ret;
    }

    /**
     * Plain GET with a 30 s connect timeout and redirects followed. An error status makes
     * getInputStream throw, and any exception gives null. The connection is always disconnected in
     * finally.
     */
    private static String getStringFromURL(String httpUrl) {
        String ret = null;
        HttpURLConnection con = null;
        try {
            URL url = new URL(httpUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("GET");
            con.setConnectTimeout(30 * 1000);
            con.setInstanceFollowRedirects(true);

            ret = getStringFromStream(con.getInputStream());
        } catch (Exception ex) {
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return ret;
    }
}
