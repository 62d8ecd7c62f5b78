package com.galronia.android.galronia.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MobileTool {

    /**
     * 打开拨号界面
     */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }
}
