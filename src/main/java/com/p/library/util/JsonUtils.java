package com.p.library.util;

import android.text.TextUtils;

import java.lang.reflect.Type;

public class JsonUtils {
    private static b.b.a.f_2 gson = new b.b.a.f_2();

    public static <T> T fromJson(String val, Type type)  {
        if(TextUtils.isEmpty(val)){
            return null;
        }
        try {
            return gson.a(val, type);
        } catch (b.b.a.t e) {
            Logger.warn(type.toString(), e);
            return null;
        }
    }

    public static <T> T fromJson(String val, Class<T> type) {
        if(TextUtils.isEmpty(val)){
            return null;
        }
        try {
            return gson.a(val, type);
        } catch (b.b.a.t e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return gson.a(obj);
    }

}
