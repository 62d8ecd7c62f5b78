/*
 * Stores the logged-in User as JSON under one StringCache key; getUser parses it again on every
 * call, and clean writes null so later reads find no user.
 */
package com.galronia.android.galronia.cache;

import com.eldetec.android.geek.cache.StringCache;
import com.eldetec.android.geek.utils.JSONUtil;
import com.galronia.android.galronia.entity.User;

/**
 * 登录用户，存于 StringCache，重启后仍在
 */
public class UserCache {

    private static final String KEY_USER = "user";

    public static User getUser() {
        String json = StringCache.get(KEY_USER);
        return json == null ? null : JSONUtil.getObj(json, User.class);
    }

    public static void putUser(User user) {
        StringCache.put(KEY_USER, JSONUtil.toString(user));
    }

    public static String getAccessToken() {
        User user = getUser();
        // Empty string, not null, when no user is stored.
        return user == null ? "" : user.getAccessToken();
    }

    public static void clean() {
        StringCache.put(KEY_USER, null);
    }
}
