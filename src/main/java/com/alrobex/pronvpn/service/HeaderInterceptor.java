package com.alrobex.pronvpn.service;

import f.a0;
import f.c0;
import f.u;
import f.v;

import java.io.IOException;

/**
 * Every request continues down the chain as a newly built request produced here.
 */
public class HeaderInterceptor implements v {

    @Override
    public c0 intercept(v.a_2 chain) throws IOException {
        a0 request = chain.request();

        // Rebuild the request from a fresh copy of its own value before proceeding
        u headersBuilder = request.g().i().a();
        a0.a_2 requestBuilder = request.f();
        requestBuilder.a(headersBuilder);

        return chain.proceed(requestBuilder.a());
    }
}
