/*
 * Bridges a script-side push listener to EventBus2: the script sets topic, then startListen
 * subscribes a fresh Event under that topic with the host context, and stopListen unsubscribes it.
 */
package com.didi.payment.hummer.push;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.payment.base.event.Event;
import com.didi.payment.base.event.EventBus2;
import com.didi.payment.base.util.PayLog;

@Component
public class UPPush {
    private Context context;
    /**
     * Holds the Event from the latest startListen; stopListen unsubscribes only this one.
     */
    private Event callback;

    @JsProperty
    public String topic;

    public UPPush(Context context) {
        this.context = context;
    }

    @JsMethod
    public void startListen(JSCallback jsCallback) {
        PayLog.logInfo("HummerBase", "UPPush", "startListen");
        this.callback = new Event() {};
        // Reads topic at call time, so setTopic must run before this to take effect.
        EventBus2.getInstance().subscribe(context, topic, this.callback);
    }

    @JsMethod
    public void stopListen() {
        PayLog.logInfo("HummerBase", "UPPush", "stopListen");
        EventBus2.getInstance().unsubscribe(callback);
    }

    public void setTopic(String topic) {
        this.topic = topic;
        PayLog.logInfo("HummerBase", "UPPush", "setTopic: " + this.topic);
    }
}
