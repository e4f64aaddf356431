/*
 * Converts between JSON text and objects with one shared Gson instance.
 */
package com.p.library.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {
    private static Gson gson = new Gson();

    /**
     * Returns null for null or empty text and for malformed JSON, and logs malformed input with
     * the target type's name. The Class overload below behaves the same way but logs nothing.
     */
    public static <T> T fromJson(String val, Type type)  {
        if(TextUtils.isEmpty(val)){
            return null;
        }
        try {
            return gson.fromJson(val, type);
        } catch (JsonSyntaxException e) {
            Logger.warn(type.toString(), e);
            return null;
        }
    }

    public static <T> T fromJson(String val, Class<T> type) {
        if(TextUtils.isEmpty(val)){
            return null;
        }
        try {
            return gson.fromJson(val, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

}
