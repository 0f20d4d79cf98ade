/*
 * Calls UPNetworkComponent's post function the way a script does, with a JSON request string and
 * two JSCallback functions, against a local CashierServer that is started for each test. Each
 * callback appends its first argument to its own list. waitForAnswer polls the main looper until
 * either list has an entry or ten seconds pass, so each test can tell which path answered.
 */
package com.didi.payment.hummer.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bralavan.chengxin.AppHost;
import com.didi.hummer.core.engine.JSCallback;
import stubserver.cashier.CashierServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The payment Hummer pages' network component, called the way a page's script calls its static
 * functions: a POST to the cashier server stand-in comes back to the success function, an
 * unreachable host to the failure function.
 */
@RunWith(RobolectricTestRunner.class)
public class UPNetworkTest {
    private CashierServer server;
    private String host;
    private final List<String> success = new ArrayList<>();
    private final List<String> failure = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        server = new CashierServer();
        host = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Wraps a list as a script function; the first argument is stored as a string.
     */
    private static JSCallback into(final List<String> list) {
        return new JSCallback() {
            @Override
            public Object call(Object... args) {
                list.add(String.valueOf(args[0]));
                return null;
            }
        };
    }

    /**
     * Unlike waitFor, this never throws on timeout; the size assertions in the test fail instead.
     */
    private void waitForAnswer() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (success.isEmpty() && failure.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private void post(String baseUrl) throws Exception {
        JSONObject request = new JSONObject().put("baseURL", baseUrl).put("path", "/cashier/payInfo")
                .put("body", new JSONObject().put("out_trade_id", "T20261214002"));
        // The target is null because post is called like a static function, with the request
        // followed by the success and failure functions.
        new UPNetworkComponent().invoke(null, "post", new Object[]{request.toString(), into(success), into(failure)});
        waitForAnswer();
    }

    @Test
    public void postReachesServerAndAnswersScript() throws Exception {
        post(host);
        assertEquals(1, success.size());
        assertTrue(success.get(0), success.get(0).contains("\"total_fee\":3990"));
        assertTrue(failure.isEmpty());
    }

    @Test
    public void unreachableHostAnswersFailure() throws Exception {
        // Stopping the server first leaves the saved host pointing at a closed port, so the same
        // request has to reach the failure function.
        server.stop();
        post(host);
        assertTrue(success.isEmpty());
        assertEquals(1, failure.size());
    }
}
