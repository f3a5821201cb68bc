/*
 * Hosts a points web page in a WebView and lets that page call back into the activity through a
 * JavaScript bridge for login, in-place navigation and skin colors. Each entry URL comes from
 * getAccessUrl, which adds the signed-in user's id and token plus app fields, and the redirect and
 * commodity values taken from the intent. Intercepted http(s) clicks go onto mCurrentUrlStack, and
 * doUpdateVisitedHistory moves them into mUrlHistoryStack, which the hardware back key walks. A
 * load error or a page title containing "404" swaps the WebView for an error view whose retry
 * reloads the page.
 */
package com.milavia.tv.vsmart.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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

import com.milavia.tv.fscommon.config.FSApp;
import com.milavia.tv.fscommon.log.FSLogcat;
import com.milavia.tv.fscommon.util.FSDevice;
import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.BaseActivity;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.FunJsBridge;
import com.milavia.tv.vsmart.widget.FSErrorView;
import com.google.gson.Gson;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Stack;

/**
 * 积分界面
 */
public class CreditActivity extends BaseActivity {

    private static final String TAG = CreditActivity.class.getSimpleName();


    public static final String FUN_PREFIX = "http://v.fun.tv";
    public static final String BASE_URL = "http://pc.obrilor.com/v1/credit/login?";
    public static final String DETAIL_BASE_URL = FUN_PREFIX + "/point/?";
    public static final String CREDIT_RECORD_URL = FUN_PREFIX + "/point?";
    /**
     * Appended to the WebView's default user agent in initWebView, so every request carries this
     * version after the stock agent string.
     */
    public static final String DUIBA_VERSION = "1.0.7";
    private static final String JUMP_URL = "jump_url";
    private static final String DETAIL_URL = "detail_url";
    /**
     * Used both as the intent extra key in start and onCreate and as the literal query fragment
     * that getAccessUrl appends before the commodity id.
     */
    private static final String COMMODITY_ID = "&commodity_id=";

    private ProgressBar mProgress;
    private WebView mWebView;
    private FSErrorView mErrorView;
    private ImageView mBackView;
    private TextView commonTitle;

    private String userAgent;
    private String jumpUrl;
    private String detailUrl;
    private String commodity_id;
    /**
     * Picks which URL onActivityResult loads after request 101; within this class it is only ever
     * assigned false, here and in onDestroy.
     */
    private boolean mToFunM5 = false;

    /**
     * Distinct URLs in visit order, with the top being the page on screen; the login URL is
     * dropped from the bottom, and onBackPressed pops this stack.
     */
    private Stack<String> mUrlHistoryStack = new Stack<>();
    /**
     * URLs intercepted in shouldOverrideUrlLoading that are waiting for doUpdateVisitedHistory,
     * which drains this stack completely on each call.
     */
    private Stack<String> mCurrentUrlStack = new Stack<>();
    /**
     * Created lazily by putJSMethod; maps a bridge action to the JavaScript function name the page
     * supplied as its callback.
     */
    private HashMap<FSUserH5Activity.H5Action, String> mLoadJSMethods;
    /**
     * The last intercepted or failing URL; getAccessUrl adds it, URL-encoded, as the return
     * address when it builds the login URL.
     */
    private String currentUrl;

