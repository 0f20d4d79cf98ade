package com.didi.dimina.container.ui.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.RequiresApi;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.DiminaSdk;
import com.didi.dimina.container.R;
import com.didi.dimina.container.bean.JSAppConfig;
import com.didi.dimina.container.bean.TouchInterceptFrame;
import com.didi.dimina.container.bundle.BundleResolver;
import com.didi.dimina.container.monitor.Navigator;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.touch.TouchDrawView;
import com.didi.dimina.container.util.DiminaLog;
import com.didi.dimina.container.util.JsonUtil2;
import com.didi.dimina.container.util.SagaEventReporter;
import com.didi.dimina.webview.container.BaseWebViewClient;
import com.didi.dimina.webview.container.WebContainer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对DMWebView的额外包裹。
 */
public class DMWebViewContainer extends FrameLayout {

    /**
     * Read only in initView, so it must be set before a container is constructed for that
     * container to get the frame-drawing overlay.
     */
    public static boolean debugMode = false;

    /**
     * Parent of the WebView; in map mode it decides on each first-finger touch whether the gesture
     * reaches the WebView.
     */
    public TouchInterceptFrameLayout touchInterceptLayout;
    private MapInterceptFrameLayout mapInterceptLayout;
    // 绘制拦截点击事件的区域的 view
    private TouchDrawView touchDrawView;

    public DMWebView webView;
    public BundleResolver bundleResolver;
    private Navigator navigator;
    public DMMina mina;

    /**
     * Every entry is notified, in insertion order, from the inner client's page-finished and
     * load-error callbacks; an entry added twice is notified twice.
     */
    public final List<WebViewEventListener> webViewListeners = new ArrayList<>();

    public TitleChangeListener titleChangeListener;

    public DMWebViewContainer(Context context) {
        super(context);
        initView();
    }

