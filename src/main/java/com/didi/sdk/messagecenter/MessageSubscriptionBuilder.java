/*
 * Collects message types for one subscriber and, on subscribe, turns each type into Subscription
 * records in the shared registry. For each type it asks a SubscriberInfoFactory for actions, tag
 * and resource id, and filters them through shouldDispatch. It then registers one subscription per
 * non-empty action, or a single one with an empty action when the type has no actions.
 * addMessageType returns the builder, so calls can be chained before subscribe.
 */
package com.didi.sdk.messagecenter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.messagecenter.info.SubscriberInfoFactory;
import com.didi.sdk.messagecenter.info.SubscriberInfoFactoryProvider;
import com.didi.sdk.messagecenter.interfaces.IMessageDispatcher;
import com.didi.sdk.messagecenter.interfaces.IMessageHandler;
import com.didi.sdk.messagecenter.interfaces.ISubscriberManager;
import com.didi.sdk.messagecenter.interfaces.ISubscriberRegistry;
import com.didi.sdk.messagecenter.model.PushMessage;
import com.didi.sdk.messagecenter.subscription.Subscription;
import com.didi.sdk.messagecenter.util.PushTypeUtil;
import com.didi.sdk.push.manager.DPushType;

import java.util.HashSet;
import java.util.Set;

/**
 * 消息订阅的构造类
 */

class MessageSubscriptionBuilder implements ISubscriberManager.Builder {

    // 订阅者
    private Object subscriber;

    // 订阅者关注的消息的类型
    private Set<Class<? extends PushMessage>> messageTypes;

    // 消息分发器
    private IMessageDispatcher dispatcher;

    private ISubscriberRegistry registry;

    public MessageSubscriptionBuilder(@NonNull Object subscriber, ISubscriberRegistry registry) {
        // A HashSet keeps each type once, and its iteration order is not defined.
        this.messageTypes = new HashSet<>();
        this.subscriber = subscriber;
        this.registry = registry;
    }


    @Override
    public ISubscriberManager.Builder addMessageType(Class<? extends PushMessage> type) {
        this.messageTypes.add(type);
        return this;
    }

    @Override
    public void subscribe(IMessageHandler messageHandler) {
        // Registers nothing when no types were added or the handler is null.
        this.dispatch(messageHandler);
    }

    /**
     * 开始订阅消息
     */
    private void dispatch(IMessageHandler messageHandler) {
        if (messageTypes.isEmpty()) {
            return;
        }

        if (messageHandler == null) {
            return;
        }
        SubscriberInfoFactory subscriberInfoFactory = null;

        Set<String> actions;
        String subscriberTag;
        int resId;
        boolean allow;

        // 处理订阅者
        for (Class<? extends PushMessage> type : messageTypes) {
            // The factory is looked up from the first type iterated and then reused for every
            // later type.
            if (subscriberInfoFactory == null) {
                subscriberInfoFactory = SubscriberInfoFactoryProvider.get(type);
            }

            actions = subscriberInfoFactory.getActions(type);
            subscriberTag = subscriberInfoFactory.getTag(type);
            resId = subscriberInfoFactory.getResId(type);

            allow = shouldDispatch(actions, subscriberTag, resId);

            if (!allow) {
                continue;
            }

            // Reached with no actions only when shouldDispatch allowed it: resId ≤ 0, a tag other
            // than the Tencent push name, and a supported tag. That single subscription has an
            // empty action and a null dispatcher.
            if (actions == null || actions.isEmpty()) {
                Subscription subscription = new Subscription(subscriber, "",
                        resId, subscriberTag, null, messageHandler, type);
                registry.register(subscriber, subscription);
            } else {
                for (String action : actions) {
                    // Empty strings in the set are skipped, so a set holding only empty strings
                    // registers nothing for this type.
                    if (TextUtils.isEmpty(action)) {
                        continue;
                    }

                    Subscription subscription = new Subscription(subscriber, action,
                            resId, subscriberTag, dispatcher, messageHandler, type);
                    registry.register(subscriber, subscription);
                }
            }
        }
    }

    /**
     * Rules: an empty tag gives false; resId > 0 or the Tencent push tag requires actions;
     * otherwise support is checked with PushTypeUtil. For example, a non-empty supported tag with
     * resId 0 and no actions gives true.
     */
    private boolean shouldDispatch(Set<String> actions, String tag, int resId) {
        boolean tagAllow = !TextUtils.isEmpty(tag);
        boolean actionAllow = actions != null && !actions.isEmpty();
        boolean supportCurrentPush = resId > 0;

        if (!tagAllow) {
            return false;
        }

        // resId 有效时，必须有 action
        if (supportCurrentPush) {
            return actionAllow;
        }

        // tencentPush 同样必须有 action
        if (TextUtils.equals(tag, DPushType.TENCENT_PUSH.getName())) {
            return actionAllow;
        }

        // 判断是否支持当前的消息
        return PushTypeUtil.isPushTypeSupported(tag) && tagAllow;
    }
}
