/*
 * Launches a WeChat mini program page through the WeChat open SDK. It creates an API handle for
 * the activity and shows a toast and stops if WeChat is missing. Otherwise it sends a launch
 * request for the fixed mini program user name and the chosen path.
 */
package com.bralavan.chengxin.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.didi.sdk.util.ToastHelper;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Opens the leader application ("申请团长"), which lives in the shop's WeChat mini program, as the
 * city-not-open page does: the given page path, or the create-group page when it is empty.
 */
public class AuthNavigator {

    private static final String CREATE_GROUP_PATH =
            "pages/index/index?yx_cn=6104&type=native&path=%2Fpages%2Fgroup%2Fcreategroup%2Fcreategroup%2Fcreategroup";

    public static void open(Activity activity, String path) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastHelper.showToast(activity, "未安装微信");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID";
        // Both a null path and an empty path fall back to the constant.
        req.path = TextUtils.isEmpty(path) ? CREATE_GROUP_PATH : path;
        req.miniprogramType = 0;
        api.sendReq(req);
    }
}