    public DMWebViewContainer(Context context,
                              AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DMWebViewContainer(Context context,
                              AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The method reference binds the listener when this runs, so a null listener throws
     * NullPointerException while a WebView exists; onPageFinished also reads the stored field.
     */
    public void setChangeTitleListener(TitleChangeListener titleChangeListener) {
        this.titleChangeListener = titleChangeListener;
        if (webView != null) {
            webView.setOnTitleReceiveListener(this.titleChangeListener::onTitleChanged);
        }
    }

    public TitleChangeListener getChangeTitleListener() {
        return titleChangeListener;
    }

    /**
     * Requires a live WebView: once destroyAsync's release has run, webView is null and this
     * throws.
     */
    public void loadUrl(String url) {
        webView.loadPage(url);
    }

    public void bind(DMPage dmPage, DMMina info, Navigator navigator) {
        this.mina = info;
        this.navigator = navigator;
        bundleResolver = new BundleResolver(mina.config);
        webView.bind(this, dmPage, mina, navigator);
    }


    /**
     * Map mode is turned on only when the page config exists and its type is exactly "map"; an
     * empty path or a missing config turns it off.
     */
    public void applyPageConfig(String pagePath) {
        if (!TextUtils.isEmpty(pagePath)) {
            JSAppConfig.PageConfig pageConfig = getWebView().getDiminaMina().jsAppConfig.getPageConfig(pagePath);
            if (pageConfig != null && TextUtils.equals(pageConfig.type, "map")) {
                enableMapMode();
            } else {
                disableMapMode();
            }
        } else {
            disableMapMode();
        }
    }

    private void enableMapMode() {
        // Enables first-finger hit testing in the parent layout, so gestures that start outside
        // every frame are taken from the WebView.
        touchInterceptLayout.setInterceptEnabled(true);
        // 可用于事件穿透
        webView.setBackgroundColor(Color.argb(1, 255, 255, 255));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // Posted so the layout's width and height are read on a later UI-thread pass instead of
        // now, when a view not yet laid out reports 0. The single frame keyed "-1" takes the
        // layout's size, so first-finger touches inside it reach the WebView.
        touchInterceptLayout.post(new Runnable() {
            @Override
            public void run() {
                Map<String, TouchInterceptFrame> frames = new HashMap<>();
                TouchInterceptFrame frame = new TouchInterceptFrame();
                frame.height = touchInterceptLayout.getHeight();
                frame.width = touchInterceptLayout.getWidth();
                frames.put("-1", frame);
                touchInterceptLayout.setFrames(frames);
            }
        });
    }

    private void disableMapMode() {
        // The frame set is left as it is; with interception off the parent layout ignores it.
        touchInterceptLayout.setInterceptEnabled(false);
        webView.setBackgroundColor(getResources().getColor(R.color.dimina_color_FFFFFF));
        webView.setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    /**
     * touchInterceptLayout must already be found, since the WebView is added into it as a
     * full-size child.
     */
    public void createWebView() {
        webView = new DMWebView(getContext());
        webView.setLayoutParams(new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT));
        touchInterceptLayout.addView(webView);
        webView.setBackgroundColor(getResources().getColor(R.color.dimina_color_00000000));
        webView.setNeedShowProgressBar(false);

        webView.setWebViewClient(new InterceptWebViewClient(webView));

        WebSettings settings = webView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setSupportZoom(false);
        settings.setDisplayZoomControls(false);

        settings.setAllowFileAccess(true);

        // 对文件访问的控制
        settings.setAllowContentAccess(true);

        // 关闭 WebView 的长按监听
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    private void initView() {
        // Inflating into this attaches the layout's views as children here, so the findViewById
        // calls below can resolve them.
        LayoutInflater.from(getContext()).inflate(R.layout.dimina_ride_webview_view, this);
        touchInterceptLayout = findViewById(R.id.touch_intercept_fl);
        mapInterceptLayout = findViewById(R.id.map_intercept_fl);
        ImageView debugMarkIcon = findViewById(R.id.debug_mark_icon);

        // 创建并初始化 DMWebView
        createWebView();

        if (debugMode) {
            // Added after the WebView, so it is drawn over the page. It is inflated with a null
            // parent and then given full-size params explicitly.
            touchDrawView = (TouchDrawView) LayoutInflater.from(getContext())
                .inflate(R.layout.dimina_touch_draw_view, null);
            touchInterceptLayout.addView(touchDrawView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        }

        if (DiminaSdk.config.isDebug) {
            debugMarkIcon.setVisibility(VISIBLE);
        }
    }

    public TouchInterceptFrameLayout getTouchInterceptFrameLayout() {
        return touchInterceptLayout;
    }

    /**
     * Null unless debugMode was true when this container was constructed.
     */
    public TouchDrawView getTouchDrawView() {
        return touchDrawView;
    }

    /**
     * The release runs on a later pass of the WebView's queue, not inside this call; the null
     * check covers only the post itself.
     */
    public void destroyAsync() {
        if (webView != null) {
            webView.post(this::releaseWebView);
        }
    }

    /**
     * Detaches the WebView before tearing it down, blanks the page, turns script off and destroys
     * it. Clearing the field makes getWebView return null and makes the error callbacks skip
     * reporting.
     */
    private void releaseWebView() {
        ViewParent parent = webView.getParent();
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.clearHistory();
        webView.loadUrl("about:blank");
        webView.freeMemory();
        webView.stopLoading();
        // 停掉所有定时器等
        webView.getSettings().setJavaScriptEnabled(false);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }


    /**
     * Null once destroyAsync's release has run.
     */
    public DMWebView getWebView() {
        return webView;
    }

    public Navigator getNavigator() {
        return navigator;
    }

    /**
     * Turns the map layer's consumption of unhandled touches on or off.
     */
    public void setMapInterceptFrameLayout(boolean enable) {
        mapInterceptLayout.setInterceptEnabled(enable);
    }

    public void addWebViewListener(WebViewEventListener webViewEventListener) {
        webViewListeners.add(webViewEventListener);
    }


    /**
     * Reads the container's mina, bundleResolver, listeners and webView directly, so what it does
     * depends on bind having run and on release not having cleared webView yet.
     */
    private class InterceptWebViewClient extends BaseWebViewClient {

        private WebViewClient delegate;

        InterceptWebViewClient(WebContainer container) {
            super(container);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // The title reaches the listener only when it is non-empty, not an http or https URL,
            // and not ending in .html or .js; e.g. "index.html" is dropped while "Orders" is
            // passed on.
            String title = webView.getTitle();

            // 网页标题会出现来自 js 文件地址的
            if (!TextUtils.isEmpty(title)
                && !URLUtil.isNetworkUrl(title)
                && !title.endsWith(".html")
                && !title.endsWith(".js")) {
                if (titleChangeListener != null) {
                    titleChangeListener.onTitleChanged(title);
                }
            }

            // Listeners are told about every finished page, whether or not the title was
            // forwarded.
            for (WebViewEventListener webViewEventListener : webViewListeners) {
                webViewEventListener.onPageFinished2(webView, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("fusion://")) {
                if (url.startsWith("fusion://invokeNative")) {
                    bridge.invokeNative(url);
                    return true;
                } else if (url.startsWith("fusion://callbackNative")) {
                    bridge.callbackNative(url);
                    return true;
                }
            } else if (url.startsWith("tel")) {
                // Any URL starting with "tel" opens the dialer. NEW_TASK allows the start from a
                // non-activity context, and if the start throws, the URL falls through like any
                // other.
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    view.getContext()
                        .startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Returning true above stops the WebView from loading the URL itself; here the
            // delegate decides when it is non-null, otherwise the base client does.
            return delegate == null ? super.shouldOverrideUrlLoading(view, url) :
                delegate.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
            DiminaLog.logInfo("webview interceptReq, url===" + s);
            if (isDiFileUrl(s)) {
                WebResourceResponse response = null;
                try {
                    String localPath = bundleResolver.getLocalPath(s);
                    final InputStream inputStream = new FileInputStream(localPath);
                    String mimeType;
                    String ex = MimeTypeMap.getFileExtensionFromUrl(s);
                    if (TextUtils.isEmpty(ex)) {
                        mimeType = "*/*";
                    } else {
                        if (ex.equals("js")) {
                            mimeType = "application/x-javascript";
                        } else {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ex);
                        }
                    }
                    response = new WebResourceResponse(mimeType, "UTF-8", inputStream);
                } catch (Exception e) {
                    // A missing file or a resolver failure is reported with code 1001, the URL and
                    // the stack trace, and null is returned; a failure while reporting is ignored.
                    try {
                        Map<String, String> data = new HashMap<>();
                        data.put("url", s);
                        data.put("error", Log.getStackTraceString(e));
                        SagaEventReporter.reportError(mina.minaIndex, "WebviewException", 1001,
                            JsonUtil2.toJson(data));
                    } catch (Exception exception) {
                        // no op
                    }
                }
                return response;
            } else {
                return super.shouldInterceptRequest(webView, s);
            }
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
            WebResourceResponse response = null;
            try {
                String s = webResourceRequest.getUrl()
                    .toString();
                DiminaLog.logInfo("webview interceptReq2, url===" + s);
                if (isDiFileUrl(s)) {
                    response = shouldInterceptRequest(webView, s);
                } else {
                    response = super.shouldInterceptRequest(webView, webResourceRequest);
                }
            } catch (Exception e) {
                e.printStackTrace();
                DiminaLog.logError("shouldInterceptRequest 发生异常, " + e.toString());
                if (mina != null) {
                    SagaEventReporter.reportInterceptorRequestError(mina.minaIndex, webResourceRequest, e);
                }
            }
            return response;
        }

        private boolean isDiFileUrl(String url) {
            return !TextUtils.isEmpty(url) && url.startsWith("difile://");
        }

        @Override
        public void onLoadResource(WebView webView, String url) {
            // A URL ending in "origin=" gets "localhost" appended before the base client sees it,
            // e.g. "...?origin=" becomes "...?origin=localhost".
            super.onLoadResource(webView, url.endsWith("origin=") ? url + "localhost" : url);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
            // Reporting and listener calls happen only while the container still holds its
            // WebView, so errors after release go unreported.
            if (DMWebViewContainer.this.webView != null) {
                DMMina DMMina = DMWebViewContainer.this.webView.getDiminaMina();
                if (DMMina != null) {
                    try {
                        // Concatenating with "" turns any version value into a string, "null"
                        // included.
                        String version = DMMina.config.appInfo.version + "";
                        String errorStr = "";
                        if (error != null) {
                            errorStr = error.toString();
                            // errorStr starts as error.toString(). On API 23+ with a description
                            // it becomes code#description, and on API 21+ "#url:" plus the URL is
                            // appended, e.g. code 5, description D and URL U give "5#D#url:U".
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && error.getDescription() != null) {
                                errorStr = error.getErrorCode() + "#" + error.getDescription()
                                    .toString();
                            }

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                if (request != null) {
                                    if (request.getUrl() != null) {
                                        errorStr = errorStr + "#" + "url:" + request.getUrl();
                                    }
                                }
                            }
                        }
                        String currentPage = webView.getUrl();
                        SagaEventReporter.reportBundleLoadError(DMMina.minaIndex, currentPage, version, errorStr);
                    } catch (Exception e) {
                        // no op
                    }
                }
                // Listeners are skipped when the request is null.
                for (WebViewEventListener webViewEventListener : webViewListeners) {
                    if (request != null) {
                        webViewEventListener.onLoadError(webView, request.getUrl().toString());
                    }
                }
            }
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (DMWebViewContainer.this.webView != null) {
                DMMina DMMina = DMWebViewContainer.this.webView.getDiminaMina();
                if (DMMina != null) {
                    try {
                        String version = DMMina.config.appInfo.version;
                        String currentPage = webView.getUrl();
                        String errorStr = errorCode + "#" + description;
                        errorStr = errorStr + "#" + "url:" + failingUrl;
                        SagaEventReporter.reportBundleLoadError(DMMina.minaIndex, currentPage, version, errorStr);
                    } catch (Exception e) {
                        // no op
                    }
                }
            }
            for (WebViewEventListener webViewEventListener : webViewListeners) {
                webViewEventListener.onLoadError(webView, failingUrl);
            }
        }

        @SuppressWarnings("deprecation")
        @TargetApi(Build.VERSION_CODES.M)
        @Override
        public void onReceivedHttpError(WebView webView, WebResourceRequest request,
                                        WebResourceResponse errorResponse) {
            super.onReceivedHttpError(webView, request, errorResponse);
            if (DMWebViewContainer.this.webView != null) {
                DMMina DMMina = DMWebViewContainer.this.webView.getDiminaMina();
                if (DMMina != null) {

                    try {
                        String version = DMMina.config.appInfo.version;
                        String currentPage = webView.getUrl();
                        Uri url = request.getUrl();
                        StringBuilder description = new StringBuilder();
                        if (url != null) {
                            description.append(url.getScheme())
                                .append("://")
                                .append(url.getHost())
                                .append(url.getPath());
                        }
                        int errorCode = errorResponse != null ? errorResponse.getStatusCode() : 0;
                        String errorStr = errorCode + "#" + "url:" + url;

                        SagaEventReporter.reportBundleLoadError(DMMina.minaIndex, currentPage, version, errorStr);
                        for (WebViewEventListener webViewEventListener : webViewListeners) {
                            webViewEventListener.onLoadError(webView, description.toString());
                        }
                    } catch (Exception e) {
                        // no op
                    }
                }
            }
        }

    }

    /**
     * Receives page titles from the WebView and, after the filter in onPageFinished, from the
     * inner client.
     */
    public interface TitleChangeListener {
        void onTitleChanged(String title);
    }

    public interface WebViewEventListener {
        void onPageFinished2(WebView webView, String url);

        void onLoadError(WebView webView, String url);
    }

}
