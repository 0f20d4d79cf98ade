/*
 * Front door for web page calls. One module, registered under a default bridge name, exports every
 * call the pages use and forwards each one to the module that does the work: login, page, user,
 * running state, business, share or cart. The target is fetched through require, so the same
 * instance per web view keeps any callback it stores. callHandler adds generic dispatch by name,
 * first within this module's own descriptor and then across all registered modules. Every
 * forwarding method passes the JSON argument and callback on unchanged, so the target decides
 * whether and when to answer.
 */
package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import com.didi.onehybrid.b.ModuleDescriptor;
import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.core.hybird.utils.ModuleName;

import java.lang.reflect.Method;

import org.json.JSONObject;

@ModuleName(JavaScriptBridgeModule.MODULE_DEFAULT)
public class JavaScriptBridgeModule extends AbstractHybridModule {

    /**
     * 默认
     */
    static final String MODULE_DEFAULT = "DidiBridgeAdapter";

    public JavaScriptBridgeModule(BridgeContext webContainer) {
        super(webContainer);
    }

    /**
     * Resolves the name against the descriptor obtained for MODULE_DEFAULT first, so names
     * exported here win over same-named methods elsewhere. A null descriptor or an unknown name
     * falls through to the cross-module search in AbstractHybridModule.invoke. Returns whatever
     * the target returns, or null.
     */
    @ExportedMethod(names = {"callHandler"})
    public Object callHandler(String methodName, JSONObject jsonObject, CallbackFunction callbackFunction) {
        ModuleDescriptor moduleAdapter = getHybridContainer().getWebView().getJavascriptBridge().d(MODULE_DEFAULT);
        if (moduleAdapter != null) {
            Method method = moduleAdapter.getMethod(methodName);
            if (method != null) {
                return invoke(moduleAdapter.moduleClass(), method, jsonObject, callbackFunction);
            }
        }
        return invoke(methodName, jsonObject, callbackFunction);
    }

    /**
     * login
     * 功能：用户登陆
     */
    @ExportedMethod(names = {"login"})
    public void login(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // The login result arrives later through the callback, once LoginModule's listener hears
        // success or cancel.
        require(LoginModule.class).requestLogin(jsonObject, callbackFunction);
    }

