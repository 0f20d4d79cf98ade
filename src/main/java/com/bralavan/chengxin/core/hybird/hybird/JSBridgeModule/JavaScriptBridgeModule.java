package com.bralavan.chengxin.core.hybird.hybird.JSBridgeModule;

import com.didi.onehybrid.b.ModuleDescriptor;
import com.didi.onehybrid.b.i;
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

    @i(a = {"callHandler"})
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
    @i(a = {"login"})
    public void login(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(LoginModule.class).requestLogin(jsonObject, callbackFunction);
    }

    /**
     * openPage
     * 功能：跳转页面
     */
    @i(a = "openPage")
    public void openPage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openPage(jsonObject, callbackFunction);
    }


    /**
     * closePage
     * 功能：关闭当前窗口
     */
    @i(a = "closePage")
    public void closePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).closePage(jsonObject, callbackFunction);
    }

    /**
     * getUserInfo
     * 功能：获取用户信息
     */
    @i(a = "getUserInfo")
    public void getUserInfo(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getUserInfo(jsonObject, callbackFunction);
    }

    /**
     * getUserInfoWJ
     * 功能：获取用户信息
     */
    @i(a = "getUserInfoWJ")
    public void getUserInfoWJ(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getUserInfoWJ(jsonObject, callbackFunction);
    }

    /**
     * getLocation
     * 功能：获取用户地址信息
     */
    @i(a = "getLocation")
    public void getLocation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getLocationInfo(jsonObject, callbackFunction);
    }

    /**
     * getDeviceMarkInfo / getSystemInfo
     * 功能：获取系统信息
     */
    @i(a = {"getDeviceMarkInfo", "getSystemInfo"})
    public void getA3Token(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getSystemInfo(jsonObject, callbackFunction);
    }
    /**
     * getSystemInfoSync
     * 功能：同步获取系统信息
     */
    @i(a = {"getSystemInfoSync"})
    public void getSystemInfoSync(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).getSystemInfoSync(jsonObject, callbackFunction);
    }

    /**
     * setRunningStateChangeListener
     * 功能：后台监控
     */
    @i(a = {"viewIsBackground"})
    public void setRunningStateChangeListener(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(RunningStateModule.class).setRunningStateChangeListener(jsonObject, callbackFunction);
    }

    /**
     * callNativeSettings
     * 功能：调起Settings
     */
    @i(a = {"callNativeSettings"})
    public void callNativeSettings(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).callNativeSettings(jsonObject, callbackFunction);
    }

    @i(a = "closeLoadingDialog")
    public void closeLoadingDialog(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).closeLoadingDialog(jsonObject, callbackFunction);
    }

    /**
     * backToHome
     * 功能：返回首页
     */
    @i(a = {"backToHome"})
    public void backToHome(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).backToHome(jsonObject, callbackFunction);
    }

    @i(a = "addCornerButton")
    public void addCornerButton(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).addCornerButton(jsonObject, callbackFunction);
    }

    @i(a = "setNavigationBarTitle")
    public void setNavigationBarTitle(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).setNavigationBarTitle(jsonObject, callbackFunction);
    }

    @i(a = "setNaviBarVisible")
    public void setNaviBarVisible(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).setNaviBarVisible(jsonObject, callbackFunction);
    }

    @i(a = "openNativeWeb")
    public void openNativeWeb(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openNativeWeb(jsonObject, callbackFunction);
    }

    @i(a = "openNativeTab")
    public void openNativeTab(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).openNativeTab(jsonObject, callbackFunction);
    }

    @i(a = "chooseLocation")
    public void chooseLocation(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).chooseLocation(jsonObject, callbackFunction);
    }

    @i(a = "changePickStation")
    public void selfPickUpToHome(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(PageModule.class).changePickStation(jsonObject, callbackFunction);
    }

    /**
     * makePhoneCall
     * 功能：打开拨号界面并填入号码
     */
    @i(a = "makePhoneCall")
    public void makePhoneCall(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).makePhoneCall(jsonObject, callbackFunction);
    }

    /**
     * setClipboardData
     * 功能：设置系统剪贴板的内容
     */
    @i(a = "setClipboardData")
    public void setClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).setClipboardData(jsonObject, callbackFunction);
    }

    /**
     * getClipboardData
     * 功能：读取系统剪贴板的内容
     */
    @i(a = "getClipboardData")
    public void getClipboardData(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).getClipboardData(jsonObject, callbackFunction);
    }

    /**
     * 隐藏键盘
     */
    @i(a = "hideKeyboard")
    public void hideKeyboard(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(BusinessModule.class).hideKeyboard(jsonObject, callbackFunction);
    }

    @i(a = "requestPayment")
    public void requestPayment(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(UserModule.class).requestPayment(jsonObject, callbackFunction);
    }

    @i(a = {"openSharePage"})
    public void openSharePage(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(ShareModule.class).shareToWechat(jsonObject, callbackFunction);
    }


    /**
     * 购物车更新
     */
    @i(a = {"shopCartUpdate"})
    public void shopCartUpdate(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(ShopCartModule.class).shopCartUpdate(jsonObject, callbackFunction);
    }

    /**
     * 购物车批量更新
     */
    @i(a = {"shopCartBatchUpdate"})
    public void shopCartBatchUpdate(JSONObject jsonObject, CallbackFunction callbackFunction) {
        require(ShopCartModule.class).shopCartBatchUpdate(jsonObject, callbackFunction);
    }



}
