/*
 * Sends the login-success broadcast with the caller's Bundle as extras, limited to receivers that
 * hold loginPermission; LoginStateService listens for this action and for loginOutAction.
 */
package com.bralavan.chengxin.swarm.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class LoginBroadcastSender {

    public static String logTag = "tt";

    public static String loginSuccessAction = "bralavan_chengxin_action_login_suscess";
    /** 登录退出action  */
    public static String loginOutAction = "bralavan_chengxin_action_login_out";
    /**
     * LoginStateService demands this same permission of senders when it registers its receiver, so
     * both sides must use this exact string.
     */
    public static String loginPermission = "com.didi.es.login.permission.broadcast";

    /**
     * 发送登录成功广播
     * @param context 上下文
     * @param bundle 数据
     */
    public static void sendLoginSuccessBroadcast(Context context, Bundle bundle) {
        CxLogger.getLogger().logInfo(logTag, "swarm LoginBroadcastSender sendLoginSuccessBroadcast");
        // With a null context nothing is sent and only the first log line appears.
        if (context != null) {
            Intent intent = new Intent(loginSuccessAction);
            intent.putExtras(bundle);
            context.sendBroadcast(intent, loginPermission);
            CxLogger.getLogger().logInfo(logTag, "LoginBroadcastSender sendLoginSuccessBroadcast done.");
        }
    }
}
