/*
 * A single image slot with a percent label that previews an image and uploads it through
 * OSSUpload. setImageData shows a placeholder or existing image and sets the corner radius that
 * upload then reuses for its preview. Upload callbacks post to pctTv, so the label, the success
 * callback and the failure toast all run on the view's thread. The task reference distinguishes
 * 'nothing picked' from 'picked but not yet uploaded', and detaching cancels it.
 */
package com.eldetec.android.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss_android_sdk.R;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.oss.OSSUpload;

public class UploadSingleView extends RelativeLayout{
    private String imageUrl;
    private String imagePath;
    private ImageView imageView;
    private TextView pctTv;
    private OSSAsyncTask task;
    /**
     * Set by setImageData; it stays 0 if upload is called first.
     */
    private int cornerRadiusPixels = 0;

    public interface  UploadCallBack{
        public void onSuccess(String fileUrl);
    }

    private UploadCallBack uploadCallBack;

    public UploadSingleView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_head,this,true);
        initView();
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        pctTv = (TextView) findViewById(R.id.pct);
    }

    public void setImageData(int cornerRadiusPixels, String imagePath) {
        if(TextUtils.isEmpty(imagePath)) {
            // With no path a bundled drawable is shown instead.
            imagePath = "drawable://" + R.drawable.ic_pic_loding;
        }
        this.imagePath = imagePath;
        this.cornerRadiusPixels = cornerRadiusPixels;
        GeekBitmap.display(imageView, cornerRadiusPixels, imagePath);
    }

    /**
     * 文件上传
     */
    public void upload(String catalog, String imagePath) {
        if(!imagePath.contains("file://")) {
            GeekBitmap.display(imageView, cornerRadiusPixels,"file://" + imagePath);
        } else {
            GeekBitmap.display(imageView, cornerRadiusPixels,imagePath);
        }
        // A non-null task marks that an upload was started, which isEmptyPic and isUpload rely on.
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
    }

    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, final int pct) {
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String fileUrl) {
            imageUrl = fileUrl;
            // The URL is stored before posting, so the callback reads the value from this upload.
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setVisibility(GONE);
                    if(uploadCallBack != null) {
                        uploadCallBack.onSuccess(imageUrl);
                    }
                }
            });

        }

        @Override
        public void onFailure() {
            // Failure only shows a toast; the task stays set and imageUrl empty, so isUpload keeps
            // returning true until upload is called again.
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });

        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isEmptyPic() {
        // True only while upload has never been called; setImageData alone leaves it true.
        return task == null;
    }

    public boolean isUpload() {
        // True after upload started but before onSuccess stored a URL, including after a failure.
        return TextUtils.isEmpty(imageUrl) && task != null;
    }

    public void cancel() {
        if(task != null) {
            task.cancel();
        }
    }

    public ImageView getImgView() {
        return imageView;
    }

    public void setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops a pending upload so its callbacks do not touch a detached view.
        cancel();
        super.onDetachedFromWindow();
    }
}
