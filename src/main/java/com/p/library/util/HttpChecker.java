/*
 * Checks internet reachability by requesting a fixed HTTPS URL on a new background thread, trying
 * at most twice, and reports the outcome on the main thread through a ConnectCallback. The URL,
 * connection, response code and handler are static, so every call shares and overwrites them.
 */
package com.p.library.util;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;

public class HttpChecker {

    private static URL url;
    private static HttpURLConnection connection;
    private static int responseCode = -1;
    private static Handler handler;

    public static void checkAvailability(final ConnectCallback callback){
        handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Elapsed time runs from before the first attempt until the success callback runs
                // on the main thread, so it includes a failed first try and the posting delay.
                final long t0 = System.currentTimeMillis();
                for (int i = 0; i < 2; i++) {
                    try {
                        url = new URL("https://www.apple.com/robots.txt");
                        connection = (HttpURLConnection ) url.openConnection();
                        // Each attempt waits at most 5 seconds to connect and 5 seconds to read,
                        // so one call can take about 20 seconds before it reports failure.
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout(5000);
                        responseCode = connection.getResponseCode();
                        Logger.debug("URL is available!"+responseCode);
                        // Any status other than 200 counts as a failed attempt, just like an
                        // exception, and leads to the retry.
                        if(responseCode == HttpURLConnection.HTTP_OK){
                            connection.disconnect();
                            connection = null;
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    long t1 = System.currentTimeMillis();
                                    callback.onResult(true, t1-t0);
                                }
                            });
                            // Leaving the loop here ensures no failure callback is posted after a
                            // success.
                            break;
                        }

                    } catch (Exception e) {
                        // a failed attempt is retried once
                    }
                    if (connection != null) {
                        connection.disconnect();
                        connection = null;
                    }
                    // Failure is reported only once, after the second attempt has failed, with a
                    // time of 0.
                    if(i == 1){
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(false, 0L);
                            }
                        });
                    }
                }

            }
        }).start();


    }




}
