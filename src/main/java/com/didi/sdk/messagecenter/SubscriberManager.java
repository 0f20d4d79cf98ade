/*
 * Lazily created singleton that owns one SubscriptionRegistry and hands out
 * MessageSubscriptionBuilders bound to it. All subscriptions made through
 * MessageCenter.newSubscription therefore land in that same registry, and unregister removes
 * everything a subscriber registered there.
 */
package com.didi.sdk.messagecenter;

import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.didi.sdk.messagecenter.interfaces.ISubscriberManager;
import com.didi.sdk.messagecenter.interfaces.ISubscriberRegistry;

/**
 * 订阅者管理器
 */

class SubscriberManager implements ISubscriberManager {

    private static ISubscriberManager instance;

    private ISubscriberRegistry registry;

    private SubscriberManager() {
        this.registry = new SubscriptionRegistry();
    }

    public static ISubscriberManager getInstance() {
        // Double-checked creation: the lock is taken only while instance is still null.
        if (instance == null) {
            synchronized (SubscriberManager.class) {
                if (instance == null) {
                    instance = new SubscriberManager();
                }
            }
        }
        return instance;
    }

    @Override
    public ISubscriberManager.Builder newSubscription(Object subscriber) {
        return new MessageSubscriptionBuilder(subscriber, registry);
    }

    public void unregister(Object subscriber) {
        registry.unregister(subscriber);
    }


    /**
     * On ON_DESTROY the LifecycleOwner itself is passed to unregister, so only subscriptions
     * registered with that owner as the subscriber are removed.
     */
    private final LifecycleObserver lifecycleObserver = new GenericLifecycleObserver() {
        @Override
        public void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                unregister(owner);
            }
        }
    };
}
