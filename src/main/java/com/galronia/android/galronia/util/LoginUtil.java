package com.galronia.android.galronia.util;

import android.content.Context;
import android.content.Intent;

import com.galronia.android.galronia.control.user.login.LoginActivity;

public class LoginUtil {

    /**
     * 跳转登录页
     */
    public static void toLogin(Context context) {
        // No FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity rather than an
        // application context.
        context.startActivity(new Intent(context, LoginActivity.class));
    }
}
