package com.didi.payment.auth.feature.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bralavan.chengxin.AppHost;
import com.didi.payment.auth.R;
import com.didi.payment.auth.feature.verify.activity.VerifyEmptyActivity;
import com.didi.payment.auth.open.AuthSdk;
import com.didi.payment.auth.open.feature.callback.FeatureCallback;
import com.didi.payment.auth.open.feature.param.VerifyParam;
import com.didi.payment.base.holder.ContextProviderHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubserver.verify.VerifyServer;

@RunWith(RobolectricTestRunner.class)
public class VerifyFeatureTest {
    private final VerifyServer server = new VerifyServer();
    private Application app;
    /**
     * Holds the code and status from onCodeResult, in that order, so the close test can read them
     * after the click.
     */
    private final int[] closed = {0, 0};

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // start(0) binds a free port and returns the host value the verify requests are sent to;
        // it is cleared in tearDown.
        System.setProperty("pay.verify.host", server.start(0));
        // what the web bridge's setPayCommonProxy hands the payment SDK for a signed-in user
        ContextProviderHolder.setProvider(new ContextProviderHolder.ContextProvider() {
            @Override
            public void prepare(Context context) {
            }

            @Override
            public HashMap<String, Object> createParams(Context context) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("token", "signed-in-token");
                return params;
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("pay.verify.host");
    }

    /** Starts verification from a plain host the way the cashier does, and returns the dialog. */
    private View startVerify(int productLine) throws Exception {
        VerifyParam param = new VerifyParam();
        param.productLine = productLine;
        param.isSupportCash = true;
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AuthSdk.createFeature().startVerify(host, param, new FeatureCallback() {
            @Override
            public void onSuccess(int code, String authCode) {
            }

            @Override
            public void onCodeResult(int code, int status) {
                closed[0] = code;
                closed[1] = status;
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
        // Verification must go through VerifyEmptyActivity, which is then built from the same
        // intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VerifyEmptyActivity.class.getName(), started.getComponent().getClassName());
        VerifyEmptyActivity page = Robolectric.buildActivity(VerifyEmptyActivity.class, started).setup().get();
        // Idling lets the activity commit the dialog fragment before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("VerifyDialogFragment");
        assertNotNull(dialog);
        View root = dialog.requireView();
        View main = root.findViewById(R.id.layout_main);
        View error = root.findViewById(R.id.layout_network_error);
        // While both layouts share the same visibility, the server's answer has not been applied.
        // The loop waits up to 100 rounds of 50 ms; on timeout it still returns, and the
        // assertions fail.
        for (int i = 0; i < 100 && main.getVisibility() == error.getVisibility(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return root;
    }

    @Test
    public void verifyPageListsTheServersChannelsAndReportsClose() throws Exception {
        View root = startVerify(7);

        assertEquals("Pay after the trip", ((TextView) root.findViewById(R.id.tv_title_main)).getText().toString());
        // the cash method is asked for (isSupportCash) and shown beside the online one
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_cash).getVisibility());
        assertEquals("Cash", ((TextView) root.findViewById(R.id.tv_title_cash)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_online).getVisibility());
        // the button follows the server's default channel (WeChat, an online channel)
        assertEquals("Open", ((TextView) root.findViewById(R.id.btn_open)).getText().toString());

        // Closing the dialog must report through onCodeResult, and the idle lets the report reach
        // closed.
        root.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The status -2 and code 127 are the values closing must report.
        assertEquals(-2, closed[1]);
        assertEquals(127, closed[0]);
    }

    @Test
    public void refusedChannelListShowsTheRetryPage() throws Exception {
        // the server knows no product 0
        View root = startVerify(0);

        // A refused channel list shows the error layout and hides the main one, rather than
        // leaving both as they were.
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_network_error).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.layout_main).getVisibility());
    }
}
