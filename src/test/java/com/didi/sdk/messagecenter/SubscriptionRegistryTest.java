/*
 * MessageSubscriptionBuilder gathers message types for an owner and, on subscribe, registers the
 * handler in the given SubscriptionRegistry. unregister(owner) reports whether anything was held
 * for that owner. Each test makes its own registry, so nothing carries between them.
 */
package com.didi.sdk.messagecenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralavan.chengxin.messagecenter.message.CXMessage;
import com.didi.sdk.messagecenter.interfaces.IMessageHandler;
import com.didi.sdk.messagecenter.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionRegistryTest {

    /**
     * The handler does nothing; only whether a registration exists is checked.
     */
    private final IMessageHandler<PushMessage> handler = new IMessageHandler<PushMessage>() {
        @Override
        public void handle(PushMessage message) {
        }
    };

    @Test
    public void aSubscriptionToTheAppsMessagesIsHeldUntilItsOwnerLeaves() {
        SubscriptionRegistry registry = new SubscriptionRegistry();
        Object owner = new Object();
        new MessageSubscriptionBuilder(owner, registry)
                .addMessageType(CXMessage.GoodsArrivedMsg.class)
                .addMessageType(CXMessage.GoodsStateChangeMsg.class)
                .subscribe(handler);

        // The first unregister finds the subscription. The second returns false, so one call
        // removed everything for the owner even though two types were added.
        assertTrue(registry.unregister(owner));
        assertFalse(registry.unregister(owner));
    }

    @Test
    public void noHandlerOrNoTypeSubscribesNothing() {
        SubscriptionRegistry registry = new SubscriptionRegistry();
        Object owner = new Object();
        new MessageSubscriptionBuilder(owner, registry).subscribe(handler);
        // One builder has no type and the other a null handler; neither registers anything for the
        // owner.
        new MessageSubscriptionBuilder(owner, registry).addMessageType(CXMessage.GoodsArrivedMsg.class).subscribe(null);

        assertFalse(registry.unregister(owner));
    }
}