    /**
     * openPage
     * 功能：跳转页面
     */
    @ExportedMethod(names = "openPage")
    public void openPage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openPage(jsonObject, callbackFunction);
    }


    /**
     * closePage
     * 功能：关闭当前窗口
     */
    @ExportedMethod(names = "closePage")
    public void closePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).closePage(jsonObject, callbackFunction);
    }

    /**
     * getUserInfo
     * 功能：获取用户信息
     */
    @ExportedMethod(names = "getUserInfo")
    public void getUserInfo(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getUserInfo(jsonObject, callbackFunction);
    }

    /**
     * getUserInfoWJ
     * 功能：获取用户信息
     */
    @ExportedMethod(names = "getUserInfoWJ")
    public void getUserInfoWJ(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getUserInfoWJ(jsonObject, callbackFunction);
    }

    /**
     * getLocation
     * 功能：获取用户地址信息
     */
    @ExportedMethod(names = "getLocation")
    public void getLocation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getLocationInfo(jsonObject, callbackFunction);
    }

    /**
     * getDeviceMarkInfo / getSystemInfo
     * 功能：获取系统信息
     */
    @ExportedMethod(names = {"getDeviceMarkInfo", "getSystemInfo"})
    public void getA3Token(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // One method serves two exported names, getDeviceMarkInfo and getSystemInfo, and both get
        // the same UserModule answer.
        require(UserModule.class).getSystemInfo(jsonObject, callbackFunction);
    }
    /**
     * getSystemInfoSync
     * 功能：同步获取系统信息
     */
    @ExportedMethod(names = {"getSystemInfoSync"})
    public void getSystemInfoSync(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getSystemInfoSync(jsonObject, callbackFunction);
    }

    /**
     * setRunningStateChangeListener
     * 功能：后台监控
     */
    @ExportedMethod(names = {"viewIsBackground"})
    public void setRunningStateChangeListener(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // Exported as viewIsBackground. The callback is stored in RunningStateModule and reused
        // for every later background or foreground change rather than answered once.
        require(RunningStateModule.class).setRunningStateChangeListener(jsonObject, callbackFunction);
    }

    /**
     * callNativeSettings
     * 功能：调起Settings
     */
    @ExportedMethod(names = {"callNativeSettings"})
    public void callNativeSettings(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).callNativeSettings(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "closeLoadingDialog")
    public void closeLoadingDialog(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).closeLoadingDialog(jsonObject, callbackFunction);
    }

    /**
     * backToHome
     * 功能：返回首页
     */
    @ExportedMethod(names = {"backToHome"})
    public void backToHome(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).backToHome(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "addCornerButton")
    public void addCornerButton(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).addCornerButton(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "setNavigationBarTitle")
    public void setNavigationBarTitle(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // PageModule passes the title to the container's onUrlChanged, which a default container
        // ignores; the same holds for setNaviBarVisible through onVisibilityChanged.
        require(PageModule.class).setNavigationBarTitle(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "setNaviBarVisible")
    public void setNaviBarVisible(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).setNaviBarVisible(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "openNativeWeb")
    public void openNativeWeb(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openNativeWeb(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "openNativeTab")
    public void openNativeTab(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openNativeTab(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "chooseLocation")
    public void chooseLocation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // The chosen place comes back through PageModule.onGetLatLngResult, which answers the
        // callback stored by this call. That works only because require returns the same
        // PageModule instance each time.
        require(PageModule.class).chooseLocation(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "changePickStation")
    public void selfPickUpToHome(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // Exported as changePickStation; PageModule stores the new pickup city and sends no
        // answer.
        require(PageModule.class).changePickStation(jsonObject, callbackFunction);
    }

    /**
     * makePhoneCall
     * 功能：打开拨号界面并填入号码
     */
    @ExportedMethod(names = "makePhoneCall")
    public void makePhoneCall(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // makePhoneCall and the three calls after it share names with BusinessModule's own
        // exports. callHandler finds these copies first because it searches this module's
        // descriptor before any other.
        require(BusinessModule.class).makePhoneCall(jsonObject, callbackFunction);
    }

    /**
     * setClipboardData
     * 功能：设置系统剪贴板的内容
     */
    @ExportedMethod(names = "setClipboardData")
    public void setClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).setClipboardData(jsonObject, callbackFunction);
    }

    /**
     * getClipboardData
     * 功能：读取系统剪贴板的内容
     */
    @ExportedMethod(names = "getClipboardData")
    public void getClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).getClipboardData(jsonObject, callbackFunction);
    }

    /**
     * 隐藏键盘
     */
    @ExportedMethod(names = "hideKeyboard")
    public void hideKeyboard(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).hideKeyboard(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = "requestPayment")
    public void requestPayment(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).requestPayment(jsonObject, callbackFunction);
    }

    @ExportedMethod(names = {"openSharePage"})
    public void openSharePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(ShareModule.class).shareToWechat(jsonObject, callbackFunction);
    }


    /**
     * 购物车更新
     */
    @ExportedMethod(names = {"shopCartUpdate"})
    public void shopCartUpdate(JSONObject jsonObject, CallbackFunction callbackFunction) {
        // Cart changes go to ShopCartModule: a single update here and a batch in
        // shopCartBatchUpdate. Whether the page gets an answer is up to that module.
        require(ShopCartModule.class).shopCartUpdate(jsonObject, callbackFunction);
    }

    /**
     * 购物车批量更新
     */
    @ExportedMethod(names = {"shopCartBatchUpdate"})
    public void shopCartBatchUpdate(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(ShopCartModule.class).shopCartBatchUpdate(jsonObject, callbackFunction);
    }



}
