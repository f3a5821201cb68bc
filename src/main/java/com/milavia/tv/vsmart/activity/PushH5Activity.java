/*
 * Shows a web page whose address arrives in the launching Intent, inside a WebView framed by a
 * title bar, a progress bar and an error view. start() puts the URL into the Intent, and onCreate
 * reads it back before initViews looks up the views, configures the WebView, attaches the two
 * client classes and loads the page. The chrome client drives the progress bar and switches to the
 * error view when the page title contains "404". The view client shows and hides the progress bar,
 * copies the page title into the title bar, and switches to the error view on load errors. Back
 * navigation steps through WebView history before closing, and page scripts can open the login
 * screen through the "FunJSBridge" object.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.widget.FSErrorView;

/***
 * 跳转h5的页面
 */
public class PushH5Activity extends BaseActivity {
    private final static String TAG = PushH5Activity.class.getSimpleName();
    /**
     * Intent extra key that start() writes and onCreate() reads, so both sides must use this
     * constant.
     */
    private static final String BUNDLE_URL = "bundle_url";

    private FSErrorView mErrorView;
    private ProgressBar mProgress;
    private WebView mWebView;
    private ImageView mBackView;
    private TextView commonTitle;
    private ImageView leftCloseImg;

    /**
     * URL taken from the launching Intent; when it is null or empty, load() returns early and the
     * WebView stays blank.
     */
    private String loadUrl;


    /**
     * Builds an explicit Intent to this activity carrying the URL under BUNDLE_URL and starts it
     * from the given context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PushH5Activity.class);
        intent.putExtra(BUNDLE_URL, url);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_push_h5);

        // Read before initViews, because initViews leads through initWebView to load(), which uses
        // this value.
        loadUrl = getIntent().getStringExtra(BUNDLE_URL);

        initViews();
    }

    private void initViews() {

        mProgress = (ProgressBar) findViewById(R.id.load_progressbar);
        mWebView = (WebView) findViewById(R.id.userh5_content);
        mErrorView = (FSErrorView) findViewById(R.id.no_data_errorview);
        mBackView = (ImageView) findViewById(R.id.left_img);
        commonTitle = (TextView) findViewById(R.id.title_view);
        // The right icon is hidden and the left close icon is shown, so the bar offers both a
        // one-page back button and a close button.
        ImageView rightImageView = (ImageView) findViewById(R.id.right_img);
        rightImageView.setVisibility(View.GONE);

        leftCloseImg = (ImageView) findViewById(R.id.left_close_img);
        leftCloseImg.setVisibility(View.VISIBLE);

        // Views must already be looked up here, since initWebView and initListeners dereference
        // them.
        initWebView();
        initListeners();
    }

    private void initWebView() {
        initWebSetting();
        // Page JavaScript sees this activity as window.FunJSBridge; on API 17 and later only
        // methods annotated with @JavascriptInterface, here login(), can be called.
        mWebView.addJavascriptInterface(this, "FunJSBridge");

        mWebView.setWebChromeClient(new PushWebChromeClient(mProgress));
        mWebView.setWebViewClient(new PushWebViewClient(mProgress));
        load();

    }

    /**
     * Called by page JavaScript on a WebView background thread, so the activity start is posted to
     * the view's queue to run on the main thread.
     */
    @JavascriptInterface
    public void login() {
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                LoginActivity.start(PushH5Activity.this);
            }
        });
    }


    private void load() {
        if (TextUtils.isEmpty(loadUrl)) {
            return;
        }

        FSLogcat.d(TAG, "load() -- " + loadUrl);
        mWebView.loadUrl(loadUrl);
    }

    /**
     * Turns on JavaScript, zoom, cookies and local storage (app cache, database, DOM storage) so
     * pages can keep state between loads.
     */
    private void initWebSetting() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSaveFormData(true);
        mWebSettings.setSavePassword(true);
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        mWebSettings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // if Build version number is greater than 8
        if (Build.VERSION.SDK_INT > 8) {
            mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        mWebSettings.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);

        mWebSettings.setAppCacheEnabled(true);

        mWebSettings.setDatabaseEnabled(true);

        mWebSettings.setDomStorageEnabled(true);
    }


    /**
     * Retry, back and close behaviour for the error view and the title bar icons.
     */
    private void initListeners() {
        mErrorView.setOnRetryClick(new FSErrorView.OnRetryClick() {

            @Override
            public void retry(FSErrorView view) {
                // When offline, retry does nothing and the error view stays visible; otherwise the
                // view swap made by the error callbacks is reversed and the page reloaded.
                if (FSDevice.Network.isAvailable(PushH5Activity.this)) {
                    mErrorView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            }
        });
        mBackView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null check matters because onDestroy sets mWebView to null.
                if (mWebView == null || !mWebView.canGoBack()) {
                    finish();
                } else {
                    mWebView.goBack();
                }
            }
        });
        leftCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon exits at once, whatever WebView history exists.
                finish();
            }
        });
    }


    /**
     * Same rule as the back icon: go back one page while history allows it, otherwise close.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Forwards the lifecycle to the WebView so its processing pauses and resumes with the
     * activity.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its parent and emptied before destroy(), then set to null
        // so the null checks elsewhere skip it.
        if (mWebView != null) {
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /**
     * Only logs. Returning false lets the WebView load every URL itself rather than handing it
     * elsewhere.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        FSLogcat.d(TAG, "shouldOverrideUrlLoading \n " + url);
        return false;
    }

    public class PushWebChromeClient extends WebChromeClient {
        private ProgressBar mLoadingProgressBar;

        public PushWebChromeClient(ProgressBar progress) {
            mLoadingProgressBar = progress;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Any title containing "404", such as "404 Not Found", hides the WebView and shows the
            // error view.
            if (title.contains("404")) {
                mErrorView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress runs from 0 to 100, matching the maximum set in onPageStarted.
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setProgress(newProgress);
            }
        }
    }

    public class PushWebViewClient extends WebViewClient {
        /**
         * True from construction and after each onPageFinished, false between onPageStarted and
         * onPageFinished.
         */
        boolean mIsPageFinished = true;
        private ProgressBar mLoadingProgressBar;

        public PushWebViewClient(ProgressBar progress) {
            mLoadingProgressBar = progress;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return PushH5Activity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FSLogcat.d(TAG, "onPageStarted");
            mIsPageFinished = false;

            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
                // Sets the maximum to 100 so the bar fills fully at the chrome client's top
                // progress value.
                mLoadingProgressBar.setMax(100);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            FSLogcat.d(TAG, "onPageFinished");
            mIsPageFinished = true;
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }

            String title = view.getTitle();
            // An empty title leaves the previous title bar text in place.
            if (!TextUtils.isEmpty(title)) {
                commonTitle.setText(title);
            }

            super.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            FSLogcat.d(TAG, "doUpdateVisitedHistory \n " + url);
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any reported load error swaps the WebView for the error view; the retry handler
            // swaps them back.
            mErrorView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
    }


}