    public static void start(Context context) {
        Intent intent = new Intent(context, CreditActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both extras end up in the query string of the first URL; jumpUrl is used once and then
     * cleared by getAccessUrl.
     */
    public static void start(Context context, String jumpUrl, String commodity_id) {
        Intent intent = new Intent(context, CreditActivity.class);
        intent.putExtra(JUMP_URL, jumpUrl);
        intent.putExtra(COMMODITY_ID, commodity_id);
        context.startActivity(intent);
    }

    /**
     * A non-empty detailUrl replaces BASE_URL as the base of the first page load.
     */
    public static void start(Context context, String detailUrl) {
        Intent intent = new Intent(context, CreditActivity.class);
        intent.putExtra(DETAIL_URL, detailUrl);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_credit);

        // Extras are read before initViews because initWebView builds and loads the first URL from
        // them; a missing extra stays null.
        jumpUrl = getIntent().getStringExtra(JUMP_URL);
        detailUrl = getIntent().getStringExtra(DETAIL_URL);
        commodity_id = getIntent().getStringExtra(COMMODITY_ID);

        initViews();
    }

    private void initViews() {
        mProgress = (ProgressBar) findViewById(R.id.load_progressbar);
        mProgress.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.userh5_content);
        mErrorView = (FSErrorView) findViewById(R.id.no_data_errorview);
        mBackView = (ImageView) findViewById(R.id.left_img);
        commonTitle = (TextView) findViewById(R.id.title_view);
        ((ImageView) findViewById(R.id.right_img)).setVisibility(View.GONE);
        // The close icon finishes at once, whatever the web history, unlike the left back icon.
        ImageView iv = (ImageView) findViewById(R.id.left_close_img);
        iv.setVisibility(View.VISIBLE);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initWebView();
        initListeners();
    }

    private void initWebView() {
        initWebSetting();
        // The same object is registered under two names, so a page can reach login and invoke
        // through either global; only @JavascriptInterface methods are callable from script.
        mWebView.addJavascriptInterface(this, "duiba_app");
        mWebView.addJavascriptInterface(this, "FunJSBridge");
        // Computed only once per instance, so the version suffix is never appended twice.
        if (userAgent == null) {
            userAgent = mWebView.getSettings().getUserAgentString() + " Duiba/" + DUIBA_VERSION;
        }
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.setWebChromeClient(new CreditWebChromeClient(mProgress));
        mWebView.setWebViewClient(new CreditWebViewClient(mProgress));
        // Either base passes through getAccessUrl; both bases end in "?", so the parameters follow
        // directly, e.g. "...login?user_id=U&token=T&app_code=...".
        if (!TextUtils.isEmpty(detailUrl)) {
            mWebView.loadUrl(getAccessUrl(detailUrl));
        } else {
            mWebView.loadUrl(getAccessUrl(BASE_URL));
        }
    }

