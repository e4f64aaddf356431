/*
 * Holds the code and message that Gson reads from an answer, accepting "status" for code and "msg"
 * for message as alternate JSON keys; getMessage returns an empty string when the message is null
 * or empty, so callers need no null check.
 */
package com.alrobex.pronvpn.api2;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 基础的Response
 */
public class BaseResponse implements Serializable {

    @SerializedName(value = "code", alternate = {"status"})
    private int code;
    @SerializedName(value = "message", alternate = {"msg"})
    private String message;

    /**
     * 0 when neither key is in the JSON, the int default that Gson leaves.
     */
    public int getCode() {
        return code;
    }

    public String getMessage() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
