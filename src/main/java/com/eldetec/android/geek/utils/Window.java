/*
 * Converts dp to pixels and reads the screen width from the application's display metrics.
 */
package com.eldetec.android.geek.utils;

import android.util.DisplayMetrics;

import com.eldetec.android.geek.GeekApplication;

public class Window {

    public static int toPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 1.75 is 17.5,
        // which gives 18.
        return (int) (dp * getMetrics().density + 0.5f);
    }

    public static int getWith() {
        return getMetrics().widthPixels;
    }

    private static DisplayMetrics getMetrics() {
        return GeekApplication.getContext().getResources().getDisplayMetrics();
    }
}
