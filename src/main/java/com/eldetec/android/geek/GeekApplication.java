/*
 * Holds the application as a static Context, set in attachBaseContext, for code that has no
 * Context of its own.
 */
package com.eldetec.android.geek;

import android.app.Application;
import android.content.Context;

public class GeekApplication extends Application {

    private static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackage() {
        return context.getPackageName();
    }
}
