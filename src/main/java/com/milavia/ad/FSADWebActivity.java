/*
 * Shows an ad link in an in-app WebView screen. onCreate reads the link and an optional user agent
 * from the launching Intent. It then sets up the WebView, wires the back button and loads the
 * link, in that order, because setup and loading use the fields read from the Intent. Page
 * progress drives a progress bar that hides once loading reaches 100, and each page title received
 * replaces the header text.
 */
package com.milavia.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 内置浏览器.
 */
public class FSADWebActivity extends Activity {
    /**
     * Header text that onReceivedTitle overwrites with each page title as pages load.
     */
    public TextView titleView;

    public ImageView backView;

    public ProgressBar progressBar;

    public WebView webView;

    /**
     * Page address from the "fs_ad_link" extra; it stays null when the Intent does not carry it.
     */
    public String link;

    /**
     * Optional override from the "fs_ad_link_ua" extra, applied only when non-empty; otherwise the
     * WebView keeps its default user agent.
     */
    public String userAgent;

    private void initBackListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole screen rather than stepping back through the WebView history.
                finish();
            }
        });
    }

    private void initWebViews() {
        titleView = (TextView) findViewById(R.id.title_tv);
        backView = (ImageView) findViewById(R.id.back_iv);
        progressBar = (ProgressBar) findViewById(R.id.web_pb);
        webView = (WebView) findViewById(R.id.web_view);

        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        // Starts at 50 percent scale, together with the wide viewport enabled below.
        webView.setInitialScale(50);
        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);

        // Uses a cached copy whenever one exists, even a stale one, and goes to the network only
        // when nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21, so older devices keep their default
        // behaviour.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        if (!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 默认处理：证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A null URL is left to the WebView's own handling by returning false.
                if (null == url)
                    return false;
                // http and https links are loaded in this same WebView. Every other scheme is
                // consumed by returning true, so it is not loaded at all.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return true;
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // Once any load reaches 100 the bar stays hidden for the rest of the screen's
                // life, since nothing makes it visible again.
                if (100 == newProgress) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_f_s_a_d_web);
        // Extras must be read before initWebViews, which applies userAgent, and before loadUrl,
        // which uses link.
        loadIntentExtras();
        initWebViews();
        initBackListener();
        loadUrl();
    }

    private void loadIntentExtras() {
        if (null != getIntent()) {
            Intent i = getIntent();
            link = i.getStringExtra("fs_ad_link");
            userAgent = i.getStringExtra("fs_ad_link_ua");
        }
    }

    private void loadUrl() {
        webView.loadUrl(link);
    }
}
