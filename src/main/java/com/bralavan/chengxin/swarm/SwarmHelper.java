/*
 * Feeds login data into LoginSession, sends the login broadcast, and launches the Swarm framework
 * with a CXActivator.
 */
package com.bralavan.chengxin.swarm;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.didichuxing.swarm.launcher.SwarmLauncher;
import com.bralavan.chengxin.swarm.login.LoginBroadcastSender;
import com.bralavan.chengxin.swarm.login.LoginSession;

import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;

/**
 * 此帮助类，对接Swarm
 * 1，保存登陆相关信息
 * 2，发送登陆广播
 * 3，启动
 *
 */
public class SwarmHelper {
    public static void setApplication(Application application)
    {
        // Must run before startFramework, since CXActivator reads the application when it is
        // constructed there.
        CXActivator.setApplication(application);
    }

    /**
     * These four methods log nothing: each stores its argument in LoginSession, as ticket, user
     * name, passport and session id respectively.
     */
    public static void logDebug(String message)
    {
        LoginSession.setTicket(message);
    }
    public static void logInfo(String message)
    {
        LoginSession.setUserName(message);
    }
    public static void logWarn(String message)
    {
        LoginSession.setPassport(message);
    }
    public static void logError(String message)
    {
        LoginSession.setSessionId(message);
    }

    /**
     * 设置用可登陆后的相关参数信息
     * @param phone String 手机号
     * @param uid String
     * @param token String
     */
    public static void setUserInfo(String phone, String uid, String token)
    {
        LoginSession.setPhone(phone);
        LoginSession.setUid(uid);
        LoginSession.setToken(token);
    }

    /**
     * 保存登录信息，然后发送登录广播
     */
    public static void onLaunch(Context context, Bundle bundle) {
        if(bundle != null) {
            // Missing keys default to an empty string, so LoginSession receives "" rather than
            // null.
            String phone = bundle.getString("phone", "");
            String uid = bundle.getString("uid", "");
            String token = bundle.getString("token", "");

            setUserInfo(phone,uid, token);

        }
        // The broadcast is sent even with no bundle, using an empty Bundle, and in that case
        // LoginSession is not updated.
        LoginBroadcastSender.sendLoginSuccessBroadcast(context, bundle != null ? bundle : new Bundle());
    }

    /**
     * 开启swarm framework
     */
    public static void startFramework(Application application)
    {
        // The listener ignores every framework event.
        FrameworkListener listener = new FrameworkListener() {
            @Override
            public void frameworkEvent(FrameworkEvent frameworkEvent) {

            }
        };

        SwarmLauncher.getInstance().launch(application, new CXActivator(), CXActivator.BUNDLE_MANIFESTS, listener);
    }
}
