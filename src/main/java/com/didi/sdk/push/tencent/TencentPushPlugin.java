/*
 * A service-provider PushComponent that wires the dispatcher into the push framework. init stores
 * the context and registers this object as PushManager2's callback. getPushClient passes that
 * context to the dispatcher and starts it, so init has to come first. register and unregister
 * forward only configs whose push type name matches TENCENT_PUSH. onPushMessage turns each
 * PushResult into a PushEvent for every listener in the set.
 */
package com.didi.sdk.push.tencent;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.push.PushListener;
import com.didi.sdk.push.PushResult;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.manager.PushCallback;
import com.didi.sdk.push.manager.PushConfig;
import com.didi.sdk.push.manager.PushEvent;
import com.didi.sdk.push.manager.PushEventListener;
import com.didi.sdk.push.manager.PushManager2;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.HashSet;
import java.util.Set;

@ServiceProvider
public class TencentPushPlugin implements PushComponent, PushListener, PushCallback {

    private TencentPushDispatcher   dispatcher = new TencentPushDispatcher();
    private Set<PushEventListener> listeners  = new HashSet<>();
    private Context context;

    @Override
    public void init(Context context) {
        this.context = context;
        PushManager2.getInstance().callback = this;
    }

    @Override
    public CollectParam getPushInfo(Context context) {
        return null;
    }

    @Override
    public CollectParam getPushClient() {

        dispatcher.setContext(context);
        dispatcher.start();
        return null;
    }

    @Override
    public boolean register(PushConfig push) {
        // Returns false in every case, including when the topic was just added.
        if (push.getPushType().getName().equals(DPushType.TENCENT_PUSH.getName())) {
            dispatcher.onTopicAdded(push);
        }
       return false;
    }

    @Override
    public void unregister(PushConfig push) {
        final String topic = push.getTopic();
        // Empty topics are filtered here as well as again inside unregisterTopic.
        if (push.getPushType().getName().equals(DPushType.TENCENT_PUSH.getName()) && !TextUtils.isEmpty(
                topic)) {
            dispatcher.onTopicRemoved(push);
        }
    }

    @Override
    public synchronized void onPushMessage(PushResult result) {
        // Iterating a snapshot lets a listener change the set during delivery without breaking the
        // loop. A new PushEvent per listener keeps one listener's edits from reaching another.
        Set<PushEventListener> copys = new HashSet<PushEventListener>(listeners);
        for (PushEventListener listener : copys) {
            PushEvent pushEvent=new PushEvent();
            pushEvent.code=result.code;
            pushEvent.retryCount=result.retryCount;
            pushEvent.message=result.message;
            listener.onEvent(pushEvent);
        }
    }

}
