/*
 * Checks which implementations ServiceLoader hands out after the app host starts. They are
 * compared as class lists, so both the set of classes and their order are asserted.
 */
package com.didichuxing.foundation.registry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.bralavan.chengxin.AppHost;
import com.didi.sdk.component.push.PushComponent;
import com.didi.sdk.push.DefaultPushChannel2;
import com.didi.sdk.push.HuaweiPushProvider;
import com.didi.sdk.push.PushChannel;
import com.didi.sdk.push.getui.GeTuiPushComponent;
import com.didi.sdk.push.mi.XiaomiPushPlugin;
import com.didi.sdk.push.oppo.OppoPushPlugin;
import com.didi.sdk.push.proxy.PushProxy;
import com.didi.sdk.push.tencent.TencentPushPlugin;
import com.didi.sdk.push.track.TrackListener;
import com.didi.sdk.push.ui.PushNotificationUi;
import com.didi.sdk.push.vivo.VivoPushPlugin;
import com.didichuxing.foundation.spi.ServiceLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceRegistryTest {

    /**
     * Maps instances to their classes, so the lists compare by type and order alone and do not
     * depend on instance equality.
     */
    private static List<Class<?>> classesOf(Iterable<?> services) {
        List<Class<?>> classes = new ArrayList<>();
        for (Object service : services) {
            classes.add(service.getClass());
        }
        return classes;
    }

    @Test
    public void theLoaderHandsOutTheRegisteredPushComponentsAndTrackListenersInOrder() throws Exception {
        AppHost.start();
        // All six push components must come back in exactly this order. A reordered registration
        // fails the test.
        assertEquals(List.of(TencentPushPlugin.class, HuaweiPushProvider.class, GeTuiPushComponent.class,
                        XiaomiPushPlugin.class, VivoPushPlugin.class, OppoPushPlugin.class),
                classesOf(ServiceLoader.load(PushComponent.class)));
        // PushChannel appears here as a TrackListener as well as being the PushProxy below.
        assertEquals(List.of(PushNotificationUi.class, DefaultPushChannel2.class, PushChannel.class),
                classesOf(ServiceLoader.load(TrackListener.class)));
        // PushChannel is listed under two services: each load builds its own instance.
        assertNotSame(ServiceLoader.load(PushProxy.class).get(), ServiceLoader.load(PushProxy.class).get());
        // get() returns a PushChannel for the PushProxy service.
        assertEquals(PushChannel.class, ServiceLoader.load(PushProxy.class).get().getClass());
    }
}
