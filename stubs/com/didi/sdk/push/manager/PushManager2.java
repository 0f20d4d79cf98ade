package com.didi.sdk.push.manager;

import android.content.Context;

import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.push.collect.CollectParam;
import com.didi.sdk.push.collect.CollectorFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the push SDK's manager (not in the tree): starts the push components the SDK's
 * registry lists (the vendor channels), uploads the push ids they hold, and hands each message a
 * channel delivers to the subscriptions of that channel and topic.
 */
public class PushManager2 {
    private static final PushManager2 INSTANCE = new PushManager2();

    public PushCallback callback;
    private final List<PushComponent> components = new ArrayList<>();
    private final Map<String, Set<PushConfig>> configs = new ConcurrentHashMap<>();
    private Context context;

    public static PushManager2 getInstance() {
        return INSTANCE;
    }

    /** Initialises the registered components once. */
    public synchronized void init(Context context) {
        if (this.context != null) return;
        this.context = context.getApplicationContext();
        for (PushComponent component : com.didichuxing.foundation.spi.ServiceLoader.load(PushComponent.class)) {
            addComponent(component);
        }
    }

    /** A component that joins the manager: it is initialised and given the subscriptions held. */
    public synchronized void addComponent(PushComponent component) {
        component.init(context);
        components.add(component);
        for (Set<PushConfig> set : configs.values()) {
            for (PushConfig config : set) component.register(config);
        }
    }

    /** Starts each component's client and uploads the push ids they hold. */
    public void start(Context context) {
        List<CollectParam> params = new ArrayList<>();
        for (PushComponent component : snapshot()) {
            CollectParam param = component.getPushClient();
            if (param != null) params.add(param);
        }
        if (!params.isEmpty()) {
            CollectorFacade.collect(context, params.toArray(new CollectParam[0]));
        }
    }

    public void stop() {
    }

    public synchronized void release(Context context) {
        components.clear();
        configs.clear();
        this.context = null;
    }

    /** Subscribes to a channel's messages under a topic; the components are told of it. */
    public void registerPushConfig(PushConfig config) {
        if (config == null || config.getPushType() == null) return;
        configs.computeIfAbsent(config.getPushType().getName(), k -> new CopyOnWriteArraySet<>()).add(config);
        for (PushComponent component : snapshot()) component.register(config);
    }

    public void unregisterPushConfig(PushConfig config) {
        if (config == null || config.getPushType() == null) return;
        Set<PushConfig> set = configs.get(config.getPushType().getName());
        if (set != null) set.remove(config);
        for (PushComponent component : snapshot()) component.unregister(config);
    }

    /** Hands a message of the channel to its subscriptions of that topic. */
    public void dispatch(String pushType, PushData data, String topic) {
        Set<PushConfig> set = configs.get(pushType);
        if (set == null) return;
        for (PushConfig config : set) {
            if (topic != null && topic.equals(config.getTopic())) config.onMessage(data);
        }
    }

    private synchronized List<PushComponent> snapshot() {
        return new ArrayList<>(components);
    }
}
