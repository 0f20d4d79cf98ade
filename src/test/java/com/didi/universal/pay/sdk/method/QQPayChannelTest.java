/*
 * Tests the channel that PayMethodFactory returns for channel id 132 on its own, with no cashier
 * page. order fills the QQPayModel fields with fixed test values, and installing a package under
 * the payer app's name decides whether checkPaySupport passes. In the second test dopay records an
 * mqqapi link on the application. The test replies by building QQPayEntryActivity with a link on
 * the request's callbackScheme, and that reply must reach the PayCallBack set before paying.
 */
package com.didi.universal.pay.sdk.method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.didi.payment.thirdpay.channel.qq.QQPayEntryActivity;
import com.didi.universal.pay.sdk.method.internal.PayMethod;
import com.didi.universal.pay.sdk.method.internal.PayMethodFactory;
import com.didi.universal.pay.sdk.method.model.PayParamObject;
import com.didi.universal.pay.sdk.method.model.PrepayInfo;
import com.didi.universal.pay.sdk.method.model.QQPayModel;
import com.didi.universal.pay.sdk.model.ThirdPayResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The QQ wallet channel from the cashier's PayMethodFactory: without QQ it reports "not
 * supported"; with QQ the order goes to QQ, and QQ's answer coming back through
 * QQPayEntryActivity reaches the channel's callback.
 */
@RunWith(RobolectricTestRunner.class)
public class QQPayChannelTest {

    private static PrepayInfo order() {
        PrepayInfo info = new PrepayInfo();
        info.qqParams = new QQPayModel();
        info.qqParams.appId = "100000";
        info.qqParams.bargainorId = "cashier";
        info.qqParams.tokenId = "tk-1";
        info.qqParams.nonce = "n-1";
        info.qqParams.sign = "s-1";
        return info;
    }

    private static PayMethod qqMethod(Activity activity) {
        PayParamObject object = new PayParamObject();
        // Selects the channel under test; the mqqapi link that dopay opens confirms the choice.
        object.channelId = 132;
        return PayMethodFactory.getMethod(activity, object);
    }

    @Test
    public void withoutQQTheChannelIsNotSupported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayMethod method = qqMethod(activity);
        // The order is valid, so the refusal comes only from the missing app, and getPayResult
        // then reports NOT_SUPPORT.
        assertTrue(method.checkDataValid(order()));
        assertFalse(method.checkPaySupport(order()));
        assertEquals(ThirdPayResult.NOT_SUPPORT, method.getPayResult());
    }

    @Test
    public void qqAnswerComesBackThroughEntryActivity() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PayMethod method = qqMethod(activity);
        // -1 means no callback has run yet; onSuccess writes 0 and onError writes its code.
        final int[] error = {-1};
        method.setPayCallBack(new PayMethod.PayCallBack() {
            @Override
            public void onSuccess() {
                error[0] = 0;
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onError(int code, String msg) {
                error[0] = code;
            }
        });
        assertTrue(method.checkPaySupport(order()));
        method.dopay(order());
        // dopay starts the link from the application, not from the activity passed to the factory.
        Intent toQQ = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("mqqapi", toQQ.getData().getScheme());

        // An explicit intent to QQPayEntryActivity, carrying a cancel reply with a message on the
        // request's callback scheme.
        Intent back = new Intent(activity, QQPayEntryActivity.class)
                .setData(Uri.parse(toQQ.getData().getQueryParameter("callbackScheme") + "://pay?retCode=-1&retMsg=user+cancelled"));
        QQPayEntryActivity entry = Robolectric.buildActivity(QQPayEntryActivity.class, back).setup().get();
        assertTrue(entry.isFinishing());
        // QQ's -1 is the user's cancel.
        assertEquals(1, error[0]);
    }
}
