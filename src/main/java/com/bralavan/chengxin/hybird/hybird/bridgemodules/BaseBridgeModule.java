/*
 * Declares the fixed set of script-facing bridge names and forwards each one to the module that
 * implements it. Each target is fetched through require and gets the JSON arguments and callback
 * unchanged. callHandler is a generic entry that takes a method name and routes it first to the
 * subclass's default module, then to the base class's name lookup. A few handlers answer directly:
 * one returns a fixed patch version, and two read and write a string cache backed by
 * SharedPreferenceStore. Subclasses supply only the default module name.
 */
package com.bralavan.chengxin.hybird.hybird.bridgemodules;

import com.didi.onehybrid.b.ModuleDescriptor;
import com.didi.onehybrid.b.ExportedMethod;
import com.didi.onehybrid.container.BridgeContext;
import com.didi.onehybrid.bridge.CallbackFunction;
import com.bralavan.chengxin.base.storage.SharedPreferenceStore;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseBridgeModule extends AbstractHybridModule {

    public BaseBridgeModule(BridgeContext container) {
        super(container);
    }

    /**
     * Name of the module whose methods callHandler tries before the global name lookup. It is
     * looked up on the web view's JavascriptBridge.
     */
    public abstract String getDefaultModule();

    @ExportedMethod(names = "callHandler")
    public Object callHandler(String method, JSONObject input, CallbackFunction callback) {

        // Looks up the default module's descriptor by name. A null result skips straight to the
        // name-based lookup.
        ModuleDescriptor module = getHybridContainer().getWebView().
                getJavascriptBridge().getModule(getDefaultModule());

        if (module != null) {
            // 优先调用默认模块中实现的接口
            Method handler = module.getMethod(method);
            // A method found here wins even if another module exports the same name. For example,
            // callHandler("openPage", input, cb) with no openPage in the default module falls
            // through to invoke("openPage", ...). That searches every registered module for a
            // method exporting that name, and returns null if none does.
            if (handler != null) {
                return invoke(module.moduleClass, handler, input, callback);
            }
        }
        return invoke(method, input, callback);
    }

    /**
     * 登录
     */
    @ExportedMethod(names = "login")
    public void login(final JSONObject object, final CallbackFunction cb) {
        // Each handler below is a thin forwarder. The arguments and callback go unchanged to the
        // required module, and that module decides when and what to reply.
        require(LoginModule.class).requestLogin(object,cb);
    }


    /**
     * 登录并返回结果
     */
    @ExportedMethod(names="requestLogin")
    public void requestLogin4Result(final JSONObject params,final CallbackFunction callback){

        // The script name requestLogin maps to requestLogin4Result. The script name login above
        // maps to requestLogin on the same module.
        require(LoginModule.class).requestLogin4Result(params,callback);
    }

    /**
     * 打开新的H5页面
     */
    @ExportedMethod(names = "openPage")
    public void openPage(final JSONObject object, final CallbackFunction cb) {

        require(PageModule.class).openPage(object,cb);
    }

    /**
     * 关闭当前页面
     */
    @ExportedMethod(names="closePage")
    public void closePage(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).closePage(object,cb);
    }

    /**
     * 通知APP刷新页面
     */
    @ExportedMethod(names="refreshPage")
    public void refreshPage(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).refreshPage(object,cb);
    }

    /**
     * 获取用户信息
     */
    @ExportedMethod(names="getUserInfo")
    public void getUserInfo(final JSONObject object,final CallbackFunction cb){

        // User data, getHydraData, getOmegaCommonParams, location, system-info and payment
        // requests all go to UserModule.
        require(UserModule.class).getUserInfo(object,cb);
    }

    /**
     * 物捷端获取用户信息
     */
    @ExportedMethod(names="getUserInfoWJ")
    public void getUserInfoWJ(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).getUserInfoWJ(object,cb);
    }

    /**
     * 获取Hydra数据
     */
    @ExportedMethod(names="getHydraData")
    public void getHydraData(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).getHydraData(object,cb);
    }

    /**
     * 微信用户信息授权
     */
    @ExportedMethod(names="authWXUserInfo")
    public void authWXUserInfo(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).authWXUserInfo(object,cb);
    }

    /**
     * 获取Omega公共参数
     */
    @ExportedMethod(names="getOmegaCommonParams")
    public void getOmegaCommonParams(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).getOmegaCommonParams(object,cb);
    }

    /**
     * 获取地理位置信息
     */
    @ExportedMethod(names={"getLocation" ,"getLocationInfo"})
    public void getLocation(final JSONObject object,final CallbackFunction cb){
        // Both script names reach this one handler, and the Java method name differs from both.
        require(UserModule.class).getLocationInfo(object,cb);

    }

    /**
     * 获取设备标识及系统信息
     */
    @ExportedMethod(names={"getDeviceMarkInfo", "getSystemInfo"})
    public void getA3Token(final JSONObject object,final CallbackFunction cb){

  // The Java name getA3Token matches neither exported name. Both getDeviceMarkInfo and
  // getSystemInfo end in UserModule.getSystemInfo.
  require(UserModule.class).getSystemInfo(object,cb);
    }

    /**
     * 获取设备信息
     */
    @ExportedMethod(names="getSystemInfoSync")
    public void getSystemInfoSync(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).getSystemInfoSync(object,cb);
    }

    /**
     * 实时监测 viewIsBackground
     */
    @ExportedMethod(names="viewIsBackground")
    public void setRunningStateChangeListener(final JSONObject object,final CallbackFunction cb){

        // Exported as viewIsBackground. The listener registration itself is in RunningStateModule.
        require(RunningStateModule.class).setRunningStateChangeListener(object,cb);
    }


    /**
     * 关闭loading动画
     */
    @ExportedMethod(names="closeLoadingDialog")
    public void closeLoadingDialog(final JSONObject object,final CallbackFunction cb){

        // Page-level UI requests go to PageModule: this one and the corner button, title, nav-bar
        // button, native bar and native web handlers below.
        require(PageModule.class).closeLoadingDialog(object,cb);

    }

    /**
     * 添加角标按钮
     */
    @ExportedMethod(names="addCornerButton")
    public void addCornerButton(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).addCornerButton(object,cb);
    }

    /**
     * 设置页面标题
     */
    @ExportedMethod(names={"setNavigationBarTitle","setTitle"})
    public void setNavigationBarTitle(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).setNavigationBarTitle(object,cb);
    }

    /**
     * 获取当前页面的title
     */
    @ExportedMethod(names="getClickPageTitle")
    public void getClickPageTitle(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).getClickPageTitle(object,cb);
    }

    /**
     * 显示原生顶部栏右上角按钮
     */
    @ExportedMethod(names="showNavRight")
    public void showNavRight(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).showNavRight(object,cb);
    }

    /**
     * 隐藏原生顶部栏右上角按钮
     */
    @ExportedMethod(names="hideNavRight")
    public void hideNavRight(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).hideNavRight(object,cb);
    }

    /**
     * 隐藏关闭按钮
     */
    @ExportedMethod(names="hideCloseButton")
    public void hideCloseButton(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).hideCloseButton(object,cb);
    }

    /**
     * 更新导航视图
     */
    @ExportedMethod(names="updateNaviView")
    public void updateNaviView(final JSONObject object,final CallbackFunction cb) {

        require(PageModule.class).updateNaviView(object,cb);
    }

    /**
     *  状态栏、导航栏显示/隐藏
     */
    @ExportedMethod(names="setNaviBarVisible")
    public void setNaviBarVisible(final JSONObject object,final CallbackFunction cb) {

        require(PageModule.class).setNaviBarVisible(object,cb);
    }

    /**
     * 显示原生导航条
     */
    @ExportedMethod(names="showNativeBar")
    public void showNativeBar(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).showNativeBar(object,cb);
    }

    /**
     * 隐藏原生导航条
     */
    @ExportedMethod(names="hideNativeBar")
    public void hideNativeBar(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).hideNativeBar(object,cb);
    }

    /**
     * 打开原生web
     */
    @ExportedMethod(names="openNativeWeb")
    public void openNativeWeb(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).openNativeWeb(object,cb);
    }

    /**
     * 拨打电话
     */
    @ExportedMethod(names="makePhoneCall")
    public void makePhoneCall(final JSONObject object,final CallbackFunction cb){

        // Phone, clipboard and keyboard requests go to BusinessModule, as do the push-setting
        // checks further down.
        require(BusinessModule.class).makePhoneCall(object,cb);
    }

    /**
     * 拷贝
     */
    @ExportedMethod(names="setClipboardData")
    public void setClipboardData(final JSONObject object,final CallbackFunction cb){

        require(BusinessModule.class).setClipboardData(object,cb);
    }

    /**
     * 粘贴
     */
    @ExportedMethod(names="getClipboardData")
    public void getClipboardData(final JSONObject object,final CallbackFunction cb){

        require(BusinessModule.class).getClipboardData(object,cb);
    }

    /**
     * 隐藏键盘
     */
    @ExportedMethod(names="hideKeyboard")
    public void hideKeyboard(final JSONObject object,final CallbackFunction cb){

        require(BusinessModule.class).hideKeyboard(object,cb);
    }

    /**
     * 发起支付
     */
    @ExportedMethod(names="requestPayment")
    public void requestPayment(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).requestPayment(object,cb);
    }

    /**
     * 打开分享
     */
    @ExportedMethod(names="openSharePage")
    public void openSharePage(final JSONObject object,final CallbackFunction cb){

        // The script name openSharePage maps to ShareModule.shareToWechat.
        require(ShareModule.class).shareToWechat(object,cb);
    }

    /**
     * 支付状态查询
     */
    @ExportedMethod(names="getPaymentStatus")
    public void getPaymentStatus(final JSONObject object,final CallbackFunction cb){

        require(UserModule.class).getPaymentStatus(object,cb);
    }

    /**
     * 获取新用户倒计时的时间
     */
    @ExportedMethod(names="getCountdownTimeStamp")
    public void getCountdownTimeStamp(final JSONObject object,final CallbackFunction cb){

        // Exported as getCountdownTimeStamp but served by UserModule.getNewUserTime.
        require(UserModule.class).getNewUserTime(object,cb);
    }

    /**
     * 获取本地patch版本号
     */
    @ExportedMethod(names="getPatchVersion")
    public void getPatchVersion(final JSONObject object,final CallbackFunction cb){

        // Answers at once with a constant. The reply is always {"patchVersion":"1"}, whatever the
        // input.
        JSONObject patchResult = new JSONObject();
        try {
            patchResult.put("patchVersion", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cb.onCallBack(patchResult);
    }

    /**
     * 退款下单
     */
    @ExportedMethod(names="refundPlaceOrder")
    public void refundPlaceOrder(final JSONObject object,final CallbackFunction cb){

        // BubbleModule also exports refundPlaceOrder and h5AlertClose under the same names, so
        // both these forwarders and its own methods answer to them.
        require(BubbleModule.class).refundPlaceOrder(object,cb);
    }

    /**
     * 关闭新人弹窗
     */
    @ExportedMethod(names="h5AlertClose")
    public void h5AlertClose(final JSONObject object,final CallbackFunction cb){

        require(BubbleModule.class).h5AlertClose(object,cb);
    }

    /**
     * 是否打开系统推送
     */
    @ExportedMethod(names="isOpenSystemPush")
    public void isOpenSystemPush(final JSONObject object,final CallbackFunction cb){

        require(BusinessModule.class).isOpenSystemPush(object,cb);
    }

    /**
     * 跳到系统设置的推送页面
     */
    @ExportedMethod(names="goToSystemPush")
    public void goToSystemPush(final JSONObject object,final CallbackFunction cb){

        require(BusinessModule.class).goToSystemPush(object,cb);
    }

    /**
     * 跳转评价
     */
    @ExportedMethod(names="goToEvaluate")
    public void goToEvaluate(final JSONObject object,final CallbackFunction cb){

        require(PageModule.class).goToEvaluate(object,cb);
    }

    @ExportedMethod(names="setH5Cache")
    public void setH5Cache(final JSONObject object,final CallbackFunction cb){

        // The null check also covers the reply, so a null input stores nothing and sends no reply.
        if (object != null){
            try {
                // getString throws JSONException when either key is absent, which skips the store
                // write. The empty reply below still goes out.
                String key = object.getString("key");
                String value = object.getString("value");
                // Values are kept as plain strings under the caller's key, in the same store that
                // getH5Cache reads.
                SharedPreferenceStore.getInstance().putString(key, value);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (cb != null) {
                cb.onCallBack(new JSONObject());
            }
        }
    }

    @ExportedMethod(names="getH5Cache")
    public void getH5Cache(final JSONObject object,final CallbackFunction cb){

        JSONObject object2 = new JSONObject();
        if (object != null){
            try {
               String key = object.getString("key");
                // A key that was never stored reads back as the string "[]".
                String value = SharedPreferenceStore.getInstance().getString(key, "[]");
                // The stored string is returned as-is under datas, not parsed. For example, after
                // setH5Cache with key a and value x, getH5Cache with key a replies {"datas":"x"}.
                object2.put("datas", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The reply is sent even for a null input or a missing key; in those cases it is an empty
        // object.
        if (cb != null) {
            cb.onCallBack(object2);
        }
    }
}
