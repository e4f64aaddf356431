/*
 * Extends BaseResponse with one typed payload field, filled from the answer and read through
 * getData.
 */
package com.p.library.bean;

import com.alrobex.pronvpn.api2.BaseResponse;

/**
 * The generic answer of ApiRequests: code and message, with the data they carry.
 */
public class ResponseBean<T> extends BaseResponse {

    private T data;

    public T getData() {
        return data;
    }
}
