package com.solsatra.android.ANMP.GloftDLCN.PackageUtils;

import java.net.HttpURLConnection;
import java.net.URL;

public class InternetChecker {
    private static final int TIMEOUT = 30000; // milliseconds
    private static final String TAG = "InternetChecker";

    /**
     * Check if a website can be reached.
     *
     * @param url The URL of the website to be tested.
     * @return True if the website is reachable, false otherwise.
     */
    public static boolean canReach(final String url) {
        // Android throws NetworkOnMainThreadException here on the main thread, which the catch
        // reports as false. Only the connect timeout is set, so a call can block for up to 30 s
        // while connecting.
        try {
            // Create a URL object from the website URL.
            URL _url = new URL(url);
            // Create an HTTP connection to the website.
            HttpURLConnection connection = (HttpURLConnection)_url.openConnection();
            // Set the timeout to 30 seconds (30000 ms).
            connection.setConnectTimeout(TIMEOUT);
            // Try to connect to the website.
            connection.connect();
            // Disconnect from the website.
            connection.disconnect();
            // Return true if the connection successful.
            return true;
        }
        // If there is an exception, return false.
        catch (Exception e) {
            // A malformed or null URL also lands here.
            return false;
        }
    }
}
