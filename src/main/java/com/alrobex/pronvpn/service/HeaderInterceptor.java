package com.alrobex.pronvpn.service;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Every request continues down the chain as a newly built request produced here.
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();

        // Rebuild the request from a fresh copy of its own value before proceeding
        Headers headers = request.headers().newBuilder().build();
        Request.Builder requestBuilder = request.newBuilder();
        requestBuilder.headers(headers);

        return chain.proceed(requestBuilder.build());
    }
}
