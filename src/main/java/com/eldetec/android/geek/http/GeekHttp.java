/*
 * Sends form-encoded POST requests, one new thread per call, and hands a Result to the callback on
 * the main thread. request builds the body from HttpParams, reads the whole response and parses it
 * into a Result with JSONUtil. An IO failure or a body that cannot be parsed becomes a Result with
 * retCode "-1" and a message instead of an exception, so the callback still runs. The what value
 * comes back unchanged, so one callback can tell its requests apart.
 */
package com.eldetec.android.geek.http;

import android.os.Handler;
import android.os.Looper;

import com.eldetec.android.geek.utils.JSONUtil;
import com.google.gson.JsonParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 表单 POST，子线程请求，主线程回调；失败也回调（retCode 非 "0"）
 */
public class GeekHttp {

    private static GeekHttp http;

    /**
     * Creates the shared instance on first use; synchronized so that two threads cannot each
     * create one.
     */
    public static synchronized GeekHttp getHttp() {
        if (http == null) {
            http = new GeekHttp();
        }
        return http;
    }

    public void post(int what, String url, ResultCallBack resultCallBack) {
        post(what, url, new HttpParams(), resultCallBack);
    }

    public void post(final int what, final String url, final HttpParams params, final ResultCallBack resultCallBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = request(url, params);
                // A Handler on the main Looper moves the callback off the worker thread, so the
                // callback can touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        resultCallBack.onSuccess(what, result);
                    }
                });
            }
        }).start();
    }

    private Result request(String url, HttpParams params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15 * 1000);
            conn.setReadTimeout(15 * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            // The body is written and closed before getInputStream, which sends the request and
            // waits for the response.
            out.write(params.encode().getBytes("UTF-8"));
            out.close();
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, length);
            }
            in.close();
            Result result = JSONUtil.getObj(bytes.toString("UTF-8"), Result.class);
            // Gson returns null for an empty body, which is treated the same as a parse failure.
            return result != null ? result : new Result("-1", "数据解析失败");
        } catch (IOException e) {
            return new Result("-1", "网络连接失败");
        } catch (JsonParseException e) {
            return new Result("-1", "数据解析失败");
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
