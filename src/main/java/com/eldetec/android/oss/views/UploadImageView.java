/*
 * One grid cell that previews a local image, uploads it through OSSUpload and shows its progress
 * in a bar and a percent label. Upload callbacks post their view changes through progressBar so
 * they run on the view's thread. After a failure the label shows a retry text, and tapping it
 * restarts the upload with the stored catalog and path. The close button removes the cell from the
 * ViewGroup given by setViewGroup and then runs an optional Runnable. Detaching the cell cancels
 * the pending upload task.
 */
package com.eldetec.android.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss_android_sdk.R;
import com.eldetec.android.geek.bitmap.GeekBitmap;
import com.eldetec.android.oss.OSSUpload;

public class UploadImageView extends RelativeLayout{
    private String imageUrl;
    private String imagePath;
    private String catalog;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView pctTv;
    private View closeBtn;
    private OSSAsyncTask task;
    private ViewGroup viewGroup;
    private Runnable removeViewRun;

    /**
     * onFailure writes this text to pctTv, and the click handler compares against it to decide
     * whether a tap on the label means retry.
     */
    private static final String AGAIN = "重新上传";

    /**
     * 上传成功后回调
     */
    public interface UploadImageCallback {
        public void success(String fileUrl);
    }

    private UploadImageCallback uploadImageCallback;

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.equals(pctTv)) {
                // A tap while progress is showing does nothing; a retry also needs upload() to
                // have stored catalog and imagePath, and the new task replaces the old reference.
                if(AGAIN.equals(pctTv.getText()) && catalog != null && imagePath != null) {
                    task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
                }
            } else if(v.equals(closeBtn)) {
                if(viewGroup != null) {
                    // Removing the view detaches it, which cancels its task through
                    // onDetachedFromWindow before the removal callback runs.
                    viewGroup.removeView(UploadImageView.this);
                    if(removeViewRun != null) removeViewRun.run();
                } else {
                    throw new RuntimeException("not set ViewGroup");
                }
            }
        }
    };

    public UploadImageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_image,this,true);
        initView();
        closeBtn.setOnClickListener(clickListener);
        pctTv.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView = (ImageView) findViewById(R.id.image);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        pctTv = (TextView) findViewById(R.id.pct);
        closeBtn = findViewById(R.id.close);
    }

    public void upload(String catalog, String imagePath) {
        this.catalog = catalog;
        this.imagePath = imagePath;
        if(!imagePath.contains("file://")) {
            GeekBitmap.display(imageView, "file://" + imagePath);
        } else {
            GeekBitmap.display(imageView, imagePath);
        }
        // The returned task is kept so that detaching the view can cancel it.
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
    }

    private OSSUpload.OnOSSUploadCallbac ossUploadCallbac = new OSSUpload.OnOSSUploadCallbac() {
        @Override
        public void onProgress(long currentSize, long totalSize, final int pct) {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(pct);
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String fileUrl) {
            // Hiding the bar and label is posted, while imageUrl and the success callback are set
            // on whatever thread OSSUpload calls back on.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(GONE);
                    pctTv.setVisibility(GONE);
                }
            });
            imageUrl = fileUrl;
            if(uploadImageCallback != null) {
                uploadImageCallback.success(imageUrl);
            }
        }

        @Override
        public void onFailure() {
            // The progress bar goes back to 0 and the label becomes the retry trigger, so the next
            // tap on it uploads again.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(0);
                    pctTv.setText(AGAIN);
                }
            });
        }
    };

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isUpload() {
        // True while no URL is stored, i.e. before success, after a failure, or when
        // setImageResouce got an empty imgUrl.
        return TextUtils.isEmpty(imageUrl);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public void setRemoveViewRun(Runnable removeViewRun) {
        this.removeViewRun = removeViewRun;
    }

    private void cancel() {
        if(task != null) {
            task.cancel();
        }
    }

    public void setImageLoadCallBack(UploadImageCallback uploadImageCallback) {
        this.uploadImageCallback = uploadImageCallback;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a running upload from calling back into a view that has left the
        // window.
        cancel();
        super.onDetachedFromWindow();
    }

    /**
     * 用于更新已经选择图片的图片显示
     */
    public void setImageResouce(String host, String imgUrl) {
        // Only the relative imgUrl is kept, so getImageUrl returns it without the host used for
        // display.
        GeekBitmap.display(imageView, host + imgUrl);
        imageUrl = imgUrl;
        progressBar.setVisibility(GONE);
        pctTv.setVisibility(GONE);
    }

}
