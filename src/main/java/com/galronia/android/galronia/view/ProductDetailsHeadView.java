/*
 * Header for the goods detail page that shows one article's web page in a WebView and turns
 * custom-scheme links on that page into app actions. init inflates and injects, creates a wait
 * dialog, configures the WebView settings and then loads the base article URL with the id
 * appended. The WebViewClient opens the article detail screen for goods links. For coupon links it
 * redeems the code after login and then opens the coupon list. Every link tap is consumed, so the
 * WebView never navigates by itself.
 */
package com.galronia.android.galronia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.eldetec.android.geek.GeekActivity;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.eldetec.android.geek.view.InjectedView;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.URL;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.dialog.WaitDialog;
import com.galronia.android.galronia.util.LoginUtil;

/**
 * Describe：商品详情页面
 */
public class ProductDetailsHeadView extends LinearLayout {

    private String mId;
    /**
     * Only the id constructor stores this context; the WebViewClient and exchangeCode use it to
     * start activities.
     */
    private Context context;

    public ProductDetailsHeadView(Context context, String id) {
        super(context);
        mId = id;
        this.context = context;
        init(context);
    }

    public ProductDetailsHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductDetailsHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_product_details_head, this, true);
        InjectedView.init(this, this);
        // Casting the context requires this view to be created from a GeekActivity.
        mWaitDialog = new WaitDialog((GeekActivity) context);
        // Settings are applied before the load, so JavaScript and viewport scaling take effect for
        // the first page.
        initView();
        initLoadUrl();
    }

    @FindViewById(id = R.id.product_details_webview)
    private WebView mWebView;
    private WaitDialog mWaitDialog;

    private void initLoadUrl() {
        // The page address is the base URL followed directly by the id; for example, id "42" is
        // appended as-is.
        mWebView.loadUrl(URL.ARTICLEDETAILSWEBURL + mId);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }

            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.contains("ydxp://goods/?id=")) {
                    String goosid = url.substring(url.lastIndexOf("=") + 1);
                    Intent intent = new Intent(context, ArticleDetailsActivity.class);
                    intent.putExtra("articleId", goosid);
                    context.startActivity(intent);
                } else {
                    // Coupon links need a logged-in user; otherwise login opens and the code is
                    // dropped.
                    if (url.contains("ydxp://ticket/?code=")) {
                        if (UserCache.getUser() == null) {
                            LoginUtil.toLogin(context);
                        } else {
                            String code = url.substring(url.lastIndexOf("=") + 1);
                            exchangeCode(code);
                        }
                    }

                }
                // Returning true for every URL stops the WebView from loading any tapped link.
                // Links matching neither scheme are ignored.
                return true;
            }
        });
    }

    /**
     * Describe:兑换优惠券
     */
    private void exchangeCode(String code) {
        // An empty code, as from a link ending in "code=", sends no request.
        if (!TextUtils.isEmpty(code)) {
            Userbo.ticket_add(code, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // A successful redemption opens the coupon list; a failure only prints the
                    // server's error.
                    if (result.isSuccess()) {
                        Intent intent = new Intent(context, DiscountCouponActivity.class);
                        context.startActivity(intent);
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    private void initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setMixedContentMode exists only from API 21. COMPATIBILITY_MODE lets http pictures
            // load inside the https page but blocks http scripts.
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = mWebView.getSettings();
        // JavaScript is enabled for the page. The wide viewport and overview mode together scale
        // the page to fit the view's width.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

}
