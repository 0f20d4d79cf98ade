/*
 * Drives the push lifecycle through this package's PushManager2. start initialises it with a
 * context, attaches a connection-status listener and starts push at once if already logged in. It
 * then adds login and logout listeners, an empty notification listener and a TENCENT_PUSH listener
 * on topic 4096. After start, a login starts push and a logout stops it, each after rechecking the
 * login store. Connection results are logged by code, and code 0 calls onLogout.
 */
package com.bralavan.chengxin.messagecenter.push;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.didi.sdk.push.PushMarker;
import com.didi.sdk.push.PushResult;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.util.ReflectUtils;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.bralavan.chengxin.messagecenter.MessageLog;

import org.json.JSONObject;

public class PushHelper {

    public PushManager2 pushManager = PushManager2.getInstance();

    public static PushHelper getInstance() {
        return ReflectUtils.getInstance(PushHelper.class);
    }

    public void start(Context context) {

        // init must come before start, because startPush passes the context stored by init to
        // setPushOptions.
        pushManager.init(context);
        pushManager.addConnectListener(connectListener);
        // When not yet logged in, push waits for the login listener registered below.
        if (OneLoginFacade.getStore().isLoggedIn()) {
            log("startPush...");
            pushManager.start();
        }

        // The listeners are added after the initial check, so a login finished before this point
        // is covered only by the isLoggedIn check above.
        registerLoginListeners();
        registerNotificationListener();
        registerTencentPush();
    }

    private LoginListeners.LoginResultListener loginListener = new LoginListeners.LoginResultListener() {
        @Override
        public void onSuccess(Activity activity, String account) {
            log("LoginListener.onSuccess isLogin=" + OneLoginFacade.getStore().isLoggedIn());
            // start runs only if the login store confirms the login at callback time.
            if (OneLoginFacade.getStore().isLoggedIn()) {
                pushManager.start();
            }
        }

        @Override
        public void onCancel() {

        }
    };

    private LoginListeners.LogoutListener logoutListener = new LoginListeners.LogoutListener() {
        @Override
        public void onSuccess() {
            log("LoginOutListener.onSuccess isLogin=" + OneLoginFacade.getStore().isLoggedIn());
            // Push stops only when the store no longer reports a login.
            if (!OneLoginFacade.getStore().isLoggedIn()) {
                pushManager.stop();
            }
        }
    };

    private void registerTencentPush() {
        // The topic "4096" is parsed back to an int by PushRegistry.addTopic. Because the type is
        // TENCENT_PUSH and the topic is not empty, PushManager2.registerPushListener forwards this
        // listener to the registry for subscription.
        PushListener pushListener = new PushListener() {
            @Override
            public DPushType getPushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void onMessage(com.didi.sdk.push.manager.PushData pushMessage) {
                // Only logs; the PushData payload is not read.
                log("registerPush on pushBody");
            }

            @Override
            public String getTopic() {
                return String.valueOf(4096);
            }
        };

        PushManager2.getInstance().registerPushListener(pushListener);
    }

    private com.didi.sdk.push.manager.PushConfig pushCallback = new com.didi.sdk.push.manager.PushConfig() {
        @Override
        public DPushType getPushType() {
            return DPushType.GEITUI_PUSH;
        }

        @Override
        public void onMessage(com.didi.sdk.push.manager.PushData pushMessage) {

            try {
                if (!OneLoginFacade.getStore().isLoggedIn()) {
                    return;
                }

                JSONObject json = new JSONObject(new String(pushMessage.content));
                String data = json.getString("url");
                Uri uri = Uri.parse(data);
            } catch (Exception e) {
                e.printStackTrace();
            }

            byte[] payload = pushMessage.content;
        }

        @Override
        public String getTopic() {
            return "cx_pay_info_topic";
        }
    };

    private void registerNotificationListener() {

        // This marker has no members of its own; PushManager2 only stores it in its notification
        // set.
        PushMarker pushNotiListener = new PushMarker() {

        };
        PushManager2.getInstance().addNotificationListener(pushNotiListener);
    }

    private com.didi.sdk.push.PushListener connectListener = new com.didi.sdk.push.PushListener() {
        @Override
        public void onPushMessage(PushResult pushResult) {
            if (pushResult == null) {
                return;
            }

            log("connectListener.onConnection getRetCode()=" + pushResult.code);
            // Code 0 calls onLogout; 100, 130 and 190 are only logged, and any other code is
            // ignored.
            switch (pushResult.code) {
                case 0:
                    onLogout();
                    break;
                case 100:
                    log("PushTrace connectListener 连接错误");
                    break;
                case 130:
                    log("PushTrace connectListener 账号被踢出");
                    break;
                case 190:
                    log("PushTrace connectListener 网络状态发生切换");
                    break;
                default:
                    break;
            }
        }
    };

    public void onLogout() {
    }

    protected void registerLoginListeners() {
        OneLoginFacade.getFunctions().addLoginListener(loginListener);
        OneLoginFacade.getFunctions().addLogoutListener(logoutListener);
    }

    public static void log(String str) {
        MessageLog.log("CXPushHelper->" + str);
    }
}
