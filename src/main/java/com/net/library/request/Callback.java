/*
 * Receives a request's outcome: a typed result on success or a message on failure.
 */
package com.net.library.request;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(String message);

}
