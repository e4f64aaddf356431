/*
 * Receives the result of a connectivity check and how long the check took.
 */
package com.p.library.util;

public interface ConnectCallback {

    /**
     * connect state
     *
     * @param connected 连接是否成功
     * @param time 连接用时
     */
    void onResult(boolean connected, long time);

}
