/*
 * Two-way index of subscriptions: for each message type, a list of MessageListener wrappers; for
 * each subscriber, the types it registered. register and unregister are synchronized on the
 * registry, so the two maps change together. The listener lists are CopyOnWriteArrayList, so an
 * iteration works on a snapshot while they change.
 */
package com.didi.sdk.messagecenter;

import android.util.Log;

import com.didi.sdk.messagecenter.interfaces.ISubscriberRegistry;
import com.didi.sdk.messagecenter.listener.MessageListener;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.subscription.Subscription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 订阅者注册表
 */
class SubscriptionRegistry implements ISubscriberRegistry {
    /**
     * key:消息的类型（PushMessage以及它的子类）
     * value:订阅者列表
     */
    private final Map<Class<? extends PushMessage>, CopyOnWriteArrayList<MessageListener>> listenersByType;

    /**
     * 记录着订阅者拥有的消息类册表
     * key:订阅者
     * value:订阅者关注的消息的类型（PushMessage以及它的子类）
     */
    private final Map<Object, List<Class<? extends PushMessage>>> subscribedTypesByOwner;


    public SubscriptionRegistry() {
        listenersByType = new HashMap<>();
        subscribedTypesByOwner = new HashMap<>();
    }


    /**
     * Every call adds a new MessageListener with no duplicate check and appends the type to the
     * owner's list even if it is already there. A subscriber registering one type twice therefore
     * has it recorded twice.
     */
    @Override
    public synchronized void register(Object subscriber, Subscription subscription) {
        // 取出用户订阅的消息类型
        Class<? extends PushMessage> messageType = subscription.messageType;

        // 按消息类别，逐个进行订阅
        CopyOnWriteArrayList<MessageListener> listeners =
                listenersByType.get(messageType);
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
            listenersByType.put(messageType, listeners);
        }
        listeners.add(new MessageListener(subscription));

        // 记录订阅者的订阅关注的消息类型
        List<Class<? extends PushMessage>> list = subscribedTypesByOwner.get(subscriber);
        if (list == null) {
            list = new ArrayList<>();
            subscribedTypesByOwner.put(subscriber, list);
        }
        list.add(messageType);
    }

    @Override
    public synchronized boolean unregister(Object subscriber) {
        // A subscriber without an entry is logged and gives false; subscriber must be non-null for
        // getClass. A type listed twice is cleaned twice, and the second pass finds nothing.
        List<Class<? extends PushMessage>> subscribeMessageTypes = subscribedTypesByOwner.get(subscriber);
        if (subscribeMessageTypes != null) {
            for (Class<? extends PushMessage> messageType : subscribeMessageTypes) {
                removeSubscriberFor(subscriber, messageType);
            }
            subscribedTypesByOwner.remove(subscriber);
            return true;
        }

        Log.w("MessageCenter", "Subscriber to unregister was not registered :" + subscriber.getClass());
        return false;
    }

    /**
     * Removes every listener of this type whose subscription belongs to the subscriber, compared
     * by identity, and releases each. After remove(i), i and size step back so the element shifted
     * into slot i is checked. For [A, B, A] and subscriber A: A is removed at 0, B is kept, A is
     * removed at 1, leaving [B].
     */
    private void removeSubscriberFor(Object subscriber, Class<?> messageType) {
        List<MessageListener> subscriptions = listenersByType.get(messageType);
        int size;
        if (subscriptions != null) {
            size = subscriptions.size();
            for (int i = 0; i < size; i++) {
                MessageListener s = subscriptions.get(i);
                if (s.subscription != null && s.subscription.subscriber == subscriber) {
                    subscriptions.remove(i);
                    s.release();
                    i--;
                    size--;
                }
            }
        }
    }
}
