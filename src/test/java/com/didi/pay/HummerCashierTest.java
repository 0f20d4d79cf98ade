/*
 * Opens the Hummer cashier through UniversalDispatchActivity with the unipay_general_switch toggle
 * written to the files directory, then drives the page's native side directly. Bridge functions
 * registered in the pay view's script context are called with the arguments a script would pass,
 * and their answers, the activities they start and the result they set on the page are checked.
 * setUp must build the dispatch activity and then the cashier from the intent it started before
 * any test can reach payView. A nested HostActivity covers a page in a plain UPHMBaseActivity.
 */
package com.didi.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralavan.chengxin.AppHost;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.ScriptObject;
import com.didi.hummer.core.engine.a.NativeFunction;
import com.didi.pay.activity.HummerGeneralPayActivity;
import com.didi.payment.hummer.base.UPHMBaseActivity;
import com.didi.payment.hummer.base.UPHMBaseView;
import com.didi.universal.pay.onecar.view.act.UniversalDispatchActivity;
import com.didi.universal.pay.sdk.model.UniversalPayParams;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * With the general Hummer switch on, the dispatch page opens the Hummer cashier. The page's script
 * (which the renderer stand-in cannot run; the test plays it) calls the pay bridge, which runs the
 * channel from PayMethodFactory, and notifies the page of the outcome.
 */
@RunWith(RobolectricTestRunner.class)
public class HummerCashierTest {
    private File toggles;
    private HummerGeneralPayActivity page;
    private UPHMBaseView payView;

    @Before
    public void setUp() throws Exception {
        AppHost.start();
        // The toggle file is written before the dispatch activity is built so the switch reads as
        // on when the dispatch picks the page; tearDown deletes it so later tests start without
        // it.
        toggles = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apollo_toggles.json");
        try (FileWriter writer = new FileWriter(toggles)) {
            writer.write("{\"unipay_general_switch\": {\"allow\": true}}");
        }
        UniversalPayParams params = new UniversalPayParams();
        params.outTradeId = "T-3001";
        params.oid = "O-3001";
        params.bid = 663;
        UniversalDispatchActivity dispatch = Robolectric.buildActivity(UniversalDispatchActivity.class,
                new Intent().putExtra("universal_pay_params", params)).setup().get();
        // The dispatch starts the cashier for a result, so the page is built from exactly the
        // intent the dispatch produced.
        Intent toPage = shadowOf(dispatch).getNextStartedActivityForResult().intent;
        assertEquals(HummerGeneralPayActivity.class.getName(), toPage.getComponent().getClassName());
        page = Robolectric.buildActivity(HummerGeneralPayActivity.class, toPage).setup().get();
        // The pay view is the first child of the activity's container; the bridge functions below
        // live in its manager's script context.
        payView = (UPHMBaseView) ((ViewGroup) page.findViewById(R.id.hummer_pay_activity_container)).getChildAt(0);
    }

    @After
    public void tearDown() {
        toggles.delete();
    }

