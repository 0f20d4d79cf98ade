/*
 * Handles page-level bridge calls for the hosting web container: opening pages, showing or hiding
 * the navigation bar, setting titles and menu buttons, closing or reloading, and launching native
 * pickers whose results arrive later. Most calls go through getHybridContainer() and its
 * UpdateUIHandler, and some check the container for null first. mCallbackFunction keeps the
 * callback from the latest chooseLocation call. When given a returned Intent, onGetLatLngResult
 * and onSelfPickupMapResult answer that stored callback, and getBackPressListener exposes it.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.didi.onehybrid.b.BridgeCallback;
import com.didi.onehybrid.b.BridgeMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.container.UpdateUIHandler;
import com.sdk.address.address.AddressResult;
import com.bralavan.chengxin.core.sug.SugSearchLauncher;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.hybird.util.HybridPage;
import com.bralavan.chengxin.hybird.util.HybridNavigator;
import com.bralavan.chengxin.hybird.hybird.HybridWebCallback;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

@HybridPage(pageName = "PageModule")
public class PageModule extends AbstractHybridModule {

    /**
     * Set only in chooseLocation and overwritten on each call, it is never reset here, so a later
     * result always answers the most recent chooser caller.
     */
    private BridgeCallback mCallbackFunction;

    public PageModule(BridgeContext bridgeContext) {
        super(bridgeContext);
    }

    //打开新页面
    @BridgeMethod("openPage")
    public void openPage(JSONObject data, BridgeCallback callback) {
        if (data == null) return;

        // A missing "url" gives "", which is still passed to the navigator.
        String realUrl = data.optString("url");
        // isFullScreen true routes to openUrl, while false or a missing key routes to
        // openUrlSimple.
        if (data.optBoolean("isFullScreen", false)) {
            //全屏
            HybridNavigator.openUrl(getActivity(), realUrl, false, false);
        } else {
            HybridNavigator.openUrlSimple(getActivity(), realUrl, false);
        }

        // errno 0 is reported right after the open call, whatever the navigator did.
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            callback.respond(new JSONObject(result));
        }
    }

    //设置显示标题
    @BridgeMethod("setNaviBarVisible")
    public void setNaviBarVisible(JSONObject data, BridgeCallback callback) {

        if (data == null) return;

        // A missing "visible" key reads as false, which hides the bar.
        boolean isShowTitle = data.optBoolean("visible");
        CxLogger.getLogger().logInfo("Bridge", "setNaviBarVisible-isShowTitle:" + isShowTitle);

        if (getHybridContainer() != null) {
            getHybridContainer().onNavigationStateChanged(isShowTitle);
        }
    }

    @BridgeMethod("showNativeBar")
    public void showNativeBar(JSONObject data, BridgeCallback callback) {
        if (getHybridContainer() != null) {
            getHybridContainer().onNavigationStateChanged(true);
        }
    }

    @BridgeMethod("hideNativeBar")
    public void hideNativeBar(JSONObject data, BridgeCallback callback) {
        if (getHybridContainer() != null) {
            getHybridContainer().onNavigationStateChanged(false);
        }
    }

    /**
     * H5设置标题，setNavigationBarTitle 和 setTitle 都可调用
     */
    @BridgeMethod({ "setNavigationBarTitle", "setTitle" })
    public void setNavigationBarTitle(JSONObject data, BridgeCallback callback) {
        if (data == null) return;

        // When "title" is missing or empty, "navi_title" is used, and the result may still be ""
        // and is applied as is.
        String title = data.optString("title");
        if (TextUtils.isEmpty(title)) {
            title = data.optString("navi_title");
        }
        CxLogger.getLogger().logInfo("Bridge", "setNavigationBarTitle-title:" + title);

        getHybridContainer().onPageTitleChanged(title);

        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            JSONObject res = new JSONObject(result);
            callback.respond(res);
        }
    }

    @BridgeMethod("getClickPageTitle")
    public void getClickPageTitle(JSONObject data, BridgeCallback callback) {
        // Without a container nothing happens and no answer is sent.
        HybridWebCallback container = getHybridContainer();
        if (container == null) return;

        String title = null;
        if (data != null) {
            // The key "pageTtile" is read exactly as spelled; only a non-empty value changes the
            // title, and the loading state is set to true either way.
            title = data.optString("pageTtile");
        }

        if (!TextUtils.isEmpty(title)) {
            container.onPageTitleChanged(title);
        }
        container.onLoadingStateChanged(true);
    }

    @BridgeMethod("showNavRight")
    public void showNavRight(JSONObject data, BridgeCallback callback) {
        //左右菜单
        UpdateUIHandler uiHandler = getHybridContainer().getUpdateUIHandler();
        // The raw params are forwarded under the action name for the UI handler to interpret. The
        // page gets {} back even when no handler exists.
        if (uiHandler != null) {
            uiHandler.dispatch("showNavRight", data);
        }
        if (callback != null) {
            callback.respond(new JSONObject());
        }
    }

    @BridgeMethod("hideNavRight")
    public void hideNavRight(JSONObject data, BridgeCallback callback) {
        //左右菜单
        UpdateUIHandler uiHandler = getHybridContainer().getUpdateUIHandler();
        if (uiHandler != null) {
            uiHandler.dispatch("hideNavRight", data);
        }
        if (callback != null) {
            callback.respond(new JSONObject());
        }
    }

    @BridgeMethod("hideCloseButton")
    public void hideCloseButton(JSONObject data, BridgeCallback callback) {
        // The value is -1 only when data is null. optInt gives 0 for a missing key, so {} shows
        // the page, {"hide":1} hides it, and any other number changes nothing.
        int hide = -1;
        if (data != null) {
            hide = data.optInt("hide");
        }
        HybridWebCallback container = getHybridContainer();
        if (container == null) return;

        if (hide == 1) {
            container.onPageVisibilityChanged(false);
        } else if (hide == 0) {
            container.onPageVisibilityChanged(true);
        }
    }

    @BridgeMethod("updateNaviView")
    public void updateNaviView(JSONObject data, BridgeCallback callback) {
        //左右菜单
        UpdateUIHandler uiHandler = getHybridContainer().getUpdateUIHandler();
        if (uiHandler != null) {
            uiHandler.dispatch("updateNaviView", data);
        }
        if (callback != null) {
            callback.respond(new JSONObject());
        }
    }

    //关闭当前webview页面，延迟1000毫秒
    @BridgeMethod("closePage")
    public void closePage(JSONObject data, final BridgeCallback callback) {
        // The delay is fixed at 1000 ms, the params are ignored, and no answer is sent.
        finishDelayed(1000);
    }

    private void finishDelayed(long delay) {
        // Posting to the main looper runs finish() on the UI thread whichever thread delivered the
        // bridge call.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CxLogger.getLogger().logInfo("Bridge", "finishDelayed current => "+getActivity().getClass().getSimpleName());

                // Activities whose simple class name equals NativeMainActivity or MainActivity,
                // ignoring case, are never finished; any class with that simple name matches.
                if ("NativeMainActivity".equalsIgnoreCase(getActivity().getClass().getSimpleName())) {
                    return;
                }

                if ("MainActivity".equalsIgnoreCase(getActivity().getClass().getSimpleName())) {
                    return;
                }
                getActivity().finish();
            }
        }, delay);
    }

    /**
     * 刷新页面，重新加载当前页面
     */
    @BridgeMethod("refreshPage")
    public void refreshPage(JSONObject data, BridgeCallback callback) {
        // Reload happens only when both the container and its WebView exist, but {} is answered in
        // every case.
        if (getHybridContainer() != null) {
            if (getHybridContainer().getWebView() != null) {
                getHybridContainer().getWebView().reload();
            }
        }

        if (callback != null) {
            callback.respond(new JSONObject());
        }
    }

    /**
     * 关闭加载中
     */
    @BridgeMethod("closeLoadingDialog")
    public void closeLoadingDialog(JSONObject data, BridgeCallback callback) {
        // Only answers errno 0 and does not touch any dialog.
        if (callback != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            callback.respond(new JSONObject(result));
        }
    }

    @BridgeMethod("addCornerButton")
    public void addCornerButton(JSONObject data, BridgeCallback callback) {
        if (data != null) {
            // The action receives the button name and the JS callback name, each "" when missing;
            // nothing is answered.
            getHybridContainer().getUpdateUIHandler().dispatch("intent.action.SET_TITLE_BAR_RIGHT",
                    data.optString("btnName"), data.optString("jsCallback")
            );
        }
    }

    @BridgeMethod("openNativeWeb")
    public void openNativeWeb(JSONObject data, BridgeCallback callback) {
        // The inputs are passed to the base module's checkBridgeInput before the null checks
        // below.
        checkBridgeInput("openNativeWeb", data);

        CxLogger.getLogger().logInfo("Bridge", "openNativeWeb: " + data);

        if (getActivity() != null && data != null) {
            // Without a url, the page address is getPsgHtmlUrl plus rpath joined directly, so
            // rpath "/a" appends "/a" and must carry its own separator.
            String url = data.optString("url", "");
            if (TextUtils.isEmpty(url)) {
                String rpath = data.optString("rpath", "");
                url = HybridNavigator.getPsgHtmlUrl(getActivity()) + rpath;
            }
            SchemeOpener.openUrl(getActivity(), url);
        }
    }

    //打开地址搜索页选择地点
    @BridgeMethod("chooseLocation")
    public void chooseLocation(JSONObject data, BridgeCallback callback) {
        // The callback is stored before validation, so even a call that returns early replaces the
        // pending callback.
        mCallbackFunction = callback;
        if (getActivity() == null || data == null) return;

        String cityId = data.optString("cityid");
        CxLogger.getLogger().logInfo("Sug", "bridge-gotoSug-cityId:" + cityId);
        // Opens the address search with this hint text, the page's cityid and request code 151.
        // The answer is sent later by onGetLatLngResult with the returned Intent.
        new SugSearchLauncher().startSearch(getActivity(), "搜索取货地点/小区/公司", cityId, "", 151);
    }

    public void onGetLatLngResult(Intent data) {
        if (data == null) return;

        // The caller is answered only when the address and its base_info are present, so a partial
        // result leaves the page without a response.
        AddressResult addressResult = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        if (mCallbackFunction != null) {
            if (addressResult != null && addressResult.address != null && addressResult.address.base_info != null) {
                CxLogger.getLogger().logInfo("Sug", "longitude:" + addressResult.address.base_info.lng + ";latitude:" + addressResult.address.base_info.lat);
                CxLogger.getLogger().logInfo("Sug", "name:" + addressResult.address.base_info.displayname + ";address:" + addressResult.address.base_info.addressAll);

                Map<String, Object> result = new HashMap<>();
                result.put("name", addressResult.address.base_info.displayname);
                result.put("address", addressResult.address.base_info.addressAll);
                result.put("latitude", addressResult.address.base_info.lat);
                result.put("longitude", addressResult.address.base_info.lng);

                mCallbackFunction.respond(new JSONObject(result));
            }
        }
    }

    /**
     * 前往评价页面
     */
    @BridgeMethod("goToEvaluate")
    public void goToEvaluate(JSONObject data, BridgeCallback callback) {

        // Only evaluateType 1 does anything, and other values, including a missing key read as 0,
        // are ignored.
        int evaluateType = data.optInt("evaluateType");

        switch (evaluateType) {
            case 1:
                String pkg = getActivity().getPackageName();
                // The market URI targets this app's own package. The queryIntentActivities check
                // avoids starting an intent that no installed app can handle.
                Uri uri = Uri.parse("market://details?id=" + pkg);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (getActivity().getPackageManager().queryIntentActivities(
                        intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                    getActivity().startActivity(intent);
                } else {
                    //未安装手机的应用市场
                    CxLogger.getLogger().logDebug(null, "no find app market");
                }
                break;
        }
    }

    /**
     * The pickup point chosen on the self-pickup map, answered to the page's pending call.
     */
    public void onSelfPickupMapResult(Intent data) {
        // The extra is serialized with Gson and then reparsed into a JSONObject. A parse failure,
        // such as output that is not a JSON object, is only logged, leaving the callback
        // unanswered. This method shares mCallbackFunction with chooseLocation.
        java.io.Serializable site = data.getSerializableExtra("key_selfpickup_result");
        if (mCallbackFunction != null && site != null) {
            try {
                mCallbackFunction.respond(new JSONObject(new com.google.gson.Gson().toJson(site)));
            } catch (org.json.JSONException e) {
                CxLogger.getLogger().logWarn("Bridge", "self pickup result: " + e);
            }
        }
    }

    /**
     * Returns the pending chooser callback, which is null until chooseLocation has run.
     */
    @Nullable
    public BridgeCallback getBackPressListener() {
        return mCallbackFunction;
    }
}
