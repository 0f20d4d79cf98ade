/*
 * Shows MessageDialog as a fragment in a FragmentActivity, recreates the activity, and inspects
 * the restored fragment's ProgressDialog through its Robolectric shadow. setMessage's second
 * argument decides cancelability, and cancelListener is a field the test assigns directly.
 */
package com.didi.sdk.fastframe.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    /**
     * The message survives the screen being recreated, and closing the dialog tells the cancel
     * listener.
     */
    @Test
    public void keepsItsMessageAcrossRecreation() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        MessageDialog dialog = new MessageDialog();
        dialog.show(controller.get().getSupportFragmentManager(), "message");
        // Running the pending transaction now creates the dialog before setMessage is called.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        dialog.setMessage("上传中", false);
        assertFalse(dialog.isCancelable());

        controller.recreate();
        // Idling the main looper lets posted work from the recreation finish before the fragment
        // is looked up by its tag.
        ShadowLooper.idleMainLooper();
        MessageDialog restored = (MessageDialog) controller.get().getSupportFragmentManager().findFragmentByTag("message");
        assertEquals("上传中", shadowOf((ProgressDialog) restored.getDialog()).getMessage().toString());

        AtomicInteger cancels = new AtomicInteger();
        // Set on the restored instance, because the fragment shown before recreation is no longer
        // the one attached.
        restored.cancelListener = d -> cancels.incrementAndGet();
        restored.dismiss();
        ShadowLooper.idleMainLooper();
        // Exactly one count shows that dismiss reached the cancel listener once.
        assertEquals(1, cancels.get());
    }
}
