/*
 * Hosts a hybrid web page in a Fragment: onCreate builds a HybridModel from the fragment
 * arguments, and onViewCreated finds the web view, error view and optional title bar, wires its
 * own web and chrome clients, and loads the model's URL when it is a network URL. The fragment
 * also serves as UI handler, file-chooser launcher and bridge context, so clients and bridge
 * modules call back into it for title, visibility, error-view and share events. File choosing
 * keeps the pending callback and chooser in fields between launchChooser and onActivityResult
 * under request code 150. Lifecycle events go to the running-state module, and onDestroy pauses
 * media and tears the web view down.
 */
package com.bralavan.chengxin.hybird.hybird;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.onehybrid.HybridModule;
import com.didi.onehybrid.b.JavascriptBridge;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.R;
import com.bralavan.chengxin.hybird.util.LayoutHeightHelper;
import com.bralavan.chengxin.hybird.util.ViewFinder;
import com.bralavan.chengxin.core.hybird.titlebar.WebTitleLeftView;
import com.bralavan.chengxin.hybird.hybird.share.ShareEntry;
import com.bralavan.chengxin.hybird.hybird.titlebar.WebTitleBar;
import com.bralavan.chengxin.hybird.hybird.share.ShareHelper;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.PageModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.RunningStateModule;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.ShareModule;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5 Fragment
 *
 */
public class HybridFragment extends Fragment implements UpdateUIHandler, FileChooserLauncher, HybridWebCallback {

    /**
     * Declares no methods; its only use here is as the type of the public hook field.
     */
    interface HybridFragmentHook {


    }


    /**
     * Both delegates dereference getWebView() directly, so they need a web view that initWebView
     * actually found.
     */
    public boolean canGoBack2() {
        return getWebView().canGoBack();
    }
    public void goBack2() {
        getWebView().goBack();
    }



    /**
     * Set by initWebView; stays null if the layout holds no CxFusionWebView.
     */
    public FusionWebView webView;
    /**
     * Built in onCreate, then read for the URL, title and title-bar flags during view setup and
     * when retrying.
     */
    public HybridModel model;
    public HybridFragmentHook hook;
    /**
     * Run by the title bar's back button without a null check, so it has to be assigned before the
     * user can tap back.
     */
    public Runnable backPressedCallback;


    private View errorView;
    private WebTitleBar webTitleBar;
    private WebTitleLeftView titleLeftView;
    //文件选择
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Chooser from the latest launchChooser; onActivityResult asks it first so a capture written
     * to its temp file takes priority.
     */
    private FileChooser fileChooser;