    /**
     * Calls a registered bridge function as the script would and gathers every answer, each parsed
     * from the callback's first argument as a JSON object. The main looper is idled after the call
     * so answers posted to the main thread are in the list when it is returned; an answer that is
     * not JSON fails the test through AssertionError.
     */
    private List<JSONObject> callBridge(String function, Map<String, Object> args) throws Exception {
        final List<JSONObject> results = new ArrayList<>();
        JSCallback callback = values -> {
            try {
                results.add(new JSONObject(String.valueOf(values[0])));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            return null;
        };
        // Failing here with the function's name is clearer than the NullPointerException the next
        // line would throw for a name that is not registered.
        assertNotNull(function + " not registered", payView.manager.jsContext.functions.get(function));
        payView.manager.jsContext.functions.get(function).call(args, callback);
        shadowOf(Looper.getMainLooper()).idle();
        return results;
    }

    @Test
    public void wechatChannelWithoutPayerAppAnswersNotSupported() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("appid", "wx-test");
        data.put("prepayid", "P-1");
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 127);
        call.put("action", 5);
        call.put("data", data);
        List<JSONObject> results = callBridge("UPPayMethods.call", call);
        // A single answer with code 8 is expected for channel 127 called with action 5 and order
        // data.
        assertEquals(1, results.size());
        assertEquals(8, results.get(0).getInt("code"));
    }

    @Test
    public void payWithoutOrderDataFails() throws Exception {
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 128);
        call.put("action", 5);
        List<JSONObject> results = callBridge("UPPayMethods.call", call);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getInt("code"));
    }

    @Test
    public void dcepChannelAnswersTheWalletsResult() throws Exception {
        Map<String, Object> data = new HashMap<>();
        data.put("payTicket", "PT-1");
        data.put("orderNo", "O-3001");
        Map<String, Object> call = new HashMap<>();
        call.put("channelId", 302);
        call.put("action", 5);
        call.put("data", data);
        List<JSONObject> results = callBridge("UPPayMethods.call", call);
        assertEquals(1, results.size());
        assertEquals(1, results.get(0).getInt("code"));
    }

    /**
     * Unlike callBridge, keeps each answer as the raw string of the first argument, for routes
     * whose answer is checked later or not at all.
     */
    private JSCallback recorder(final List<String> results) {
        return new JSCallback() {
            @Override
            public Object call(Object... values) {
                results.add(String.valueOf(values[0]));
                return null;
            }
        };
    }

    @Test
    public void pageRouteOpensPayWebPageAndHandsBackItsResult() throws Exception {
        List<String> results = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("URL_TYPE", "ENTERPRISE");
        payView.manager.jsContext.functions.get("UPRouter.openPage").call("https://pay.example/enterprise", params, recorder(results));
        // An ENTERPRISE URL type routes to WebProxyActivity, started for a result with the URL and
        // the EnterpriseWebIntent class name as extras.
        Intent web = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(com.didi.pay.web.WebProxyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://pay.example/enterprise", web.getStringExtra("url"));
        assertEquals(com.didi.pay.web.EnterpriseWebIntent.class.getName(), web.getStringExtra("proxy_class"));
        // Handing a result back to the page and idling the looper lets the route pass the returned
        // extras to the script callback as JSON, here status done.
        shadowOf(page).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("status", "done"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertEquals("done", new JSONObject(results.get(0)).getString("status"));
    }

    @Test
    public void travelRouteOpensHummerTravelCashier() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("orderID", "O-3002");
        params.put("productLine", "663");
        payView.manager.jsContext.functions.get("UPRouter.openPage").call("hummer://unipay.hummer.travel", params, recorder(new ArrayList<>()));
        // The hummer travel URL routes to HummerOneCarExternalActivity, and the order ID from the
        // params ends up inside the universal_pay_params string extra.
        Intent travel = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(com.didi.pay.activity.HummerOneCarExternalActivity.class.getName(), travel.getComponent().getClassName());
        assertTrue(travel.getStringExtra("universal_pay_params").contains("O-3002"));
    }

    @Test
    public void scriptSuccessEndsPageWithCodeOne() throws Exception {
        payView.onNotify(new JSONObject().put("code", 1));
        // A script notification ends the page with RESULT_OK even on failure, as the next test
        // shows; the outcome travels in the code extra, 1 here.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, shadowOf(page).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void scriptFailureEndsPageWithCodeTwo() throws Exception {
        payView.onNotify(new JSONObject().put("code", 2).put("message", "declined"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("code", 0));
    }

    @Test
    public void aDetachedPayViewNoLongerTakesPayResults() {
        ViewGroup container = page.findViewById(R.id.hummer_pay_activity_container);
        HummerPayView discarded = new HummerPayView(page);
        container.addView(discarded);
        // Two more views are made, one attached and then removed, one never attached; the single 1
        // expected below means the broadcast reaches the static callback once, not once per view.
        container.removeView(discarded);
        new HummerPayView(page);
        List<Integer> codes = new ArrayList<>();
        HummerPayView.callback = (code, message, data) -> codes.add(code);
        LocalBroadcastManager.getInstance(page).sendBroadcast(
                new Intent("com.garmetro.action.PAYRESULT").putExtra("data", "{\"code\":1}"));
        shadowOf(Looper.getMainLooper()).idle();
        // The static callback is cleared before asserting so a failing assertion does not leave it
        // set for other tests.
        HummerPayView.callback = null;
        assertEquals(Arrays.asList(1), codes);
    }

    /** A page in an activity container; the activity loads it after it is created. */
    public static class HostActivity extends UPHMBaseActivity {
        /**
         * Every JSON object the page passes to onData, in arrival order; pageCalls likewise keeps
         * the names of functions called on the script page object.
         */
        final List<JSONObject> data = new ArrayList<>();
        final List<String> pageCalls = new ArrayList<>();

        @Override
        public void onData(JSONObject notified) {
            data.add(notified);
        }

        @Override
        public void onNotify(JSONObject notified) {
        }

        /**
         * The recording page object is installed before page.js is evaluated, so lifecycle calls
         * made from loading onward are captured.
         */
        void loadPage() {
            manager.jsContext.jsPage = new ScriptObject() {
                @Override
                public Object callFunction(String function, Object... args) {
                    pageCalls.add(function);
                    return null;
                }
            };
            manager.evaluateJs("page.js", null);
        }
    }

    @Test
    public void aPageLoadedInAnActivityReachesOnData() throws Exception {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        host.loadPage();
        Map<String, Object> note = new HashMap<>();
        note.put("code", 1);
        // The manager puts a notifyCaller native function on the page object while loading;
        // calling it with a map as the script would must reach onData as a JSON object.
        NativeFunction notifyCaller = (NativeFunction) host.manager.jsContext.jsPage.properties.get("notifyCaller");
        assertNotNull(notifyCaller);
        notifyCaller.call(note);
        assertEquals(1, host.data.size());
        assertEquals(1, host.data.get(0).getInt("code"));
    }

    @Test
    public void aPageInAnActivityDisappearsWhenItStopsAndAppearsWhenItResumes() {
        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        host.get().loadPage();
        // Pausing then stopping must give willDisappear before didDisappear, and restarting then
        // resuming willAppear before didAppear, all after the didCreated from loading.
        host.pause().stop();
        assertEquals(Arrays.asList("didCreated", "willDisappear", "didDisappear"), host.get().pageCalls);
        host.restart().resume();
        assertEquals(Arrays.asList("didCreated", "willDisappear", "didDisappear", "willAppear", "didAppear"),
                host.get().pageCalls);
    }
}
