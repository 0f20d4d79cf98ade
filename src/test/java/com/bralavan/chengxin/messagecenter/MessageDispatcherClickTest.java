/*
 * Robolectric tests that call MessageDispatcher.dispatch with a MessageInfo built from JSON. Each
 * test then reads the WebOpenHelper singleton to see whether a page open was queued as message 1
 * on its pendingHandler. tearDown clears that message and pageUrl, so each test starts without a
 * pending page.
 */
package com.bralavan.chengxin.messagecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.framework.utils.WebOpenHelper;
import com.bralavan.chengxin.messagecenter.model.MessageInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's MessageDispatcher on a clicked message-center payload: linkType 1 with a url hands the
 * page to WebOpenHelper (flag 2000), linkType 0 and an empty url open nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDispatcherClickTest {

    /**
     * The helper is a singleton, so a message queued by one test would otherwise still be pending
     * in the next.
     */
    @After
    public void tearDown() {
        ((android.os.Handler) WebOpenHelper.getInstance().pendingHandler).removeMessages(1);
        WebOpenHelper.getInstance().pageUrl = null;
    }

    /**
     * MessageInfo is built straight from the parsed object; malformed text makes org.json throw
     * and fails the test.
     */
    private static MessageInfo parse(String body) throws Exception {
        return new MessageInfo(new JSONObject(body));
    }

    @Test
    public void aPageLinkIsHandedToWebOpenHelper() throws Exception {
        Context context = AppHost.start();
        MessageDispatcher.getInstance().dispatch(context, parse(
                "{\"title\":\"t\",\"linkType\":1,\"linkContent\":{\"url\":\"https://m.example/order/1\"}}"));

        WebOpenHelper helper = WebOpenHelper.getInstance();
        // The open is queued as message 1 instead of running at once, so the test checks the queue
        // together with the stored url and flag.
        assertTrue(((android.os.Handler) helper.pendingHandler).hasMessages(1));
        assertEquals("https://m.example/order/1", helper.pageUrl);
        assertEquals(2000, helper.pageFlag);
    }

    @Test
    public void noLinkOrAnEmptyUrlOpensNothing() throws Exception {
        Context context = AppHost.start();
        // linkType 0 opens nothing, even with a url present.
        MessageDispatcher.getInstance().dispatch(context, parse("{\"linkType\":0,\"linkContent\":{\"url\":\"https://m.example/x\"}}"));
        // linkType 1 with an empty url opens nothing either.
        MessageDispatcher.getInstance().dispatch(context, parse("{\"linkType\":1,\"linkContent\":{\"url\":\"\"}}"));
        // dispatch accepts a null message without scheduling anything or throwing.
        MessageDispatcher.getInstance().dispatch(context, null);

        // A single check covers all three calls: none of them left message 1 queued.
        assertFalse(((android.os.Handler) WebOpenHelper.getInstance().pendingHandler).hasMessages(1));
    }
}
