/*
 * Shows one web page chosen from intent extras and turns two custom-scheme links into in-app
 * actions. onCreate lays out the screen, configures the WebView in initWebView and only then calls
 * load, which builds the address and sets the title. The WebViewClient opens
 * ArticleDetailsActivity for article links, and for coupon links either starts login or redeems
 * the code through exchangeCode. The back key walks the page history before leaving the screen.
 */
package com.galronia.android.galronia.control;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.view.FindViewById;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.URL;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.article.ArticleDetailsActivity;
import com.galronia.android.galronia.control.home.order.DiscountCouponActivity;
import com.galronia.android.galronia.util.LoginUtil;

/**
 * Web page screen. Extras: type web (jumpUrl), content (contentId; tipType "tip" or isTemplet pick
 * the kind, else an announcement), register (user agreement), ticket (coupon rules); title.
 */
public class WebActivity extends BaseActivity {
    private static final String CONTENT_URL = URL.HOST + "web/content.htm?id=";
    private static final String REGISTER_URL = URL.HOST + "web/register_agreement.htm";
    private static final String TICKET_URL = URL.HOST + "web/ticket_intro.htm";

    @FindViewById(id = R.id.no_title_Tv)
    private TextView titleTv;
    @FindViewById(id = R.id.web_view)
    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // Settings and the client must be in place before load calls loadUrl, or the first page
        // would load with JavaScript off and its links would not be intercepted.
        initWebView();
        load();
    }

    private void load() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        String title = intent.getStringExtra("title");
        String url = null;
        if ("content".equals(type)) {
            String kind = "tip".equals(intent.getStringExtra("tipType")) ? "tip"
                    : intent.getBooleanExtra("isTemplet", false) ? "templet" : "announcement";
            // For contentId "42" with isTemplet true and no tipType this gives CONTENT_URL +
            // "42&type=templet".
            url = CONTENT_URL + intent.getStringExtra("contentId") + "&type=" + kind;
        } else if ("register".equals(type)) {
            url = REGISTER_URL;
            // A title passed in the extras is kept; the default applies only when it is missing.
            if (title == null) title = "用户协议";
        } else if ("ticket".equals(type)) {
            url = TICKET_URL;
            if (title == null) title = "优惠券说明";
        } else {
            // Any other or missing type uses jumpUrl as given, which may be null.
            url = intent.getStringExtra("jumpUrl");
        }
        titleTv.setText(title);
        // Callers concatenate a missing address into the text "null".
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content modes exist only from Lollipop, hence the version check; compatibility
            // mode lets an HTTPS page load some HTTP resources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setJavaScriptEnabled(true);
        // Together with overview mode, the page is laid out at its viewport width and zoomed out
        // to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("ydxp://goods/?id=")) {
                    Intent intent = new Intent(mActivity, ArticleDetailsActivity.class);
                    intent.putExtra("articleId", url.substring(url.lastIndexOf("=") + 1));
                    startActivity(intent);
                    return true;
                }
                if (url.contains("ydxp://ticket/?code=")) {
                    // A logged-out user is sent to login without redeeming; either way the WebView
                    // does not navigate.
                    if (UserCache.getUser() == null) {
                        LoginUtil.toLogin(mActivity);
                    } else {
                        exchangeCode(url.substring(url.lastIndexOf("=") + 1));
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 兑换优惠券
     */
    private void exchangeCode(String code) {
        // A URL ending in "=" yields an empty code, and then no request is sent.
        if (!TextUtils.isEmpty(code)) {
            Userbo.ticket_add(code, new NewResultCallBack() {
                @Override
                public void onResultSuccess(int what, Result result) {
                    // Success opens the coupon list; a failure is passed to result.printErrorMsg
                    // and the user stays on this page.
                    if (result.isSuccess()) {
                        startActivity(new Intent(mActivity, DiscountCouponActivity.class));
                    } else {
                        result.printErrorMsg();
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through pages loaded in this WebView; only with no history left does
        // the key reach the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
