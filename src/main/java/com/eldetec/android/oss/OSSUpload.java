/*
 * Uploads local files to an OSS bucket through the Alibaba Cloud OSS Android SDK. A shared
 * instance comes from getUpload. init must run once to build the client, using either credentials
 * fixed in this class or temporary ones fetched from a token URL. request then builds an object
 * key and starts an asynchronous put, and calling it before init throws. The SDK's progress and
 * completion events reach the caller's OnOSSUploadCallbac through the two inner callback classes.
 */
package com.eldetec.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.eldetec.android.geek.utils.PrintUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

/**
 * description : 对象存储
 * <p>
 */
public class OSSUpload {

    private static OSSUpload ossUpload;
    /**
     * Set once by init. While it is null the instance is uninitialised and request refuses to run.
     */
    private OSS oss;
    private static final String BUCKET_NAME = "example-app";

    private static final String ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";

    private static final String ACCESSKEY_ID = "";

    private static final String ACCESS_KEYSECRET = "";


    /**
     * The outer null test skips locking once the instance exists. The inner test, under the class
     * lock, stops two threads that both saw null from each creating an instance.
     */
    public static OSSUpload getUpload() {
        if (ossUpload == null) {
            synchronized (OSSUpload.class) {
                if (ossUpload == null)
                    ossUpload = new OSSUpload();
            }
        }
        return ossUpload;
    }

    /**
     * The constructor is public, so separately created instances are possible, and each one needs
     * its own init.
     */
    public OSSUpload() {
    }

    /**
     * 直接连接OSS。
     * @param context ApplicationContext
     */
    public void init(Context context) {
        // A null token URL selects the fixed access key credentials.
        init(context, null);
    }

    /**
     * 初始化上传。
     * @param context Context
     * @param ossTokenUrl 是否有网络获取用token，如果有传入有用的网址。
     */
    public void init(Context context, final String ossTokenUrl) {

        // Repeat calls return early, so the first context and credential choice stay in effect for
        // this instance.
        if (oss != null) {
            return;
        }
        OSSCredentialProvider credentialProvider;
        if (ossTokenUrl == null) {
            credentialProvider = new OSSPlainTextAKSKCredentialProvider(ACCESSKEY_ID, ACCESS_KEYSECRET);
        } else {
            // Each call does a blocking HTTP GET on the token URL. The reply must be JSON whose
            // "data" object holds accessKeyId, accessKeySecret, securityToken and expiration.
            credentialProvider = new OSSFederationCredentialProvider() {
                @Override
                public OSSFederationToken getFederationToken() {
                    // 自行实现获取ticket的方法,然后在获取ticket时返回一个OSSFederationToken对象;

                    try {
                        URL stsUrl = new URL(ossTokenUrl);
                        // 打开连接
                        HttpURLConnection conn = (HttpURLConnection) stsUrl.openConnection();
                        // 获取数据
                        InputStream input = conn.getInputStream();
                        // 从输入流里读取
                        String jsonText = IOUtils.readStreamAsString(input, "utf-8");
                        // 鉴权服务器返回的是一个JSON
                        JSONObject jsonObjs = new JSONObject(jsonText);
                        // 把data数据分别取出来
                        JSONObject data = jsonObjs.getJSONObject("data");
                        String accessKeyId = data.getString("accessKeyId"); // AccessKeyId组成
                        String accessKeySecret = data.getString("accessKeySecret"); // AccessKeySecret组成
                        String securityToken = data.getString("securityToken"); // 权限token的组成
                        String expiration = data.getString("expiration"); // token过期时间
                        return new OSSFederationToken(accessKeyId, accessKeySecret, securityToken, expiration);
                    } catch (Exception e) {
                        // Any failure here, whether network, bad JSON or a missing key, is
                        // printed, and the method falls through to return null.
                        e.printStackTrace();
                    }

                    return null;
                }
            };
        }

        // Timeouts, concurrency and retry limits apply to every request made by this client.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒。
        conf.setSocketTimeout(15 * 1000); // socket超时15秒。
        conf.setMaxConcurrentRequest(3); // 最大并发请求数3个。
        conf.setMaxErrorRetry(3); // 失败后最大重试次数3次。
        conf.setHttpDnsEnable(false); // 不用 SDK 自带的 HttpDNS，按系统解析域名
        oss = new OSSClient(context, ENDPOINT, credentialProvider, conf);
    }

