/*
 * Wires the message center into the app. init starts the message center and push with the
 * application context, subscribes a handler for external messages, and adds a login listener. When
 * a message is clicked, its body is parsed as JSON into a MessageInfo and handed to
 * processMessage. processMessage dispatches it through MessageDispatcher at once if the main
 * activity is running, or else polls once a second until it is. The obj argument is used only as
 * the argument to MessageCenter.newSubscription.
 */
package com.bralavan.chengxin.messagecenter;

import android.app.Activity;
import android.os.Handler;

import com.didi.sdk.messagecenter.MessageCenter;
import com.didi.sdk.messagecenter.model.ExternalMessage;
import com.didi.sdk.push.manager.PushManager2;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didi.unifylogin.listener.LoginListeners;
import com.bralavan.chengxin.R;
import com.bralavan.chengxin.foundation.toolkit.ContextHolder;
import com.bralavan.chengxin.framework.CXActivityLifecycleManager;
import com.bralavan.chengxin.messagecenter.model.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageCenterBootstrap {

    public static void init(Object obj) {
        log("init...");

        // The message center is initialised with the application context, and its push channels
        // started, before listeners are registered on it.
        MessageCenter.init(ContextHolder.getInstance().getApplication());
        PushManager2.getInstance().start(ContextHolder.getInstance().getApplication());
        registerPushListener(obj);

        registerLoginListeners();
    }

    private static void registerPushListener(Object obj) {

        MessageCenter.newSubscription(obj).addMessageType(ExternalMessage.class)
                .subscribe(new ExternalMessage.MessageHandler(R.drawable.ic_launcher_round) {

                    @Override
                    protected void onPassThroughMessageArrive(final ExternalMessage msg) {
                        // The super call keeps whatever the base handler does with pass-through
                        // messages; this override only adds a log line.
                        super.onPassThroughMessageArrive(msg);
                        log("onPassThroughMessageArrive: " + msg.body);
                    }

                    @Override
                    protected void onMessageClick(ExternalMessage msg) {
                        // A null message is ignored, so a click with no message does nothing.
                        if (msg != null) {
                            JSONObject json = null;
                            // A body that is not valid JSON ends in the catch below: the error is
                            // printed and logged, and the click has no other effect.
                            try {
                                log("onMessageClick: " + msg.body);
                                json = new JSONObject(msg.body);
                                MessageInfo messageInfo = new MessageInfo(json);
                                processMessage(messageInfo, msg.body);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                log("onMessageClick err: " + e);
                            }
                        }
                    }
                });
    }

    /**
     * Must be called on a thread with a Looper, because the retry Handler below uses the
     * no-argument constructor, which binds to the calling thread's Looper.
     */
    public static void processMessage(MessageInfo info, String msgBody) {
        log("doProcess handleMessage...");

        if (showIfRunning(info)) {
            log("doProcess handleMessage return");
            return;
        }

        // 主页面未运行时每秒重试一次，最多重试10次
        final Handler handler = new Handler();
        // retryCount lives in this anonymous Runnable, and reposting this keeps it across runs.
        // Because of short-circuiting, the count only rises when showIfRunning fails. Checks at 1
        // s, 2 s and so on run with retryCount 0 to 10, so the loop makes at most 11 checks, the
        // last about 11 seconds after the first attempt. After that the message is dropped.
        handler.postDelayed(new Runnable() {
            int retryCount = 0;

            @Override
            public void run() {
                log("doProcess retrying retry=" + retryCount);
                if (showIfRunning(info) || retryCount++ >= 10) {
                    return;
                } else {
                    handler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    /**
     * Returns true only when the lifecycle manager holds a main activity and also reports it
     * running; that activity is then the Context for dispatch.
     */
    public static boolean showIfRunning(MessageInfo info) {
        final Activity act = CXActivityLifecycleManager.getInstance().mainActivity;
        if (act != null && CXActivityLifecycleManager.getInstance().isMainActivityRunning()) {
            log("doProcess MainAct isRunning...");

            MessageDispatcher.getInstance().dispatch(act, info);
            return true;
        }
        log("doProcess MainAct is not Running...");
        return false;
    }

    private static void registerLoginListeners() {
        // Only success is handled; onCancel is left empty, so a cancelled login changes nothing
        // here.
        LoginListeners.LoginResultListener passengerListener = new LoginListeners.LoginResultListener() {
            @Override
            public void onSuccess(Activity activity, String account) {
                log("LoginListeners onSuccess,act=" + activity);
                // Each successful login starts the push channels again, so the push ids are
                // uploaded with the signed-in account.
                PushManager2.getInstance().start(ContextHolder.getInstance().getApplication());
            }

            @Override
            public void onCancel() {

            }
        };
        OneLoginFacade.getFunctions().addLoginListener(passengerListener);
    }

    public static void log(String str) {
        MessageLog.log("MessageCenterService->" + str);
    }
}
