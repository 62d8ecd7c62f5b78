/*
 * Centered announcement dialog. On creation it asks MainBo.mainTip for an AnnouncementListBean.
 * When the result succeeds and carries a picture URL, Glide loads that picture into the image.
 * Tapping the image routes by the bean's type to a goods list, an article, a web page or a content
 * page, then dismisses. The close image only dismisses. The bean field is shared between the
 * asynchronous load and the click handler, so a tap before the response arrives does nothing.
 */
package com.galronia.android.galronia.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.MainBo;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.control.WebActivity;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.article.HotGoodsActivity;
import com.galronia.android.galronia.entity.AnnouncementListBean;

import org.greenrobot.eventbus.EventBus;

public class HomeFirstDialog extends GeekDialog {

    @FindViewById(id = R.id.home_first_img)
    private ImageView mDetailFirstImg;

    @FindViewById(id = R.id.dialog_close_img)
    private ImageView closeImg;

    private GeekActivity activity;

    /**
     * Null until mainTip succeeds. It is assigned even when the picture is empty, so image clicks
     * can still route though nothing was loaded.
     */
    private AnnouncementListBean announBean;

    public HomeFirstDialog(GeekActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_fisrts_home, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
        setAnimations(R.style.DialogAnimCenter);
        setCanceledOnTouchOutside(false);
        initView();
        // Listeners are attached first; the request result arrives later through the callback.
        updateView();
    }

    private void initView() {
        mDetailFirstImg.setOnClickListener(onClickListener);
        closeImg.setOnClickListener(onClickListener);
    }

    private void updateView() {
        MainBo.mainTip(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                // On an unsuccessful result the bean stays null, and image taps are ignored.
                if (result.isSuccess()) {
                    announBean = result.getObj(AnnouncementListBean.class);
                    // Without a picture URL the method stops before Glide, but announBean is
                    // already set.
                    if (announBean == null || TextUtils.isEmpty(announBean.getPicture())) {
                        return;
                    }
                    // Checks the image view again before loading, since the response can arrive
                    // some time after creation.
                    if (mDetailFirstImg != null) {

                        Glide.with(activity).load(announBean.getPicture())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        // Returning false lets Glide carry on with its own
                                        // handling of the failure.
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                        // Posts the string "1" on the default EventBus once the
                                        // image is ready. String-event subscribers receive it, and
                                        // returning false lets Glide still set the image.
                                        EventBus.getDefault().post("1");
                                        return false;
                                    }
                                })
                                .into(mDetailFirstImg);
                    }
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.dialog_close_img:
                    dismiss();
                    break;
                case R.id.home_first_img:
                    intent = new Intent();
                    // Stays null until the announcement request succeeds, so a tap before that
                    // falls through without dismissing.
                    if (announBean != null) {
                        // A type matching none of the cases does nothing and leaves the dialog
                        // open.
                        switch (announBean.getType()) {
                            case "recommendGoods":
                                // goodsId is a comma-separated list. "12,34" splits into two ids
                                // and opens HotGoodsActivity with the title, "alert" and the
                                // announcement id. "12" gives one id and opens
                                // ArticleDetailsActivity with it as articleId.
                                String[] gooodIdStr = announBean.getGoodsId().split(",");
                                if (gooodIdStr.length > 1) {
                                    HotGoodsActivity.actionStart(activity, announBean.getTitle(),"alert",announBean.getId());
                                } else {
                                    intent.setClass(activity, ArticleDetailsActivity.class);
                                    intent.putExtra("articleId", gooodIdStr[0]);
                                    activity.startActivity(intent);
                                }
                                dismiss();
                                break;
                            case "web":
                                intent.setClass(activity, WebActivity.class);
                                intent.putExtra("type", "web");
                                // Concatenating with "" turns a null URL into the text "null"
                                // instead of passing a null extra.
                                intent.putExtra("jumpUrl", "" + announBean.getJumpUrl());
                                intent.putExtra("title", announBean.getTitle());
                                activity.startActivity(intent);
                                dismiss();
                                break;
                            case "content":
                                intent.setClass(activity, WebActivity.class);
                                intent.putExtra("type", "content");
                                intent.putExtra("tipType","tip");
                                // The content page gets the announcement id and tipType "tip"
                                // instead of a URL.
                                intent.putExtra("contentId", "" + announBean.getId());
                                intent.putExtra("title", announBean.getTitle());
                                activity.startActivity(intent);
                                dismiss();
                                break;
                        }
                    }
                    break;
            }
        }
    };

}
