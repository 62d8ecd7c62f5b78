/*
 * Thin wrappers for showing toasts and writing KLog debug logs. The one-argument toast finds its
 * target through ActivityManager's weakly held current activity.
 */
package com.eldetec.android.geek.utils;

import android.app.Activity;
import android.widget.Toast;

import com.eldetec.android.geek.manager.ActivityManager;
import com.socks.library.KLog;

import java.lang.ref.WeakReference;

/**
 * 自定义Toast工具类
 * <p>
 */

public class PrintUtil {

    public static void toastMakeText(String msg) {

        WeakReference<Activity> activityWeakReference = ActivityManager.getActivity();

        // If that activity has already been collected, get() returns null and the message is
        // dropped without any toast.
        Activity activity = activityWeakReference.get();

        if (activity != null) {
            CustomToast.toastPink(activity, msg);
        }
    }

    /**
     * Uses the plain system Toast on the given activity, not the custom pink one.
     */
    public static void toastMakeText(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

    }

    public static void log(Object message) {

        KLog.d("--->", message);
    }

    public static void log(String tag, String message) {

        KLog.d(tag, message);
    }

    public static void log(int tagSerialNumber, String tag, String message) {

        // The serial number is passed to KLog offset by 6.
        KLog.d(tagSerialNumber + 6, tag, message);
    }

}
