/*
 * Shows one of a fixed set of user pages in a WebView, chosen by a model key in the intent.
 * start() writes the key and an optional URL into the intent. initView turns the key back into a
 * Model, sets the top bar title and calls initWebView, which loads the passed URL or the model's
 * default address. Page script reaches invoke() through the FunJSBridge object; only closePage has
 * an effect, and it finishes the activity on the UI thread and returns the model key to the
 * caller.
 */
package com.milavia.tv.vsmart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.widget.TopBar;
import com.obrilor.video.config.FSApp;

/**
 * 用户相关的 H5 页面(协议、找回密码、绑定手机、签到、会员页)。以 requestCode 100 打开；
 * 页面通过 FunJSBridge.invoke("closePage", ..) 结束流程时返回 resultCode 1 和 model_name。
 * 布局、返回键和 WebView 的生命周期沿用 FSPureH5Activity。
 */
public class FSUserH5Activity extends FSPureH5Activity {
    private static final String BUNDLE_MODEL = "model_name";
    private static final String BUNDLE_URL = "url";
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE_FINISH = 1;

    /**
     * Each model pairs three things: the key written to the intent and to the result, the title
     * for the top bar, and the default page address.
     */
    public enum Model {
        AGREEMENT("agreement", "用户协议", "http://m.vendor.example/about"),
        PRIVACY("privacy", "隐私协议", "http://m.vendor.example/privacy"),
        RPASSWORD("rpassword", "找回密码", "http://m.vendor.example/rpassword"),
        MOBILE("mobile", "绑定手机", "http://m.vendor.example/mobile"),
        SIGNIN("signin", "签到", "http://m.vendor.example/signin"),
        /**
         * UNKNOWN has an empty title, so initView leaves the top bar text as the layout set it.
         */
        UNKNOWN("unKnown", "", "http://m.vendor.example");

        public String name;
        public String desc;
        public String url;

        Model(String name, String desc, String url) {
            this.name = name;
            this.desc = desc;
            this.url = url;
        }

        /**
         * Linear match on the key. A null or unmatched key returns UNKNOWN, so mModel is never
         * null after initView.
         */
        public static Model find(String name) {
            for (Model m : Model.values()) {
                if (m.name.equals(name)) {
                    return m;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * H5 页面通过 FunJSBridge.invoke(action, json) 调用的动作
     */
    public enum H5Action {
        GET_PAGE_SKIN("getPageSkin"),
        CLOSE_PAGE("closePage");

        public String action;

        H5Action(String action) {
            this.action = action;
        }

        /**
         * Unknown actions return null rather than a default. invoke compares the result with
         * CLOSE_PAGE, so null is simply ignored.
         */
        public static H5Action find(String action) {
            for (H5Action a : H5Action.values()) {
                if (a.action.equals(action)) {
                    return a;
                }
            }
            return null;
        }
    }

    private TopBar mTopBar;
    private Model mModel;

    public static void start(Activity activity, Model model) {
        start(activity, model, null);
    }

    /**
     * url may be null, in which case initWebView loads the model's default address. The result
     * comes back to the given activity's onActivityResult with REQUEST_CODE.
     */
    public static void start(Activity activity, Model model, String url) {
        Intent intent = new Intent(activity, FSUserH5Activity.class);
        intent.putExtra(BUNDLE_MODEL, model.name);
        intent.putExtra(BUNDLE_URL, url);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void initView() {
        // The model must be resolved first: initWebView reads mModel.url and finishWithResult
        // reads mModel.name.
        mModel = Model.find(getIntent().getStringExtra(BUNDLE_MODEL));
        mTopBar = (TopBar) findViewById(R.id.userh5_topbar);
        mTopBar.setOnClickListener(this);
        // The right-hand text is cleared only when a title is set.
        if (!TextUtils.isEmpty(mModel.desc)) {
            mTopBar.setCentreText(mModel.desc);
            mTopBar.setRightText("");
        }
        initWebView();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView() {
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.load_progressbar);
        mWebView = (WebView) findViewById(R.id.userh5_content);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Adds the app's version after the WebView's own user-agent string.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " obrilorPlayer/" + FSApp.getInstance().getVersion());
        // Page script gets this activity's @JavascriptInterface methods under the name
        // FunJSBridge; invoke is the only such method here.
        mWebView.addJavascriptInterface(this, "FunJSBridge");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: and mailto: links go to whichever app handles ACTION_VIEW. If starting that
                // app throws, returning false lets the WebView handle the URL itself. All other
                // URLs load inside the WebView.
                if (!TextUtils.isEmpty(url) && (url.startsWith("tel:") || url.startsWith("mailto:"))) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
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
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
            }
        });
        String url = getIntent().getStringExtra(BUNDLE_URL);
        // A non-empty URL from the intent wins; a null or empty one falls back to the model's
        // default address.
        mWebView.loadUrl(TextUtils.isEmpty(url) ? mModel.url : url);
    }

    /**
     * Page script calls this on a WebView thread, not the UI thread. The json argument is not
     * read.
     */
    @JavascriptInterface
    public void invoke(final String action, final String json) {
        if (H5Action.find(action) != H5Action.CLOSE_PAGE) {
            return;
        }
        // Posting to the WebView moves setResult and finish onto the UI thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        });
    }

    /**
     * Returns the model key so the caller can tell which page closed. For UNKNOWN the key is
     * "unKnown".
     */
    private void finishWithResult() {
        Intent data = new Intent();
        data.putExtra(BUNDLE_MODEL, mModel.name);
        setResult(RESULT_CODE_FINISH, data);
        finish();
    }
}
