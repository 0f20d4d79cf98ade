/*
 * Starts the IM engine with app-specific settings and, once the engine reports it is ready,
 * connects three push channels and a MessageCenter subscription so that incoming payloads reach
 * the engine's handler. init registers text overrides and then calls IMEngine init with a config
 * and a callback. The callback stores the handler in the static imHandler, which all four
 * receivers read. Until that happens every receiver drops what it gets. Each channel passes its
 * own source code to handleMessage: 102, 103 or 104.
 */
package com.bralavan.chengxin.messagecenter.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.beatles.im.access.IMBusinessConfig;
import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.access.IMInitCallback;
import com.didi.beatles.im.access.handler.IMMessageHandler;
import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.interfaces.MessageObserver;
import com.didi.sdk.messagecenter.model.MsgGateMessage;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushConfig;
import com.didi.sdk.push.manager.PushManager2;
import com.didi.sdk.push.manager.PushData;
import com.didi.sdk.util.ThreadUtils;
import com.didi.unifylogin.api.LoginSwitch;
import com.squareup.wire.Message;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;
import com.bralavan.chengxin.framework.CXActivityLifecycleManager;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.messagecenter.push.PushListener;
import com.bralavan.chengxin.ui.MainActivity;
import com.bralavan.chengxin.ui.UExceptionActivity;
import com.bralavan.chengxin.utils.AppUtils;
import com.didi.sdk.reiff.CrashReporter;
import com.bralavan.chengxin.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 封装基础IM依赖,此类中仅初始化并做必要的push消息透出
 */
public class IMService {

    /**
     * Stays null until onInitialized runs. Every receiver checks it first and silently drops the
     * message while it is null.
     */
    public static IMMessageHandler imHandler;