    @JavascriptInterface
    public void login() {
        // Bridge methods run on a WebView background thread; post moves the work to the UI thread,
        // where starting an activity and touching the WebView are allowed.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LoginActivity.start(CreditActivity.this);
            }
        });
    }

    @JavascriptInterface
    public void invoke(final String action, final String json) {
        // An empty payload drops the call entirely, even for actions that need no data.
        if (!TextUtils.isEmpty(json)) {
            FSLogcat.d(TAG, json);
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An empty url aborts the whole call; type "vip" opens a separate H5
                        // screen, and any other type loads into this WebView.
                        if (TextUtils.equals(action, "toPageInnerWeb")) {
                            FunJsBridge.InnerWeb innerWeb = new Gson().fromJson(json, FunJsBridge.InnerWeb.class);
                            if (TextUtils.isEmpty(innerWeb.url)) return;
                            if (TextUtils.equals("vip", innerWeb.type)) {
                                FSUserH5Activity.start(CreditActivity.this, FSUserH5Activity.Model.UNKNOWN, innerWeb.url);
                            } else {
                                mWebView.loadUrl(innerWeb.url);
                            }
                        }

                        // find may return null for an action it does not know, in which case
                        // putJSMethod stores nothing and returns false.
                        FSUserH5Activity.H5Action action2 = FSUserH5Activity.H5Action.find(action);
                        // If the payload parses to null, getPageSkin still runs and uses any
                        // callback stored by an earlier call.
                        if (TextUtils.equals(action, "getPageSkin")) {
                            GetPageSkin getPageSkin = parseObject(GetPageSkin.class, json);
                            if (getPageSkin != null) {
                                String method = getPageSkin.getCallback();
                                putJSMethod(action2, method);
                            }
                            getPageSkin();
                        }
                    } catch (Exception e) {
                        FSLogcat.e(TAG, "toPageInnerWeb->error:" + e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * A repeated action overwrites the earlier callback; returns false without storing when the
     * action is null or the method name is empty.
     */
    public boolean putJSMethod(FSUserH5Activity.H5Action h5Action, String jsMethod) {
        if (h5Action == null || TextUtils.isEmpty(jsMethod)) return false;
        if (mLoadJSMethods == null) {
            mLoadJSMethods = new HashMap<>();
        }
        mLoadJSMethods.put(h5Action, jsMethod);
        return mLoadJSMethods.containsKey(h5Action);
    }

    /**
     * Returns null for empty data; malformed JSON throws, which invoke catches.
     */
    private <T> T parseObject(Class<T> clazz, String data) {
        if (TextUtils.isEmpty(data)) return null;
        return new Gson().fromJson(data, clazz);
    }

    /**
     * Reads the stored callback and calls it in the page with the two theme colors as a JSON
     * object, e.g.
     * javascript:setSkin({"buttonColor":"rgb(255,136,0)","buttonTextColor":"rgb(255,255,255)"}).
     * Nothing happens if no callback was stored.
     */
    private void getPageSkin() {
        if (mLoadJSMethods == null) {
            FSLogcat.d(TAG, "mLoadJSMethods is null");
            return;
        }

        String method = mLoadJSMethods.get(FSUserH5Activity.H5Action.GET_PAGE_SKIN);
        if (TextUtils.isEmpty(method)) {
            FSLogcat.d(TAG, "method is null");
            return;
        }

        int pageColor = ContextCompat.getColor(this, R.color.text_select);
        int pageTextColor = ContextCompat.getColor(this, R.color.dialog_text);

        PageSkin pageSkin = new PageSkin(pageColor, pageTextColor);
        FSLogcat.d(TAG, "pageSkin" + new Gson().toJson(pageSkin));
        mWebView.loadUrl(String.format("javascript:%1$s(%2$s)", method, new Gson().toJson(pageSkin)));
    }

    private void initWebSetting() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // 加载页面自适应窗口
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // 允许保存表格数据
        settings.setSaveFormData(true);
        settings.setSavePassword(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        settings.setSupportZoom(true);
        CookieManager.getInstance().setAcceptCookie(true);

        // Plugin state is only set on API levels above 8.
        if (Build.VERSION.SDK_INT > 8) {
            settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        }
        // 页面多窗口支持
        settings.setSupportMultipleWindows(true);
        mWebView.setLongClickable(true);
        mWebView.setScrollbarFadingEnabled(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setDrawingCacheEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    private void initListeners() {

        mErrorView.setOnRetryClick(new FSErrorView.OnRetryClick() {
            @Override
            public void retry(FSErrorView errorView) {
                // When the network is unavailable the tap does nothing and the error view stays
                // up; otherwise the WebView's current page is reloaded.
                if (FSDevice.Network.isAvailable(CreditActivity.this)) {
                    mErrorView.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                    mWebView.reload();
                }
            }
        });

        mBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the WebView's own back list, while the hardware back key uses
                // mUrlHistoryStack instead.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Builds a query on baseUrl, which must already end in "?". With a user it starts
     * "user_id=U&token=T&app_code=..."; without one it starts "&app_code=...", so no user fields
     * are sent. It adds "&commodity_id=" when set, jumpUrl as a raw dbredirect value, and for
     * BASE_URL only, currentUrl encoded as another dbredirect, so both can appear.
     */
    private String getAccessUrl(String baseUrl) {
        StringBuilder url = new StringBuilder(baseUrl);
        FSUserInfoEntity user = FSUser.getInstance().getUserInfo();
        if (null != user) {
            url.append("user_id=")
                    .append(user.getUser_id())
                    .append("&token=")
                    .append(user.getToken())
                    .append("&app_code=")
                    .append(FSApp.getInstance().getType())
                    .append("&alliance=")
                    .append(FSApp.getInstance().getSid())
                    .append("&version=")
                    .append(FSApp.getInstance().getVersion())
                    .append("&fudid=")
                    .append(FSApp.getInstance().getFudid())
                    .append("&business=")
                    .append("2");
            if (!TextUtils.isEmpty(commodity_id)) {
                url.append(COMMODITY_ID)
                        .append(commodity_id);
            }
            //兑换订单传入返回地址
            if (!TextUtils.isEmpty(jumpUrl)) {
                url.append("&dbredirect=")
                        .append(jumpUrl);
                //一次性使用jumpUrl
                jumpUrl = "";
            }
            //登录地址带上之前访问的URL
            if (!TextUtils.isEmpty(currentUrl) && TextUtils.equals(BASE_URL, baseUrl)) {
                url.append("&dbredirect=")
                        .append(URLEncoder.encode(currentUrl));
            }

        } else {
            url.append("&app_code=")
                    .append(FSApp.getInstance().getType())
                    .append("&alliance=")
                    .append(FSApp.getInstance().getSid())
                    .append("&version=")
                    .append(FSApp.getInstance().getVersion())
                    .append("&fudid=")
                    .append(FSApp.getInstance().getFudid())
                    .append("&business=")
                    .append("2");
            if (!TextUtils.isEmpty(commodity_id)) {
                url.append(COMMODITY_ID)
                        .append(commodity_id);
            }
            //兑换订单传入返回地址
            if (!TextUtils.isEmpty(jumpUrl)) {
                url.append("&dbredirect=")
                        .append(jumpUrl);
                //一次性使用jumpUrl
                jumpUrl = "";
            }
            //登录地址带上之前访问的URL
            if (!TextUtils.isEmpty(currentUrl) && TextUtils.equals(BASE_URL, baseUrl)) {
                url.append("&dbredirect=")
                        .append(URLEncoder.encode(currentUrl));
            }
        }
        return url.toString();
    }

    /**
     * The top of the stack is the page on screen. From [A,B,C], this pops C and then B and loads
     * B; loadUrl bypasses shouldOverrideUrlLoading, so doUpdateVisitedHistory pushes B back,
     * leaving [A,B]. With one entry or none, the activity finishes.
     */
    @Override
    public void onBackPressed() {
        if (mUrlHistoryStack.size() <= 1) {
            finish();
        } else {
            mUrlHistoryStack.pop();
            String url = mUrlHistoryStack.pop();
            mWebView.loadUrl(url);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 acts. Request 100 reloads the current page; request 101 rebuilds the
        // entry URL so it carries the current user's fields. Other request codes are ignored.
        switch (requestCode) {
            case 100:
                if (1 == resultCode) {
                    mWebView.reload();
                }
                break;
            case 101:
                if (1 == resultCode) {
                    if (mToFunM5) {
                        mWebView.loadUrl(getAccessUrl(CREDIT_RECORD_URL));
                    } else {
                        mWebView.loadUrl(getAccessUrl(BASE_URL));
                    }
                }

                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            // Forwards the pause so the WebView suspends its own work while the activity is in the
            // background.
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
        if (mWebView != null) {
            // The WebView is removed from its parent before destroy, then nulled, so the null
            // checks in onPause, onResume and the back icon skip it afterwards.
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        mUrlHistoryStack.clear();
        mCurrentUrlStack.clear();
        mToFunM5 = false;
    }


    /**
     * Returning true tells the WebView not to load the URL itself. tel: opens the dialer, and a
     * missing dialer is only logged. Links ending in .apk, or containing ".apk?", go to the system
     * viewer. Other http(s) links are recorded and loaded here. Any other scheme returns false, so
     * the WebView handles it.
     */
    private boolean shouldOverrideUrlLoading(WebView view, String url) {
        FSLogcat.d(TAG, "shouldOverrideUrlLoading \n " + url);
        Uri uri = Uri.parse(url);
        if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                FSLogcat.e(TAG, "dial->error:" + e.getMessage());
            }
            return true;
        } else if (url.startsWith("http://")
                || url.startsWith("https://")) {
            /**
             * apk 链接交给系统处理
             */
            if (url.endsWith(".apk") || url.contains(".apk?")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            } else {
                mCurrentUrlStack.push(url);
                view.loadUrl(url);
                currentUrl = url;
                return true;
            }
        } else {
            return false;
        }
    }


    /**
     * 自定义的WebChromeClient，处理页面标题和加载进度
     *
     */
    public class CreditWebChromeClient extends WebChromeClient {
        private ProgressBar mLoadingProgressBar;

        public CreditWebChromeClient(ProgressBar progressbar) {
            mLoadingProgressBar = progressbar;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {

            // A page title that merely contains "404" is treated as a failed load and shows the
            // error view.
            if (title.contains("404")) {
                mErrorView.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setProgress(progress);
            }
        }
    }

    /**
     * 自定义WebViewClient，处理web页面的状态回调
     */
    public class CreditWebViewClient extends WebViewClient {
        private ProgressBar mLoadingProgressBar;
        /**
         * True outside a load and false between onPageStarted and onPageFinished.
         */
        boolean mIsPageFinished = true;

        public CreditWebViewClient(ProgressBar progressbar) {
            mLoadingProgressBar = progressbar;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return CreditActivity.this.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FSLogcat.d(TAG, "onPageStarted");
            mIsPageFinished = false;
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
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
            // An empty title keeps the previous header text.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title)) {
                commonTitle.setText(title);
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                                           boolean isReload) {
            FSLogcat.d(TAG, "doUpdateVisitedHistory \n " + url);
            super.doUpdateVisitedHistory(view, url, isReload);
            // Draining the stack leaves url set to the oldest pending intercepted URL, which
            // replaces the callback's url; with nothing pending, the callback's own url is kept.
            while (mCurrentUrlStack.size() > 0) {
                url = mCurrentUrlStack.pop();
            }
            // Duplicates are skipped, so revisiting a page keeps its single entry at its original
            // position.
            if (!mUrlHistoryStack.contains(url)) {
                mUrlHistoryStack.push(url);
            }
            //历史记录中去掉登录地址
            String firstUrl = mUrlHistoryStack.get(0);
            if (!TextUtils.isEmpty(firstUrl) && firstUrl.contains(BASE_URL)) {
                mUrlHistoryStack.remove(0);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Saving the failing URL lets a later login URL built from BASE_URL send the user back
            // to it.
            currentUrl = failingUrl;
            mErrorView.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
        }
    }


    /**
     * Serialized by Gson into the argument of the page's skin callback; the JSON keys are the
     * field names.
     */
    public static class PageSkin implements Serializable {
        private String buttonColor;
        private String buttonTextColor;

        public PageSkin(int pageColor, int pageTextColor) {
            setButtonColor(pageColor);
            setButtonTextColor(pageTextColor);
        }

        public PageSkin() {
        }

        public String getButtonColor() {
            return buttonColor;
        }

        /**
         * Converts a color int to a CSS string and drops the alpha, e.g. 0xFFFF8800 becomes
         * "rgb(255,136,0)".
         */
        public void setButtonColor(int pageColor) {
            this.buttonColor = "rgb(" + Color.red(pageColor) + "," + Color.green(pageColor) + "," + Color.blue(pageColor) + ")";
        }

        public String getButtonTextColor() {
            return buttonTextColor;
        }

        public void setButtonTextColor(int pageTextColor) {
            this.buttonTextColor = "rgb(" + Color.red(pageTextColor) + "," + Color.green(pageTextColor) + "," + Color.blue(pageTextColor) + ")";
        }
    }

    /**
     * Parsed from the page's getPageSkin payload; its "callback" key names the JavaScript function
     * that receives the skin.
     */
    public static class GetPageSkin implements Serializable {
        private String callback;

        public String getCallback() {
            return callback;
        }

        public void setCallback(String callback) {
            this.callback = callback;
        }
    }

}
