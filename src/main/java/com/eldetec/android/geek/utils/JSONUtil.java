/*
 * Wraps one shared Gson instance to turn objects into JSON and parse JSON into a given class.
 */
package com.eldetec.android.geek.utils;

import com.google.gson.Gson;

public class JSONUtil {

    private static final Gson gson = new Gson();

    public static String toString(Object object) {
        return gson.toJson(object);
    }

    public static <T> T getObj(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
