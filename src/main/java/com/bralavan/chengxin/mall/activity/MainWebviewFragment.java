/*
 * Hosts one web page behind the app's main tabs, with a loading overlay while pages load and an
 * error view that retries when tapped. A tab change reaches the page as a switchTab call on the
 * JavaScript bridge. The requested tab is remembered so onPageFinished can send it again on the
 * first load or after a reload from about:blank. After each title or finished load, the URL is
 * matched against UrlPaths patterns to set the title, status bar text, IM entry view, back control
 * and host title bar. Back presses go first to the PageModule's listener and otherwise walk the
 * history, while results from other activities are passed to the PageModule.
 */
package com.bralavan.chengxin.mall.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.didi.beatles.im.access.exportUI.IMMessageEnterView;
import com.didi.onehybrid.callback.JsCallback;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.sdk.util.NetworkUtil;
import com.didi.unifylogin.api.LoginApi;
import com.bralavan.chengxin.base.login.LoginChecker;
import com.bralavan.chengxin.core.utils.StatusBarUtil;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.hybird.BaseWebFragment;
import com.bralavan.chengxin.hybird.hybird.bridgemodules.PageModule;
import com.bralavan.chengxin.mall.R;
import com.bralavan.chengxin.mall.config.UrlPaths;
import com.bralavan.chengxin.mall.page.TitleBarCallback;
import com.bralavan.chengxin.mall.track.ImTracker;
import com.bralavan.chengxin.utils.StringUtils;
import com.bralavan.chengxin.utils.spm.SpmTracker;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class MainWebviewFragment extends BaseWebFragment {

    /**
     * Each tab carries the page path that buildSwitchTabJson sends as "path".
     */
    public enum TabType {
        Home("/pages/webLoadingPage/index"),
        Classify("/pages/classification/classification/classification"),
        ShopCart("/pages/shopCart/shopCart/shopCart"),
        Mine("/pages/mine/index");
        private String path;

        TabType(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Last tab and params passed to switchTab, kept even when the bridge was not ready so
     * onPageFinished can send them later.
     */
    private TabType tabType;
    private Map<String, Object> tabParams;
    /**
     * URL at the end of the previous onPageFinished; about:blank here means the next finished load
     * is a reload from the error state.
     */
    private String lastUrl;

    public static synchronized MainWebviewFragment newInstance(String url) {
        MainWebviewFragment fragment = new MainWebviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("webview_url", url);
        bundle.putBoolean("webview_has_title_bar", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Becomes true on the first finished load, so the stored tab is sent only once through that
     * branch.
     */
    private boolean pageLoadedOnce;
    private RelativeLayout loadingLayout;
    private View webErrorView;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    /**
     * Non-null only while the current URL matches the IM entry path.
     */
    private IMMessageEnterView imEnterView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fusion_macaroon, container, false);
        webErrorView = view.findViewById(R.id.web_error_view);
        loadingLayout = view.findViewById(R.id.rl_loading);
        Button btn = view.findViewById(R.id.error_btn);
        // Retry on tap. When the view shows about:blank, the handler walks back through the
        // history to the nearest entry that is not blank; if there is none, it loads webModel's
        // URL. For example, history [A, about:blank] at index 1 reloads A.
        webErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = fusionWebView.getUrl();
                if (TextUtils.equals(url, "about:blank")) {
                    WebBackForwardList webBackForwardList = fusionWebView.copyBackForwardList();
                    int offset = -1;
                    while (true) {
                        // Stops once the offset reaches past the first history entry, leaving an
                        // empty URL so the fallback is used.
                        if (!fusionWebView.canGoBackOrForward(offset)) {
                            url = "";
                            break;
                        }
                        WebHistoryItem item = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + offset);
                        url = item == null ? null : item.getUrl();
                        if (url == null || url.equals("about:blank")) {
                            offset--;
                        } else {
                            break;
                        }
                    }
                }
                // A current URL that is not about:blank skips the walk and is reloaded as is.
                if (!StringUtils.isEmpty(url)) {
                    fusionWebView.loadUrl(url);
                } else {
                    fusionWebView.loadUrl(webModel.getUrl());
                }
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChecker.getInstance().interceptIfNotLoggedIn(getActivity(), true);
            }
        });
        loadingImage = view.findViewById(R.id.iv_loading);
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null) {
            // Tab pages start with the title bar's left element hidden; applyPageState shows it
            // again for pages that are not nav-hidden.
            titleBar.setLeftVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scroll bars are turned off on every resume, and a shown IM entry view refreshes its
        // state.
        fusionWebView.setHorizontalScrollBarEnabled(false);
        fusionWebView.setVerticalScrollBarEnabled(false);
        if (imEnterView != null) {
            imEnterView.refresh();
        }
    }

    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
        webErrorView.setVisibility(View.GONE);
        // The loading drawable is set again on each page start and started only if it is an
        // AnimationDrawable, since only that type can be started.
        loadingImage.setImageResource(R.drawable.web_loading_animation);
        if (loadingImage.getDrawable() instanceof AnimationDrawable) {
            loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();
            loadingAnimation.start();
        }
    }

    /**
     * Called from both onPageFinished and onProgressChanged; loadingAnimation stays null if the
     * drawable was never an AnimationDrawable.
     */
    private void stopLoading() {
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingImage.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onPageFinished(String s) {
        super.onPageFinished(s);
        CxLogger.getLogger().logInfo("web", "onPageFinished url=" + getWebView().getUrl());
        stopLoading();
        // A finished load that moves from about:blank (lastUrl) to a real page sends the stored
        // tab again. Otherwise the first finished load sends it once, which covers switchTab calls
        // made before the bridge existed.
        if (tabType != null && fusionWebView != null && !"about:blank".equalsIgnoreCase(fusionWebView.getUrl())
                && "about:blank".equalsIgnoreCase(lastUrl)) {
            // 页面重新加载，设置默认tab
            switchTab(tabType, tabParams);
        } else if (!pageLoadedOnce) {
            pageLoadedOnce = true;
            if (tabType != null) {
                switchTab(tabType, tabParams);
            }
        }
        // lastUrl is updated after the tab check, so that check compares against the previous
        // load.
        if (fusionWebView != null) {
            lastUrl = fusionWebView.getUrl();
        }
        // Title and bar state are applied on every finished load, not only when a title arrives.
        applyPageState(titleBar.getTitle());
        updateBackState();
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
        // Progress of 100 or more also hides the overlay, apart from onPageFinished.
        if (i >= 100) {
            stopLoading();
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        super.onReceivedTitle(title);
        CxLogger.getLogger().logInfo("web", getWebView().getUrl() + "  title=" + title);
        applyPageState(title);
    }

    /**
     * Returns early without a title bar or a URL. An empty or about:blank title clears the shown
     * title. NO_TITLE_PATH pages get light status bar text. The IM entry view follows the URL, and
     * nav-hidden pages end with the left element hidden and no back setup.
     */
    private void applyPageState(String title) {
        String url = getWebView().getUrl();
        if (titleBar == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (StringUtils.isEmpty(title) || title.equals("about:blank")) {
            titleBar.setTitleName("");
        } else {
            titleBar.setTitleName(title);
        }

        // 设置状态栏颜色
        titleBar.onUrlChanged(url);
        if (urlContains(url, UrlPaths.NO_TITLE_PATH)) {
            if (getContext() instanceof Activity) {
                StatusBarUtil.setStatusBarDarkText((Activity) getContext(), false);
            }
        }
        //im 入口的展示
        updateImEnterView(url);
        //是否展示 标题栏
        if (isNavHiddenUrl(url)) {
            titleBar.setLeftVisible(false);
            return;
        } else if (!(urlContains(url, UrlPaths.NO_TITLE_PATH)) && !url.contains("about:blank")) {
            CxLogger.getLogger().logInfo("test", "currentPath=" + url);
            setPageTitleVisible(true);
        }
        titleBar.setLeftVisible(true);
        final FusionWebView webView = getWebView();
        if (navBar != null) {
            navBar.backView.setVisibility(View.GONE);
            // The nav bar's own back view is hidden, and its back action goes through
            // goBackInWebView so the page can handle back first.
            navBar.setBackListener(view -> goBackInWebView(webView, view));
        }
    }

    /**
     * A back listener registered on the PageModule takes the press; only when there is none does
     * the web view step back one entry.
     */
    private void goBackInWebView(FusionWebView webView, View v) {
        if (handleBackPress()) {
            // already handled by PageModule
            return;
        }
        webView.goBack();
    }

    /**
     * Shows the entry view on IM entry pages. Elsewhere it hides the view and drops the reference,
     * so a later IM entry page inflates and adds a new one.
     */
    private void updateImEnterView(String url) {
        if (urlContains(url, UrlPaths.IM_ENTRY_PATH)) {
            showImEnterView();
        } else {
            if (imEnterView != null) {
                imEnterView.setVisibility(View.GONE);
                imEnterView = null;
            }
        }
    }

    /**
     * Inflates a new entry view, when none is shown yet, and adds it to the title bar's right side.
     */
    private void showImEnterView() {
        if (imEnterView != null) {
            return;
        }
        // Inflated without a parent; the whole inflated layout, not only the IM view, is added to
        // the title bar.
        View croutonViewContent = LayoutInflater.from(getContext()).inflate(R.layout.im_enter_view, null);
        if (croutonViewContent == null) {
            return;
        }
        imEnterView = (IMMessageEnterView) croutonViewContent.findViewById(R.id.imEnterView);
        imEnterView.setRedResByColor(Color.WHITE);
        imEnterView.setNeedSessionType(4);
        // The entry view asks this callback for the login state, which comes from the LoginApi
        // store.
        imEnterView.setIMEnterViewCallBack(() -> isImLoggedIn());

        imEnterView.setOnClickListener(v -> onImEnterClick(v));

        titleBar.addRightView(croutonViewContent);
    }

    private static boolean isImLoggedIn() {
        return LoginApi.getStore().isLoggedIn();
    }

    /**
     * Only when the login checker does not intercept is the entry marked read and refreshed and
     * the click tracked.
     */
    private void onImEnterClick(View v) {
        if (!LoginChecker.getInstance().interceptIfNotLoggedIn(getContext(), true)) {
            imEnterView.markRead();
            imEnterView.refresh();
            ImTracker.trackEnterClick(2);
        }
    }


    /**
     * Sets the host title bar: hidden on nav-hidden pages, NO_TITLE_PATH pages and about:blank,
     * and shown on every other page; an empty URL changes nothing.
     */
    private void updateBackState() {
        String url = getWebView().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (isNavHiddenUrl(url)) {
            setPageTitleVisible(false);
        } else if (!urlContains(url, UrlPaths.NO_TITLE_PATH) && !url.contains("about:blank")) {
            setPageTitleVisible(true);
        } else {
            setPageTitleVisible(false);
        }
    }


    /**
     * True when the URL matches the order detail, pay middle, IM entry or IM list path, and false
     * for null. These pages hide the left element and make canGoBack return false.
     */
    public boolean isNavHiddenUrl(String url) {
        if (url != null) {
            if (urlContains(url, UrlPaths.ORDER_DETAIL_PATH)) {
                return true;
            }

            if (urlContains(url, UrlPaths.PAY_MIDDLE_PATH)) {
                return true;
            }
            if (urlContains(url, UrlPaths.IM_ENTRY_PATH)) {
                return true;
            }
            if (urlContains(url, UrlPaths.IM_LIST_PATH)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Acts only when the host activity implements TitleBarCallback; when the fragment is detached
     * or the host does not implement it, the call does nothing.
     */
    public void setPageTitleVisible(boolean show) {
        if (getActivity() == null || !(getActivity() instanceof TitleBarCallback)) {
            return;
        }
        TitleBarCallback callback = (TitleBarCallback) getActivity();
        callback.setTitleBarVisible(show);
    }

    /**
     * Shows the error view and hides the spinner image; tapping the error view retries the load.
     */
    @Override
    public void onReceivedError(String url, int errorCode, String message) {
        super.onReceivedError(url, errorCode, message);
        webErrorView.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.GONE);
    }

    /**
     * Stores the tab and params before the bridge check, so a call made before the bridge exists
     * is sent later by onPageFinished. The bridge callback only logs its first argument.
     */
    public void switchTab(TabType tabType, Map<String, Object> params) {
        this.tabType = tabType;
        this.tabParams = params;
        if (fusionWebView == null || fusionWebView.getJavascriptBridge() == null) {
            return;
        }
        JsCallback back = new JsCallback() {
            @Override
            public void onCallBack(Object... argument) {
                CxLogger.getLogger().logDebug("chromium__", "onCallBack argument = " + argument[0].toString());
            }
        };
        JSONObject object = buildSwitchTabJson(tabType, params);
        fusionWebView.getJavascriptBridge().invoke("BralaVanAppModule", "switchTab", object, back);
    }

    /**
     * Builds the switchTab payload. A JSON string under "params" becomes the base object, then
     * path, id (when the key exists) and spm_from are added. For example, Classify with params
     * {"params":"{\"a\":1}","id":7} gives
     * {"a":1,"path":"/pages/classification/classification/classification","id":7,"spm_from":…}.
     */
    @NotNull
    private JSONObject buildSwitchTabJson(TabType tabType, Map<String, Object> params) {
        JSONObject object = new JSONObject();
        try {
            if (params != null) {
                String paramString = (String) params.get("params");
                if (!StringUtils.isEmpty(paramString)) {
                    object = new JSONObject(paramString);
                }
            }
            object.put("path", tabType.getPath());
            if (params != null && params.containsKey("id")) {
                object.put("id", params.get("id"));
            }

            SpmTracker spmTracker = SpmTracker.INSTANCE;
            object.put("spm_from", SpmTracker.getSpmFrom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Walks back from the entry before the current one, skipping entries that are null,
     * about:blank or equal to the current URL, and jumps straight to the first other entry. For
     * example, history [A, B, B] at the last B skips offset -1 and moves back two. It returns
     * false when no such entry exists and finishes the activity if asked to. On about:blank with
     * no network and at least one back step, it finishes the activity and returns true.
     */
    public boolean tryGoBack(boolean finishActivityIfNoHistory) {
        if (webErrorView != null) {
            webErrorView.setVisibility(View.GONE);
        }

        boolean result = true;

        WebBackForwardList webBackForwardList = fusionWebView.copyBackForwardList();
        int offset = -1;

        String currentUrl = fusionWebView.getUrl();
        while (true) {
            if (!fusionWebView.canGoBackOrForward(offset)) {
                result = false;
                break;
            }
            if (TextUtils.equals(currentUrl, "about:blank") && !NetworkUtil.isNetworkAvailable(getContext())) {
                finishActivity();
                break;
            }
            WebHistoryItem item = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + offset);
            String url = item == null ? null : item.getUrl();

            if (url == null || TextUtils.equals(url, currentUrl) || TextUtils.equals(url, "about:blank")) {
                offset--;
            } else {
                fusionWebView.goBackOrForward(offset);
                break;
            }
        }

        if (!(result) && finishActivityIfNoHistory) {
            finishActivity();
        }

        return result;
    }

    /**
     * True only when one back step exists and the current page is not nav-hidden.
     */
    public boolean canGoBack() {
        if (fusionWebView.canGoBackOrForward(-1)) {
            return !isNavHiddenUrl(fusionWebView.getUrl());
        }
        return false;
    }

    private void finishActivity() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * Returns true only when the PageModule has a back press listener and that listener was
     * invoked; goBackInWebView then skips webView.goBack.
     */
    public boolean handleBackPress() {
        if (fusionWebView == null) {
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

    /**
     * Matches when the path contains the pattern's encoded fragment (the part after '#') or the
     * whole pattern, and any exception yields false. For example, pattern "x#/order" matches a URL
     * containing "/order".
     */
    private boolean urlContains(String currentPath, String uriEncoded) {
        try {
            return currentPath.contains(Uri.parse(uriEncoded).getEncodedFragment()) || currentPath.contains(uriEncoded);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Code 151 data is passed to PageModule.onGetLatLngResult when both the data and the
            // module exist.
            case 151:
                CxLogger.getLogger().logInfo("Sug", "MainWebviewFragment-REQUEST_CODE_GOTO_SUG");
                if (requestCode == 151 && resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        PageModule pageModule = getModule(PageModule.class);
                        if (pageModule != null) {
                            pageModule.onGetLatLngResult(data);
                        }
                    }
                }
                break;

            // Code 201 data goes to PageModule.onSelfPickupMapResult under the same null checks.
            case 201:

                if (data != null) {
                    PageModule pageModule = getModule(PageModule.class);
                    if (pageModule != null) {
                        pageModule.onSelfPickupMapResult(data);
                    }
                }
                break;

            default:
                break;
        }
    }
}
