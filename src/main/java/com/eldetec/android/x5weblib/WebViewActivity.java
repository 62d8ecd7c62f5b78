/*
 * Shows a web page in an X5WebView, with the title and address read from the intent extras keyed
 * "TITLE" and "URL". The web view is built about 10 ms after onCreate and added to fill
 * base_layout. A Chrome client drives the progress bar, which is shown during loading and reset
 * and hidden 500 ms after progress reaches 100.
 */
package com.eldetec.android.x5weblib;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebViewActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate and used as the context when the web view is created.
     */
    public WebViewActivity mActivity = null;
    private LinearLayout baseLayout;
    private final String TITLE = "TITLE";
    private final String URL = "URL";
    private String title;
    private String url;
    private X5WebView mWebView;
    private ProgressBar progressPb;
    private TextView titleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        mActivity = this;
        baseLayout = (LinearLayout) findViewById(R.id.base_layout);
        progressPb = (ProgressBar) findViewById(R.id.progress);
        titleTv = (TextView) findViewById(R.id.title);
        title = getIntent().getStringExtra(TITLE);
        url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        // The runnable runs on the main thread about 10 ms after onCreate, so mWebView stays null
        // until then and nothing may touch it earlier.
        baseLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                initX5WebView();
            }
        }, 10);
    }

    private void initX5WebView() {
        mWebView = new X5WebView(mActivity, null);
        baseLayout.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // The bar is made visible again on every progress update, so a new load after a
                // hidden reset shows it again.
                if (!progressPb.isShown()) {
                    progressPb.setVisibility(View.VISIBLE);
                }
                progressPb.setProgress(newProgress);
                // At 100 the reset is delayed 500 ms; INVISIBLE hides the bar but keeps its space
                // in the layout.
                if (newProgress >= 100) {
                    progressPb.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressPb.setProgress(0);
                            if (progressPb.isShown()) {
                                progressPb.setVisibility(View.INVISIBLE);
                            }
                        }
                    }, 500);

                }
            }

        });
        // A missing or empty URL extra falls back to a fixed default page.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? "http://news.uc.cn/" : url);
    }
}