    /**
     * 点击加载失败文案重试的处理逻辑
     *
     * @param view 失败页面View
     */
    private void reloadPage(View view) {
        // When the failed load left about:blank as the current URL, history is walked back with n
        // = -1, -2, … to the nearest real URL; with history [A, about:blank] at index 1, n = -1
        // yields A.
        String url = webView.getUrl();
        // 页面加载失败后，把默认的"about:blank"处理掉
        if (TextUtils.equals(url, "about:blank")) {
            WebBackForwardList historyList = webView.copyBackForwardList();
            int n = -1;
            while (true) {
                // canGoBackOrForward(n) confirms that currentIndex + n is a valid entry before
                // getItemAtIndex reads it; when history runs out, url becomes empty.
                if (!webView.canGoBackOrForward(n)) {
                    url = "";
                    break;
                }
                WebHistoryItem item = historyList.getItemAtIndex(historyList.getCurrentIndex() + n);
                url = item == null ? null : item.getUrl();
                if (url != null && !url.equals("about:blank")) {
                    break;
                }
                n--;
            }
        }
        // Covers both a null getUrl() and the empty value from an exhausted history walk, which
        // then reload the model's original URL.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(model.getUrl());
        }
    }

    /**
     * Attached in onViewCreated and detached in onDestroyView, so it lives exactly as long as the
     * view.
     */
    private LayoutHeightHelper lifecycleHelper;
    private String placeholder = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        model = new HybridModel.ModelBuilder(getArguments()).build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must contain webview_error_view, because bindErrorView uses it without a null
        // check; the title bar is optional.
        return inflater.inflate(R.layout.fragment_webview, container, false);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleHelper = new LayoutHeightHelper();
        lifecycleHelper.attach(this);
        rootView = view;
        initViews(view);
    }

    private View rootView;
    /**
     * init views
     *
     * @param view view
     */
    private void initViews(View view) {
        // The web view is located by class rather than by id.
        initWebView(new ViewFinder(view));
        bindErrorView(view);
        bindTitleBar(view);
    }

    /**
     * The page's title bar: its title, back (the container's back) and close (closes the
     * container, shown on pages stacked on another), shown unless the page asked for none.
     */
    private void bindTitleBar(View view) {
        webTitleBar = view.findViewById(R.id.hybrid_title_bar);
        if (webTitleBar == null) {
            return;
        }
        titleLeftView = new WebTitleLeftView(view.getContext());
        titleLeftView.setBackListener(v -> backPressedCallback.run());
        titleLeftView.setCloseListener(v -> getActivity().finish());
        // The back arrow shows only when the model says there is somewhere to go back to.
        titleLeftView.findViewById(R.id.titlebar_left_back).setVisibility(model.hasGoBack() ? View.VISIBLE : View.GONE);
        webTitleBar.setLeftView(titleLeftView);
        webTitleBar.setTitleName(model.getTitle());
        // The initial flags go through the same handlers the page uses later, so starting state
        // and page-driven changes share one code path.
        onPageVisibilityChanged(model.isShouldShowClose());
        onNavigationStateChanged(model.hasTitleBar());
    }
    private void bindErrorView(View view) {
        // bind failed view.
        errorView = view.findViewById(R.id.webview_error_view);
        // Tapping the error view retries the load through reloadPage.
        errorView.setOnClickListener(this::reloadPage);
    }


    private void initWebView(ViewFinder webViewFinder) {
        webView = webViewFinder.findViewByClass(CxFusionWebView.class);
        if (webView == null) {
            // With no web view the method stops here, and the clients, user agent and initial load
            // are never set up.
            return;
        }
        WebSettings settings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Keeps HTTPS pages from loading HTTP resources on API 21+.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Both clients receive this fragment, so page events come back through the
        // HybridWebCallback methods below.
        HybridWebViewClient webClient = new HybridWebViewClient(this);
        webView.setUpdateUIHandler(this);
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new HybridWebChromeClient(this));
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        OmegaSDK.addJsOmegaSDK(webView);
        if (getActivity() != null) {
            // The app's package name is appended to the user agent only while the fragment is
            // attached to an activity.
            webView.appendUserAgent(getActivity().getPackageName());
        }

        // 加载数据
        String url = model.getUrl();
        // Only http and https URLs are loaded here; any other scheme leaves the page blank.
        if (URLUtil.isNetworkUrl(url)) {
            webView.loadUrl(url);
        }
    }






    /**
     * Handle back press through the page module's back press listener rather
     * than closing this WebView container.
     *
     * @return true - The Activity will do nothing after this call
     * false - use as usual
     */
    public boolean handleBackPress() {
        // False is returned when there is no web view, no PageModule or no registered listener,
        // and the caller then handles back as usual.
        if (webView == null) {
            return false;
        }
        PageModule pageModule = getModule(PageModule.class);
        if (pageModule == null) {
            return false;
        }
        if (pageModule.getBackPressListener() == null) {
            return false;
        }
        pageModule.getBackPressListener().respond();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // getModule returns null when there is no web view or the module is not registered, so
        // both lifecycle hooks check for null.
        RunningStateModule runningModule= getModule(RunningStateModule.class);
        if (runningModule != null) {
            runningModule.onRunningInForeground();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        RunningStateModule runningModule= getModule(RunningStateModule.class);
        if (runningModule != null) {
            runningModule.onRunningInBackground();
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (lifecycleHelper != null) {
            lifecycleHelper.detach();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //关闭音频，避免出现webview退出但是声音还在的情况
        FusionWebView webview = getWebView();
        if (webview != null) {
            // The script gathers every audio and video element and pauses each one inside its own
            // try, so one failing element does not stop the rest.
            webview.loadUrl("javascript:(function(){Array.prototype.slice.call(document.getElementsByTagName('audio'))"
                    + ".concat(Array.prototype.slice.call(document.getElementsByTagName('video')))"
                    + ".forEach(function(av){try{av.pause();}catch(e){console.log(e.stack);}});"
                    + "})();");
            webview.clearFocus();
            webview.removeAllViews();
            // Called last, after focus is cleared and child views are removed.
            webview.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is checked first; request 150 is handled in both branches, so a picker
        // request always receives an answer.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    getWebView().reload();
                    break;
                case 150:
                    if (filePathCallback != null) {
                        // Without a stored chooser only the Intent is parsed; with one, a
                        // non-empty temp file takes priority.
                        Uri[] results = fileChooser == null ? FileChooser.parseResultUris(resultCode, data)
                                : fileChooser.getResultUris(resultCode, data);
                        filePathCallback.onReceiveValue(results);
                        // Cleared after delivery so the same request is never answered twice.
                        filePathCallback = null;
                    }
                    break;
                case 151:
                    CxLogger.getLogger().logDebug("Sug", "REQUEST_CODE_GOTO_SUG");
                    if (requestCode == 151 && resultCode == Activity.RESULT_OK && null != data) {
                        PageModule pageModule = getModule(PageModule.class);
                        if (pageModule != null) {
                            // The returned Intent is handed to PageModule as-is.
                            pageModule.onGetLatLngResult(data);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (requestCode) {
                case 150:
                    if (filePathCallback != null) {
                        // A null value tells the page that nothing was chosen; the temp file is
                        // not consulted on a non-OK result.
                        filePathCallback.onReceiveValue(null);
                        filePathCallback = null;
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public FusionWebView getWebView() {
        return webView;
    }


    /**
     * 根据class获取一个module
     * @param zazz
     *           module的class
     * @return 返回一个T类型的,指定的module
     */
    protected final <T extends HybridModule> T getModule(Class<T> zazz) {
        FusionWebView webView = getWebView();
        // Null when there is no web view; the cast is unchecked, and its type comes from the class
        // passed in.
        return webView == null ? null : (T) webView.getModule(zazz);
    }



    private void showShareDialog(List<ShareEntry> shareEntries, final CallbackFunction bridgeCallback, final String
            callbackName) {
        // A new ShareHelper is created on each call and kept in shareController.
        shareController = new ShareHelper();
        if (shareEntries == null || shareEntries.isEmpty()) {
            return;
        }
        // One result object is shared by all callbacks of this dialog, so every onShareResult
        // overwrites the same fields.
        final JSONObject result = new JSONObject();
        shareController.showShareDialog(getActivity(), shareEntries, new ShareCallback.ShareCompleteCallback() {
            @Override
            public void onSuccess(SharePlatform platform) {
                // Result tags: 0 for success, 1 for failure, 2 for cancel.
                onShareResult(platform.platformName(), callbackName, result, 0, bridgeCallback);
            }

            @Override
            public void onFail(SharePlatform platform) {
                onShareResult(platform.platformName(), callbackName, result, 1, bridgeCallback);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                onShareResult(platform.platformName(), callbackName, result, 2, bridgeCallback);
            }

            @Override
            public void onComplete() {
                // 分享结束后重新加载页面
                if (webView != null) {
                    // Once sharing ends, the page is reloaded if the web view still exists.
                    webView.reload();
                }
            }

        });
    }


    private ShareHelper shareController;
    /**
     * 分享回调
     *
     * @param shareType
     *             分享平台名称
     * @param callbackName
     *             分享回调js
     * @param shareResult
     *             分享结果的对象
     * @param resultTag
     *             分享结果的标签
     * @param bridgeCallback
     *             分享结果的bridge回调
     */
    public void onShareResult(String shareType, String callbackName, JSONObject shareResult, int resultTag, CallbackFunction
            bridgeCallback) {
        try {
            // A JSONException is ignored so the callbacks below still fire, possibly with fewer
            // fields.
            shareResult.put("share_result", resultTag);
            shareResult.put("channel", ShareModule.getChannelName(shareType));
        } catch (JSONException ex) {
            // ignore exception.
        }
        // Both the bridge callback and a named JS function can receive the result; an empty
        // callbackName skips the JS call.
        if (bridgeCallback != null) {
            bridgeCallback.onCallBack(shareResult);
        }
        if (!TextUtils.isEmpty(callbackName)) {
            this.callJs(callbackName, shareResult.toString());
        }
    }
    private List<ShareEntry> shareEntries;
    @Override
    public void dispatch(String event, Object... param) {
        // "init_entrance" stores the entries for a later "invoke_entrance"; if invoke comes first,
        // shareEntries is null and showShareDialog returns without showing anything.
        if ("init_entrance".equals(event)) {
            if (param == null || param.length <= 0 || !(param[0] instanceof List)) {
                return;
            }
            shareEntries = (List<ShareEntry>) param[0];
        } else if ("invoke_entrance".equals(event)) {
            // The invoke path sends its result only to the bridge callback, because the JS
            // callback name is empty.
            final CallbackFunction bridgeCallback = (CallbackFunction) param[0];
            showShareDialog(shareEntries, bridgeCallback, "");
        }
    }

    /**
     * 调用webView的js
     *
     * @param jsName
     *             js的名称
     * @param jsParam
     *             js的参数
     */
    private void callJs(String jsName, String jsParam) {
        if (webView == null) {
            return;
        }
        JavascriptBridge jsBridge = webView.getJavascriptBridge();
        if (jsBridge == null) {
            return;
        }
        String callUrl;
        if (jsParam == null) {
            callUrl = "javascript:" + jsName + "()";
        } else {
            // For example, jsName "onShare" with jsParam {"share_result":0} becomes
            // javascript:onShare({"share_result":0}).
            callUrl = "javascript:" + jsName + "(" + jsParam + ")";
        }
        jsBridge.executeJavascript(callUrl);
    }


    @Override
    public void hideErrorView(String s) {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public FileChooserHandler getChooserHandler() {
        // A new handler is created per request and bound to this fragment as its launcher.
        return new FileChooserHandler(getWebView(), this);
    }

    @Override
    public void showErrorView(String s, int errorCode, String message) {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void launchChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooser fileChooser) {
        this.filePathCallback = filePathCallback;
        this.fileChooser = fileChooser;
        // 150 is the request code that onActivityResult matches to deliver the chosen Uris.
        startActivityForResult(fileChooser.createIntent(), 150);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {

    }

    @Override
    public void onLoadingStateChanged(boolean loadingState) {

    }

    @Override
    public void onPageFinished(String s) {

    }

    @Override
    public boolean shouldOverrideUrl(String s) {
        // Returning false never intercepts a URL.
        return false;
    }

    @Override
    public void onPageVisibilityChanged(boolean b) {
        if (titleLeftView != null) {
            // True shows the close button and false hides it.
            titleLeftView.closeButton.setVisibility(b ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onPageTitleChanged(String s) {
        if (webTitleBar != null) {
            webTitleBar.setTitleName(s);
        }
    }

    @Override
    public void onNavigationStateChanged(boolean navigation) {
        if (webTitleBar != null) {
            // False hides the whole title bar, not just its title.
            webTitleBar.setVisibility(navigation ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final UpdateUIHandler getUpdateUIHandler() {
        return this;
    }
}
