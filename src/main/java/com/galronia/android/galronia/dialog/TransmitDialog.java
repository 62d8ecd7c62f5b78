/*
 * Shares the goods attached to an article to one of four social platforms through the Umeng share
 * API, and reports finished shares to an optional listener. The four text views share one click
 * listener. On every click it rebuilds the share content from mArticleDetailsBean, picks the
 * platform by view id, records an analytics event and dismisses the dialog. Results arrive later
 * through umShareListener. When the article or its goods is null, a click does nothing and the
 * dialog stays open.
 */
package com.galronia.android.galronia.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.GeekDialog;
import com.eldetec.android.geek.utils.PrintUtil;
import com.eldetec.android.geek.view.FindViewById;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.URL;
import com.galronia.android.galronia.entity.ArticleDetailsBean;
import com.galronia.android.galronia.entity.GoodsBean;

import java.util.List;

public class TransmitDialog extends GeekDialog {
    @FindViewById(id = R.id.transmit_wachat_tv)
    private TextView wachatTv;
    @FindViewById(id = R.id.transmit_circle_tv)
    private TextView circleTv;
    @FindViewById(id = R.id.transmit_sina_tv)
    private TextView sinaTv;
    @FindViewById(id = R.id.transmit_qq_tv)
    private TextView qqTv;
    private GoodsBean goodsBean;
    private List<String> thumb;
    private OnShareSuccessListener mOnShareSuccessListener;
    /**
     * The listener reads mArticleDetailsBean at click time, so that field, declared further down,
     * has already been set by the constructor when any click arrives.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // Thumbnail for the current share, replaced on every click.
        private UMImage image;

        @Override
        public void onClick(View v) {
            if (mArticleDetailsBean != null) {
                goodsBean = mArticleDetailsBean.getGoods();

                thumb = mArticleDetailsBean.getThumb();
                if (goodsBean != null) {
                    // The first thumbnail URL is used when the list has entries; a null or empty
                    // list falls back to the app icon resource.
                    if (thumb != null && thumb.size() > 0) {
                        image = new UMImage(mActivity, thumb.get(0));
                    } else {
                        image = new UMImage(mActivity, R.mipmap.ic_icon);
                    }

                    // The link is SHARE_URL followed by the goods id, with "&type=book" added only
                    // when the type equals "book". For id 42 of type "book" it ends in
                    // "42&type=book"; for any other type it ends in "42".
                    UMWeb umWeb = new UMWeb(URL.SHARE_URL + goodsBean.getId() + ("book".equals(goodsBean.getType()) ? "&type=book" : ""));
                    umWeb.setTitle("低呀");
                    umWeb.setThumb(image);
                    umWeb.setDescription(goodsBean.getTitle());
                    // Every case builds a new ShareAction with the same web media and callback.
                    // The cases differ only in the SHARE_MEDIA constant and the analytics event
                    // name.
                    switch (v.getId()) {
                        case R.id.transmit_wachat_tv:
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
                                    .withMedia(umWeb)
                                    .setCallback(umShareListener)
                                    .share();
                            MobclickAgent.onEvent(mActivity, "Click_Share_Wechat");
                            break;
                        case R.id.transmit_circle_tv:
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                    .withMedia(umWeb)
                                    .setCallback(umShareListener)
                                    .share();
                            MobclickAgent.onEvent(mActivity, "Click_Share_Wechatcircle");
                            break;
                        case R.id.transmit_sina_tv:
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
                                    .withMedia(umWeb)
                                    .setCallback(umShareListener)
                                    .share();
                            MobclickAgent.onEvent(mActivity, "Click_Share_sina");
                            break;
                        case R.id.transmit_qq_tv:
                            new ShareAction(mActivity).setPlatform(SHARE_MEDIA.QQ)
                                    .withMedia(umWeb)
                                    .setCallback(umShareListener)
                                    .share();
                            MobclickAgent.onEvent(mActivity, "Click_Share_QQ");
                            break;
                    }
                    // The dialog closes right after the share starts, so umShareListener callbacks
                    // arrive once it is already gone.
                    dismiss();
                }
            }


        }

    };

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PrintUtil.log("platform" + platform);
            mOnShareSuccessListener.success();

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The throwable may be null, so a message is logged only when one is present; the
            // success listener is not called on error.
            if (t != null) {
                PrintUtil.log("throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PrintUtil.toastMakeText("分享取消了");
        }
    };
    ArticleDetailsBean mArticleDetailsBean;

    public TransmitDialog(GeekActivity activity, ArticleDetailsBean articleDetailsBean) {
        super(activity);
        mArticleDetailsBean = articleDetailsBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transmit, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.DialogAnimBottom);

        initListener();

    }

    private void initListener() {
        wachatTv.setOnClickListener(mOnClickListener);
        circleTv.setOnClickListener(mOnClickListener);
        sinaTv.setOnClickListener(mOnClickListener);
        qqTv.setOnClickListener(mOnClickListener);
    }

    /**
     * This must be set before a share completes, because onResult calls the listener without a
     * null check.
     */
    public void setOnShareSuccessListener(OnShareSuccessListener onShareSuccessListener) {
        mOnShareSuccessListener = onShareSuccessListener;
    }

    public interface OnShareSuccessListener {
        void success();
    }
}
