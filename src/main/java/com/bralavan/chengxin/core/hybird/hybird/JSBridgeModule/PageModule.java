/*
 * Page and navigation actions for web pages: opening web or native pages, closing the current
 * page, changing the title bar through the container, dismissing the loading dialog, picking a
 * location and changing the pickup city. Most calls return silently on a null JSON argument and,
 * when they answer at all, reply with errno 0. chooseLocation is the one two-step call. It stores
 * the callback in this instance and launches a search screen. onGetLatLngResult, called from
 * outside when that screen returns, then answers the stored callback, so callers must reach this
 * module through the same instance.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.onehybrid.bridge.CallbackFunction;
import com.didi.onehybrid.b.ExportedMethod;
import com.sdk.address.address.AddressResult;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;
import com.bralavan.chengxin.core.hybird.utils.WebUtils;
import com.bralavan.chengxin.core.sug.SugSearchLauncher;
import com.bralavan.chengxin.core.utils.AppContextHolder;
import com.bralavan.chengxin.core.utils.LoadingDialogManager;
import com.bralavan.chengxin.core.utils.Navigator;
import com.bralavan.chengxin.core.utils.SelfPickUpManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ModuleName("PageModule")
public class PageModule extends AbstractHybridModule {

    /**
     * Holds the callback from the latest chooseLocation. Each new call replaces it, and it stays
     * set after being answered.
     */
    private CallbackFunction mCallbackFunction;

    public PageModule(com.didi.onehybrid.container.BridgeContext webContainer) {
        super(webContainer);
    }

    /**
     * openPage
     * 功能：打开网页
     */
    @ExportedMethod(names = {"openPage"})
    public void openPage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("url");
        // isFullScreen defaults to false. The callback gets errno 0 as soon as the open is
        // requested, not when the page has loaded.
        boolean isFullScreen = jsonObject.optBoolean("isFullScreen", false);

        if (isFullScreen) {
            WebUtils.openWebView(getActivity(), url, false, false);
        } else {
            WebUtils.openWebView(getActivity(), url);
        }

        if (callbackFunction != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            callbackFunction.onCallBack(new JSONObject(result));
        }
    }

    @ExportedMethod(names = {"callNativeSettings"})
    public void callNativeSettings(JSONObject jsonObject, CallbackFunction callbackFunction) {
        Navigator.navigate(getActivity(), "/Settings");
    }

    @ExportedMethod(names = {"setNaviBarVisible"})
    public void setNaviBarVisible(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (jsonObject == null) {
            return;
        }
        // A missing visible key reads as false and is passed on as such; the container decides
        // what showing or hiding means.
        boolean isShowTitle = jsonObject.optBoolean("visible");
        Log.d("Bridge", "setNaviBarVisible-isShowTitle:" + isShowTitle);
        getHybridContainer().onVisibilityChanged(isShowTitle);
    }

    /**
     * setNavigationBarTitle
     * 功能：设置标题名称
     */
    @ExportedMethod(names = {"setNavigationBarTitle"})
    public void setNavigationBarTitle(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (jsonObject == null) {
            return;
        }
        String title = jsonObject.optString("title");
        Log.d("Bridge", "setNavigationBarTitle-title:" + title);
        // The title goes to the container's onUrlChanged hook, so a DefaultHybridContainer drops
        // it, though errno 0 is still answered.
        getHybridContainer().onUrlChanged(title);
        if (callbackFunction != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            callbackFunction.onCallBack(new JSONObject(result));
        }
    }

    /**
     * closePage
     * 功能：关闭当前窗口
     */
    @ExportedMethod(names = {"closePage"})
    public void closePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // Returns at once and finishes the activity about one second later; no callback is
        // answered.
        finishDelayed(1000);
    }

    /**
     * Posts to the main looper, so the finish runs on the UI thread whatever thread the bridge
     * call came in on.
     */
    private void finishDelayed(long time) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("Bridge", "finishDelayed current => " + getActivity().getClass().getSimpleName());
                // An activity whose simple class name equals NativeMainActivity, ignoring case, is
                // never finished here.
                if ("NativeMainActivity".equalsIgnoreCase(getActivity().getClass().getSimpleName())) {
                    return;
                }
                getActivity().finish();
            }
        }, time);
    }

    /**
     * 功能：关闭加载弹窗
     */
    @ExportedMethod(names = {"closeLoadingDialog"})
    public void closeLoadingDialog(JSONObject jsonObject, CallbackFunction callbackFunction) {
        LoadingDialogManager.getInstance().dismiss();
        if (callbackFunction != null) {
            Map<String, Object> result = new HashMap<>();
            result.put("errno", 0);
            callbackFunction.onCallBack(new JSONObject(result));
        }
    }

    /**
     * backToHome
     * 功能：返回首页
     */
    @ExportedMethod(names = {"backToHome"})
    public void backToHome(JSONObject jsonObject, CallbackFunction callbackFunction) {

    }


    /**
     * addCornerButton
     * 功能：添加标题栏按钮
     */
    @ExportedMethod(names = {"addCornerButton"})
    public void addCornerButton(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (jsonObject == null) {
            return;
        }
        String btnName = jsonObject.optString("btnName");
        String jsCallback = jsonObject.optString("jsCallback");
        // The JS callback name travels to the UI handler as a plain string under the
        // SET_TITLE_BAR_RIGHT action; callbackFunction is not used.
        getHybridContainer().getUpdateUIHandler().dispatch("intent.action.SET_TITLE_BAR_RIGHT", btnName, jsCallback);
    }

    /**
     * openNativeTab
     * 功能：打开原生页面
     */
    @ExportedMethod(names = {"openNativeTab"})
    public void openNativeTab(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (getActivity() == null || jsonObject == null) {
            return;
        }
        try {
            final String tabKey = Navigator.TAB_KEY;
            final String tab = jsonObject.getString(tabKey);
            String url = "cxyx://router/openTab?" + tabKey + "=" + tab;
            Navigator.navigate(getActivity(), url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * openNativeWeb
     * 功能：打开原生Web页面
     */
    @ExportedMethod(names = {"openNativeWeb"})
    public void openNativeWeb(JSONObject jsonObject, CallbackFunction callbackFunction) {
        Log.d("Bridge", "openNativeWeb: " + jsonObject);
        if (getActivity() == null || jsonObject == null) {
            return;
        }
        String url = jsonObject.optString("url", "");
        // Without url, rpath is appended to WebUtils.getFullWebHost() as is. For example, rpath
        // /a/b gives that host followed by /a/b, with no slash added or removed.
        if (TextUtils.isEmpty(url)) {
            final String path = jsonObject.optString("rpath", "");
            url = WebUtils.getFullWebHost() + path;
        }
        Navigator.navigate(getActivity(), url);

    }

    /**
     * chooseLocation
     * 功能：打开地址搜索页选择地点
     */
    @ExportedMethod(names = {"chooseLocation"})
    public void chooseLocation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // Stored before the null checks, so even a call that launches nothing replaces the
        // previous callback.
        this.mCallbackFunction = callbackFunction;

        if (getActivity() == null || jsonObject == null) {
            return;
        }
        String cityId = jsonObject.optString("cityid");
        Log.d("Sug", "bridge-gotoSug-cityId:" + cityId);
        new SugSearchLauncher().launch(getActivity(), "搜索取货地点/小区/公司", cityId, "", 151);
    }


    /// 获取到用户选点地址信息后返回给h5
    public void onGetLatLngResult(Intent data) {
        if (data == null) {
            return;
        }
        // Answers only when the stored callback and the whole address and base_info chain are
        // present; otherwise the result is dropped without telling the page.
        AddressResult selectedAddress = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        //返回给h5
        if (mCallbackFunction != null && selectedAddress != null && selectedAddress.address != null && selectedAddress.address.base_info != null) {
            Log.d("Sug", "longitude:" + selectedAddress.address.base_info.lng + ";latitude:" + selectedAddress.address.base_info.lat);
            Log.d("Sug", "name:" + selectedAddress.address.base_info.displayname + ";address:" + selectedAddress.address.base_info.addressAll);

            Map<String, Object> result = new HashMap<>();
            result.put("name", selectedAddress.address.base_info.displayname);
            result.put("address", selectedAddress.address.base_info.addressAll);
            result.put("latitude", selectedAddress.address.base_info.lat);
            result.put("longitude", selectedAddress.address.base_info.lng);
            //回调到H5
            mCallbackFunction.onCallBack(new JSONObject(result));
        }

    }

    @ExportedMethod(names = {"changePickStation"})
    public void changePickStation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        if (getActivity() == null || jsonObject == null) {
            return;
        }

        // A missing or non-numeric cityid becomes 0, which is still stored.
        int cityId = jsonObject.optInt("cityid");
        Log.d("Bridge", "changePickStation-cityid:" + cityId);

        SelfPickUpManager.getInstance().setCityId(cityId);
        // This runs only after setCityId, so whatever handles the action_refresh_self_pick_up
        // intent already sees the new city; the page gets no answer.
        androidx.g.a.a_2.a(AppContextHolder.getContext()).b(new Intent("action_refresh_self_pick_up"));
    }


}
