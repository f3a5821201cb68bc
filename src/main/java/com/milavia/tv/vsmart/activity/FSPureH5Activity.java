/*
 * Shows one fixed web page, such as the user agreement or the privacy terms, in a WebView below a
 * top bar. start puts the chosen Model's name in the intent; onCreate reads it back, resolves it
 * with Model.find, sets the bar title, configures the WebView and loads the model's URL. The
 * activity passes resume, pause and destroy on to the WebView. Two inner clients handle external
 * link schemes, a loading progress bar and script alerts.
 */
package com.milavia.tv.vsmart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.milavia.tv.fscommon.util.Utils;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.widget.TopBar;
import com.obrilor.video.config.FSApp;

public class FSPureH5Activity extends BaseActivity implements TopBar.OnClickListener {
    private static final String BUNDLE_MODEL = "model_name";

    /**
     * Each constant holds the name used as the intent extra, a display description and the page
     * URL.
     */
    public enum Model {
            AGREEMENT("agreement", "用户协议", "http://m.vendor.example/about"),
            PRIVACY("privacy", "隐私协议", "http://m.vendor.example/privacy"),
            CANCEL_PRIVACY("cancel_privacy", "账号注销协议", "http://m.vendor.example/cancelprivacy"),
            UNKNOWN("unKnown", "未知的", "http://m.vendor.example");

            public String name;
            public String desc;
            public String url;

            Model(String name, String desc, String url) {
                this.name = name;
                this.desc = desc;
                this.url = url;
            }

            /**
             * Matches the name field with equals, not the enum constant name, so "privacy" gives
             * PRIVACY while "PRIVACY" gives UNKNOWN. A null or unmatched name also yields UNKNOWN.
             */
            public static Model find(String name) {
                Model[] list = Model.values();
                for (Model m : list) {
                    if (m.name.equals(name)) {
                        return m;
                    }
                }
                return UNKNOWN;
            }
    }

    private TopBar mTopBar;
    protected WebView mWebView;
    private Model mModel;

    /**
     * model must be non-null, since its name is read here.
     */
    public static void start(Activity activity,  Model model) {
        Intent intent = new Intent(activity, FSPureH5Activity.class);
        intent.putExtra(BUNDLE_MODEL, model.name);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userh5);
        initView();
    }

    protected void initView() {
        initTopBar();
        initWebView();
    }

    private void initTopBar() {
        String name = getIntent().getStringExtra(BUNDLE_MODEL);
        mModel = Model.find(name);

        mTopBar = (TopBar) findViewById(R.id.userh5_topbar);
        mTopBar.setOnClickListener(this);
        // Only PRIVACY and CANCEL_PRIVACY set a centre title and blank the right text; AGREEMENT
        // and UNKNOWN keep the layout's defaults.
        switch (mModel) {
            case PRIVACY:
                mTopBar.setCentreText(R.string.obrilor_privacy_argument);
                mTopBar.setRightText("");
                break;
            case CANCEL_PRIVACY:
                mTopBar.setCentreText(R.string.obrilor_cancel_privacy_argument);
                mTopBar.setRightText("");
                break;
            default:
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        mWebView = (WebView) findViewById(R.id.userh5_content);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(false);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Appends a suffix with the app version to the default user agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " obrilorPlayer/" + FSApp.getInstance().getVersion());

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setInitialScale(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.addJavascriptInterface(this, "FunJSBridge");
        }

        mWebView.setWebViewClient(new UserH5WebViewClient(progressBar));
        mWebView.setWebChromeClient(new UserH5WebChromeClient(this, progressBar));

        // load runs last, after both clients are set, so the first page's start and progress
        // events reach the progress bar.
        load();
    }

    private void load() {
        String url = buildUrl();
        // An empty URL skips loading; every Model defines one, so this only applies if a URL is
        // set to empty.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(url);
    }

    private String buildUrl() {
        return mModel.url;
    }

    @Override
    public void onClick(TopBar.Seat seat) {
        switch (seat) {
            case LEFT: {
                finish();
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        // Guarded because mWebView stays null until initWebView has run.
        if (null != mWebView) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        Utils.hideSoftInputWindow(this);
        if (null != mWebView) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (null != mWebView) {
            mWebView.setVisibility(View.GONE);
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    public class UserH5WebViewClient extends WebViewClient {
        private ProgressBar mLoadingProgressBar;

        public UserH5WebViewClient(ProgressBar progressBar) {
            mLoadingProgressBar = progressBar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel, mailto, geo and the fourth listed scheme go to the system as ACTION_VIEW
                // intents, and true stops the WebView from loading them. If starting the intent
                // throws, false lets the WebView load the link itself. Any other URL also returns
                // false and loads in place.
                if (!TextUtils.isEmpty(url)
                        && (url.startsWith("tel:")
                        || url.startsWith("mailto:")
                        || url.startsWith("geo:")
                        || url.startsWith("mqqwpa:")
                )) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Throwable t) {
                        return false;
                    }
                }
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // A max of 100 matches the 0 to 100 scale that onProgressChanged reports.
            if(mLoadingProgressBar != null){
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                mLoadingProgressBar.setMax(100);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is hidden only when the finished page has a non-empty title; an untitled
            // page leaves it visible.
            if (!TextUtils.isEmpty(view.getTitle())) {
                if(mLoadingProgressBar != null){
                    mLoadingProgressBar.setVisibility(View.GONE);
                }
            }
            super.onPageFinished(view, url);
        }
    }

    private class UserH5WebChromeClient extends WebChromeClient {
        private Context mContext;
        private ProgressBar mLoadingProgressBar;

        public UserH5WebChromeClient(Context context, ProgressBar progressBar) {
            mContext = context;
            mLoadingProgressBar = progressBar;

        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // A script alert becomes a dialog that cannot be cancelled. The page's script waits
            // until OK confirms the result, and returning true stops the WebView from showing its
            // own dialog.
            AlertDialog.Builder buidler = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.tip).setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    });

            AlertDialog dialog = buidler.create();
            // Touches outside the dialog can't dismiss it either, so OK is the only way to
            // confirm.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if(mLoadingProgressBar != null){
                mLoadingProgressBar.setProgress(progress);
            }
        }
    }
}
