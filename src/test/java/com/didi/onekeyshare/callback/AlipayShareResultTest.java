/*
 * Drives the share callback dispatcher with Alipay friend and circle results and checks that the
 * callback set on the CallbackProvider sees each result once and is then cleared from the
 * provider. A second case wraps the recorder in StatisticsShareErrorListener and counts the
 * share_result failure lines logged under the Omega tag. Each test starts the app host first so
 * the service registry can hand out the provider.
 */
package com.didi.onekeyshare.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.hybird.WeChatShareTest.Outcomes;
import com.didi.b.service.ServiceRegistry;
import com.didi.onekeyshare.entity.SharePlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class AlipayShareResultTest {

    @Test
    public void anAlipayResultReachesTheWaitingCallbackOnce() throws Exception {
        AppHost.start();
        CallbackProvider provider = ServiceRegistry.getInstance().getService(CallbackProvider.class);
        Outcomes friend = new Outcomes();
        provider.setCallback(friend);

        ShareCallbackManager.getInstance().dispatcher.onSuccess(SharePlatform.ALIPAY_FRIEND_PLAFORM);
        // The second success must be dropped: the first one already used the callback and cleared
        // it, so the recorder still holds a single entry.
        ShareCallbackManager.getInstance().dispatcher.onSuccess(SharePlatform.ALIPAY_FRIEND_PLAFORM);

        assertEquals(Arrays.asList("success ALIPAY_FRIEND_PLAFORM"), friend.seen);
        assertNull(provider.getCallback());

        Outcomes circle = new Outcomes();
        provider.setCallback(circle);
        ((ShareCallback.ShareErrorCallback) ShareCallbackManager.getInstance().dispatcher)
                .onFailWithCode(SharePlatform.ALIPAY_CIRCLE_PLAFORM, 7);
        assertEquals(Arrays.asList("fail ALIPAY_CIRCLE_PLAFORM", "code 7"), circle.seen);
        assertNull(provider.getCallback());
    }

    @Test
    public void aFailedShareIsReportedOnce() throws Exception {
        AppHost.start();
        CallbackProvider provider = ServiceRegistry.getInstance().getService(CallbackProvider.class);
        Outcomes outcomes = new Outcomes();
        provider.setCallback(new StatisticsShareErrorListener(outcomes, new HashMap<>()));
        // Clearing the log first keeps lines written during start-up out of the count below.
        ShadowLog.clear();

        ((ShareCallback.ShareErrorCallback) ShareCallbackManager.getInstance().dispatcher)
                .onFailWithCode(SharePlatform.ALIPAY_FRIEND_PLAFORM, 7);

        assertEquals(Arrays.asList("fail ALIPAY_FRIEND_PLAFORM", "code 7"), outcomes.seen);
        // Exactly one matching line shows the failure is logged once even though it also reaches
        // the wrapped recorder.
        long reports = ShadowLog.getLogsForTag("Omega").stream()
                .filter(item -> item.msg.startsWith("share_result") && item.msg.contains("result=fail"))
                .count();
        assertEquals(1, reports);
    }
}
