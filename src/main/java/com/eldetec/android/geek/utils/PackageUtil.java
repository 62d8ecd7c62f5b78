/*
 * Reads this app's PackageInfo once, in a static initializer that runs on first use of the class,
 * and serves version code, version name and package name from that single object.
 * GeekApplication's context and package must be available before the class is first touched.
 */
package com.eldetec.android.geek.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.eldetec.android.geek.GeekApplication;

/**
 * description : 应用相关工具类
 * <p>
 */
public class PackageUtil {

    private static PackageInfo info = null;

    static {
        PackageManager packageManager = GeekApplication.getContext().getPackageManager();
        try {
            // If the lookup throws, the exception is printed and info stays null. Only
            // getVersionName checks for that case, returning "".
            info = packageManager.getPackageInfo(GeekApplication.getPackage(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取应用的VersionCode
     *
     * @return VersionCode
     */
    public static int getVersionCode() {
        return info.versionCode;
    }

    /**
     * 获取应用的VersionName
     *
     * @return VersionName
     */
    public static String getVersionName() {
        return info == null ? "" : info.versionName;
    }
    /**
     * 获取应用的PackageName
     *
     * @return PackageName
     */
    public static String getPackageName() {
        return info.packageName;
    }
}
