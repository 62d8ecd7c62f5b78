/*
 * Shows a short toast in the middle of the screen. Its view is a white-text TextView on a rounded,
 * pink-filled background, with padding and corner radius given in dp and converted by Window.toPx.
 */
package com.eldetec.android.geek.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast {

    public static void toastPink(Activity activity, String msg) {
        // makeText supplies the duration; its default view is replaced below with the custom
        // TextView.
        Toast toast = Toast.makeText(activity, msg, Toast.LENGTH_SHORT);
        TextView textView = new TextView(activity);
        textView.setText(msg);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(14);
        textView.setPadding(Window.toPx(16), Window.toPx(8), Window.toPx(16), Window.toPx(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#E6FF6F91"));
        background.setCornerRadius(Window.toPx(20));
        textView.setBackground(background);
        toast.setView(textView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
