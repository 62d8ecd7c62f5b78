/*
 * Downloads one file per start request on a worker thread and passes it to the installer. The
 * worker streams the URL extra into a cache file, calls install on success or posts a failure
 * toast to the main thread, and then stops the service for its own start id.
 */
package com.galronia.android.galronia.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.eldetec.android.geek.utils.PrintUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads the APK named by the "URL" extra into the cache dir on a worker thread, then hands it
 * to the package installer.
 */
public class UpdateService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or missing extra leaves url null, which fails at new URL and ends in the
        // catch branch.
        final String url = intent == null ? null : intent.getStringExtra("URL");
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = new File(getCacheDir(), "update.apk");
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                    install(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Posted to the main looper because a toast needs a thread with a Looper, and
                    // this worker thread has none.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            PrintUtil.toastMakeText("下载失败");
                        }
                    });
                }
                // stopSelf with this startId stops the service only if no newer start request has
                // arrived in the meantime.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void install(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            file.setReadable(true, false);
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(intent);
    }
}