    /**
     * Any exception from either step is caught and printed. The push channels are only registered
     * inside the init callback, so a failed init leaves imHandler null and no receivers
     * registered.
     */
    public static void init(Context context) {
        try {
            registerTextOverrides(context);
            IMEngine.getInstance(context)
                    .init(createImConfig(context), createImCallback(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void registerTextOverrides(Context context) {
        Map<String, Integer> textOverrides = new HashMap<>();
        // Maps the engine's text key to the app's own string resource, so the engine shows the
        // app's empty-history wording.
        textOverrides.put("im_nomix_no_history_msg_text", R.string.im_empty_page_notice_text);
        IMEngine.getInstance(context).setTextResources(textOverrides);
    }

    private static IMInitCallback createImCallback(Context context) {
        return new IMInitCallback() {

            @Override
            public void onInitialized(IMMessageHandler handler) {
                // The handler is stored before any listener is registered, so a push that arrives
                // right after registration already finds a non-null handler.
                imHandler = handler;
                // Both SDK configs listen on topic 259. The message-center listener is registered
                // on the app's own PushManager2 and listens on topic 4096 instead.
                PushManager2.getInstance().registerPushConfig(createTencentPushListener());
                PushManager2.getInstance().registerPushConfig(createGeTuiPushListener());
                com.bralavan.chengxin.messagecenter.push.PushManager2
                        .getInstance().registerPushListener(createMsgCenterListener());
                // imMsgCallback is a static field, set when the class loads, so it is already
                // non-null when this subscription is made.
                MessageCenter.newSubscription(this)
                        .addMessageType(CXIMMsg.class)
                        .subscribe(imMsgCallback);
            }
        };
    }


    private static IMBusinessConfig createImConfig(Context context) {
        return new IMBusinessConfig() {

            @Override
            public long getUid() {
                // A user id that cannot be parsed yields the fallback value 0.
                return CxLogger.getParser().parseLong(LoginSwitch.getInstance().getUserId(), 0L);
            }

            @Override
            public String getPhone() {
                return LoginSwitch.getInstance().getPhone();
            }

            @Override
            public boolean isLogin() {
                return LoginSwitch.getInstance().isLogin();
            }

            @Override
            public String getImei() {
                return DeviceInfo.getImei(context);
            }

            @Override
            public String getAppVersion() {
                return AppUtils.getVersionName(context);
            }

            @Override
            public Class<?> getMainActivityClass() {
                // Uses the exception activity while CrashReporter says a crash is in progress, and
                // the normal main activity otherwise.
                return CrashReporter.isCrashing() ? UExceptionActivity.class : MainActivity.class;
            }

            @Override
            public boolean isAppForeground() {
                return CXActivityLifecycleManager.getInstance().isAppForeground();
            }

            @Override
            public ArrayList<String> getQuickReplyList(int id) {
                return null;
            }

            @Override
            public Uri getNotificationSoundUri() {
                return null;
            }

            @Override
            public int getRequestCode() {
                return 2004;
            }

            @Override
            public int getThemeResId() {
                return R.style.GlobalActivityTheme;
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean openUrl(Context context, String url) {
                // Returns true only for a non-empty url. The open itself is handed to
                // ThreadUtils.execute, so the method returns before the page is opened.
                if (!TextUtils.isEmpty(url)) {
                    ThreadUtils.execute(() -> openPage(context, url));
                    return true;
                } else {
                    return false;
                }
            }

            private static void openPage(Context con, String url) {
                WebOpenHelper.getInstance().scheduleOpen(con, url, 2000);
            }
        };
    }

    /**
     * MessageCenter转发的IM消息类型
     */
    public static class CXIMMsg extends MsgGateMessage<Message> {
    }


    /**
     * Content that is null or zero-length is ignored. Otherwise the bytes are decoded with the
     * platform default charset and passed with source 104, the same code the message-center push
     * listener uses.
     */
    public static MessageObserver<CXIMMsg> imMsgCallback = new MessageObserver<CXIMMsg>() {
        @Override
        public void onReceive(CXIMMsg cximMsg) {
            if (cximMsg != null && cximMsg.content != null && cximMsg.content.length != 0) {
                String msg = new String(cximMsg.content);
                if (imHandler != null) {
                    imHandler.handleMessage(msg, 104);
                }
            }
        }
    };

    /**
     * 消息中心通道的IM推送
     */
    public static PushListener createMsgCenterListener() {
        // Reports TENCENT_PUSH as its type but listens on topic 4096 through the app's PushManager2,
        // separate from the Tencent config below.
        return new PushListener() {

            @Override
            public DPushType getPushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void onMessage(PushData message) {
                // message.content is decoded with the platform default charset; an empty result is
                // dropped.
                String msg = new String(message.content);
                if (!TextUtils.isEmpty(msg)) {
                    if (imHandler != null) {
                        imHandler.handleMessage(msg, 104);
                    }
                }
            }

            @Override
            public String getTopic() {
                return String.valueOf(4096);
            }
        };
    }


    /**
     * 腾讯push
     */
    public static PushConfig createTencentPushListener() {
        // Decoded text that is empty is dropped. Anything else goes to the handler with 103, which
        // separates this channel from GeTui's 102 even though both use topic 259.
        return new PushConfig() {

            @Override
            public DPushType getPushType() {
                return DPushType.TENCENT_PUSH;
            }

            @Override
            public void onMessage(PushData message) {
                String msg = new String(message.content);
                if (!TextUtils.isEmpty(msg)) {
                    if (imHandler != null) {
                        imHandler.handleMessage(msg, 103);
                    }
                }
            }

            @Override
            public String getTopic() {
                return String.valueOf(259);
            }
        };
    }

    /**
     * 个推push
     */
    public static PushConfig createGeTuiPushListener() {
        // Shares topic 259 with the Tencent config but reports GEITUI_PUSH and forwards with
        // source 102.
        return new PushConfig() {

            @Override
            public DPushType getPushType() {
                return DPushType.GEITUI_PUSH;
            }

            @Override
            public void onMessage(PushData message) {
                String msg = new String(message.content);
                if (!TextUtils.isEmpty(msg)) {
                    if (imHandler != null) {
                        imHandler.handleMessage(msg, 102);
                    }
                }
            }

            @Override
            public String getTopic() {
                return String.valueOf(259);
            }
        };
    }
}
