/*
 * Checks that PhoneTokenInterceptor appends the device token only to listed addresses. The test
 * starts a RiskGatewayServer that guards one path and points security.host at it. It then waits
 * for PhoneTokenManager's init callback and for Configure to list the path. Requests are sent
 * through a chain whose proceed records the request it was given.
 */
package com.didi.security.device.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.didi.security.device.Configure;
import com.didi.security.device.PhoneTokenManager;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.InterceptingRpcInterceptor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.security.RiskGatewayServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneTokenInterceptorTest {
    private RiskGatewayServer gateway;

    @After
    public void tearDown() {
        if (gateway != null) {
            gateway.stop();
        }
    }

    /**
     * Returns the URL of the request handed to proceed, so the result is what would have gone out,
     * not what came in.
     */
    private static String send(HttpRpcRequest request) throws Exception {
        // A one-element array lets the anonymous chain write back the request it receives.
        final HttpRpcRequest[] sent = new HttpRpcRequest[1];
        new PhoneTokenInterceptor().interceptRequest(new InterceptingRpcInterceptor.Chain<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public HttpRpcRequest request() {
                return request;
            }

            @Override
            public HttpRpcResponse proceed(HttpRpcRequest changed) {
                sent[0] = changed;
                return new HttpRpcResponse(changed, 200, null);
            }
        });
        return sent[0].getUrl();
    }

    /**
     * Once the gateway has issued the device token, calls to the listed addresses carry it as
     * dtc, dts and dtsd parameters; other calls go out unchanged.
     */
    @Test
    public void listedCallsCarryTheDeviceToken() throws Exception {
        gateway = new RiskGatewayServer(0).guard("https://shop-gw.shop.example", "/route/cart").start();
        System.setProperty("security.host", gateway.baseUrl());
        CountDownLatch done = new CountDownLatch(1);
        PhoneTokenManager.getInstance().init(RuntimeEnvironment.getApplication(), code -> done.countDown());
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // Polls at most 200 times 50 ms, about 10 s, for the guarded path to appear in Configure.
        for (int i = 0; i < 200 && !Configure.getInstance().contain("shop-gw.shop.example/route/cart"); i++) {
            Thread.sleep(50);
        }

        String url = send(new HttpRpcRequest.Builder().url("https://shop-gw.shop.example/route/cart?x=1").build());

        String deviceId = PhoneTokenManager.getInstance().getToken().session;
        assertEquals(gateway.issuedDeviceIds.get(0), deviceId);
        // The existing x=1 query stays first and the token parameters follow with &; dts carries
        // the session id the gateway issued first.
        assertTrue(url, url.startsWith("https://shop-gw.shop.example/route/cart?x=1&dtc=10000&dts=" + deviceId + "&dtsd="));
        // An unlisted path under the same host comes out exactly as sent.
        assertEquals("https://shop-gw.shop.example/route/goods", send(new HttpRpcRequest.Builder().url("https://shop-gw.shop.example/route/goods").build()));
    }
}
