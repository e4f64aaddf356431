/*
 * Builds the form fields for a request. Every instance carries a signature field, and values added
 * with putParam are gathered in a map that commit serializes as JSON into the params field.
 */
package com.net.library.request;

import com.net.library.LibraryApplication;
import com.p.library.util.JsonUtils;

import java.util.HashMap;
import java.util.Hashtable;

public class RequestParams extends Hashtable<String, String> {
    private HashMap<String, Object> params = new HashMap<String, Object>();

    public RequestParams() {
        super();
        // LibraryApplication's instance must be set first. Because this is a Hashtable, a null
        // signature makes put throw NullPointerException.
        put("signature", LibraryApplication.getInstance().getSignature());
    }

    public RequestParams commit() {
        put("params", JsonUtils.toJson(params));
        return this;
    }

    public String getJsonString(){
        return JsonUtils.toJson(params);
    }

    public RequestParams putParam(String key, Object value) {
        params.put(key, value);
        return this;
    }

    /**
     * Sets params directly from ready-made JSON; a later commit overwrites it with the putParam
     * map.
     */
    public RequestParams putParams(String json) {
        put("params", json);
        return this;
    }

}
