/*
 * Tests whether a TCP connection to a host and port opens within one second on a new background
 * thread. It reports the result and elapsed time on the main thread through a ConnectCallback. One
 * shared instance is created lazily when the holder class is first used.
 */
package com.p.library.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketChecker {

    private boolean connected;
    private Handler handler;

    private static class Holder {
        private final static SocketChecker INSTANCE = new SocketChecker();
    }

    public static SocketChecker getInstance(){
        return Holder.INSTANCE;
    }

    /**
     * Each call replaces the shared handler and starts its own thread, so several checks can run
     * at once.
     */
    public boolean checkConnection(final String host, final int port, final ConnectCallback callback){
        handler = new Handler(Looper.getMainLooper());
        new Thread(){
            @Override
            public void run() {
                // The socket closes when run ends, usually before the posted check runs.
                // isConnected still reports true for a socket that connected before it was closed,
                // so success is still reported.
                try (Socket socket = new Socket()) {
                    // Timing starts just before connect and ends when the main thread runs the
                    // callback.
                    final long t0 = System.currentTimeMillis();
                    socket.connect(new InetSocketAddress( host, port ), 1000);
                    connected = socket.isConnected();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(socket.isConnected()){
                                long t1 = System.currentTimeMillis();
                                callback.onResult(true, t1-t0);
                            }else {
                                callback.onResult(false, 0L);
                            }
                        }
                    });
                } catch (IOException e) {
                    // Timeouts, refused connections and unresolved hosts all arrive here as
                    // IOException and report false with 0.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(false, 0L);
                        }
                    });
                }
            }
        }.start();

        // the result is delivered through the callback
        return false;
    }

}