    /**
     *
     * @param catalog 保存的子目录路径
     * @param filePath 要上传的本地文件路径
     * @return task
     */
    public OSSAsyncTask request(String catalog, String filePath, final OnOSSUploadCallbac onOSSUploadCallbac) {

        // Precondition: init must have succeeded on this instance.
        if (oss == null) {

            throw new RuntimeException("OSS No initialization");
        }


        MyProgressCallback progress;
        MyCompletedCallback completed;

        // The extension is everything after the last '.'. With no '.' at all, lastIndexOf returns
        // -1, so the whole path becomes the type: "/sdcard/photo" yields "/sdcard/photo".
        String type = filePath.substring(filePath.lastIndexOf('.') + 1, filePath.length());
        StringBuilder objectKeyBuf = new StringBuilder(catalog + "/");

        String imgName = UUID.randomUUID().toString() + "." + type;
        // The key has the form catalog/yyyyMMdd/uuid.ext, for example "avatar/<today as
        // yyyyMMdd>/<random UUID>.jpg". The date uses the device's default time zone, and the
        // random UUID keeps names distinct within one day's folder.
        objectKeyBuf.append(new SimpleDateFormat("yyyyMMdd").format(new Date())).append("/");
        objectKeyBuf.append(imgName);

        progress = new MyProgressCallback(onOSSUploadCallbac);
        completed = new MyCompletedCallback(onOSSUploadCallbac);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(BUCKET_NAME, objectKeyBuf.toString(), filePath);
        put.setProgressCallback(progress);
        // 异步上传时可以设置进度回调
        return oss.asyncPutObject(put, completed);
    }

    /**
     * onSuccess receives the object key built in request, which is the only handle the caller gets
     * to the stored file. onFailure carries no detail.
     */
    public interface OnOSSUploadCallbac {
        void onProgress(long currentSize, long totalSize, int percentage);
        void onSuccess(String objectKey);
        void onFailure();
    }

    private class MyProgressCallback implements OSSProgressCallback<PutObjectRequest> {
        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyProgressCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            if (onOSSUploadCallbac != null) {

                // Example: 512 of 2048 bytes gives 0.25 * 100 = 25. The cast truncates, so 2047 of
                // 2048 gives 99. If totalSize is 0, the division yields NaN or infinity, which the
                // cast turns into 0 or Integer.MAX_VALUE.
                int percentage = (int) (Double.valueOf(currentSize) / Double.valueOf(totalSize) * 100);
                onOSSUploadCallbac.onProgress(currentSize, totalSize, percentage);
            }
        }
    }

    private class MyCompletedCallback implements OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
        private OnOSSUploadCallbac onOSSUploadCallbac;

        public MyCompletedCallback(OnOSSUploadCallbac onOSSUploadCallbac) {
            this.onOSSUploadCallbac = onOSSUploadCallbac;
        }

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            PrintUtil.log("success");
            if (onOSSUploadCallbac != null) {
                // request.getObjectKey() is the key set in request, so the caller gets
                // catalog/date/uuid.ext.
                onOSSUploadCallbac.onSuccess(request.getObjectKey());
            }
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {

            // 客户端异常（如网络错误）时serviceException为null
            PrintUtil.log("fail " + (serviceException != null ? serviceException.getMessage() : clientException));
            // The exception details are only logged and are not passed on to the caller.
            if (onOSSUploadCallbac != null) {
                onOSSUploadCallbac.onFailure();
            }
        }
    }
}
