/*
 * Sends one JSON text per call as a POST, each on its own new thread, so the caller never waits
 * and never learns of a failure. Errors are printed and dropped, including the exception
 * getInputStream throws for an error status. The response code and body go only to the debug log.
 */
package com.bravalio.platform.android.track;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends tracking events, JSON texts, to the tracking endpoint Constant.trackURL.
 */
public class BigDataTrack {

    public static void sendDataToPubSub(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    // Constant.trackURL is read when the thread runs, not when sendDataToPubSub is
                    // called.
                    conn = (HttpURLConnection) new URL(Constant.trackURL).openConnection();
                    // 10 seconds to connect and 10 seconds per read limit how long an unresponsive
                    // endpoint can hold the thread.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // try-with-resources closes the request body before the response is read.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(data.getBytes("UTF-8"));
                    }
                    XinydUtils.logD("track: " + conn.getResponseCode() + " " + XinydNetwork.readInputStream(conn.getInputStream()));
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // disconnect in finally releases the connection on every path, failures
                    // included.
                    if (conn != null) conn.disconnect();
                }
            }
        }).start();
    }
}
