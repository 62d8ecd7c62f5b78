/*
 * Measures and empties the app's internal and external cache directories. getFolderSize and
 * deleteDir both recurse through subfolders and treat a null directory as empty, since the
 * external cache directory can be unavailable.
 */
package com.galronia.android.galronia.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 缓存大小与清理（内部缓存和外部缓存目录）
 */
public class DataCleanUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
        return getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static void deleteDir(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            }
            // Children are emptied first because File.delete fails on a non-empty directory; the
            // two top cache directories themselves are kept.
            file.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    private static String getFormatSize(long size) {
        String[] units = {"K", "M", "G", "T"};
        // Divides by 1024 up front, so the smallest unit is K: 1536 bytes gives 1.5K, and 3145728
        // bytes gives 3072.00 then 3.00, printed as 3M; the loop stops at T.
        BigDecimal value = BigDecimal.valueOf(size).divide(BigDecimal.valueOf(1024), 2, RoundingMode.HALF_UP);
        int i = 0;
        while (value.compareTo(BigDecimal.valueOf(1024)) >= 0 && i < units.length - 1) {
            value = value.divide(BigDecimal.valueOf(1024), 2, RoundingMode.HALF_UP);
            i++;
        }
        return value.stripTrailingZeros().toPlainString() + units[i];
    }
}
