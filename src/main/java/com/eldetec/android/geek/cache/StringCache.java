/*
 * Keeps string values under keys in one private SharedPreferences file, reached through the
 * application Context on every call.
 */
package com.eldetec.android.geek.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.eldetec.android.geek.GeekApplication;

public class StringCache {

    private static SharedPreferences getPreferences() {
        return GeekApplication.getContext().getSharedPreferences("geek_string_cache", Context.MODE_PRIVATE);
    }

    public static String get(String key) {
        // A key that was never written returns null.
        return getPreferences().getString(key, null);
    }

    public static void put(String key, String value) {
        // commit writes to disk before it returns.
        getPreferences().edit().putString(key, value).commit();
    }
}
