/*
 * Runs the base application setup first, then initialises the OSSUpload singleton with this
 * application and the URL.CREATE_TOKEN address, once per process start.
 */
package com.galronia.android.galronia.control;

import com.eldetec.android.geek.GeekApplication;
import com.eldetec.android.oss.OSSUpload;
import com.galronia.android.galronia.bo.URL;

public class BaseApplication extends GeekApplication {

    /**
     * 推送设备号，登录/注册时上传
     */
    public static String deviceToken;

    @Override
    public void onCreate() {
        super.onCreate();
        OSSUpload.getUpload().init(this, URL.CREATE_TOKEN);
    }
}
