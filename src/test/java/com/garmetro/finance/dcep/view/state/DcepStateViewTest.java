/*
 * Checks how DcepStateView switches between its loading, error and success states. Each showState
 * call sets the loading bar, icon, description and action views found by id. A click on the action
 * is passed to the listener given with the state.
 */
package com.garmetro.finance.dcep.view.state;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garmetro.finance.dcep.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DcepStateViewTest {

    @Test
    public void statesSwitchIconLoadingAndActions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set is enough to inflate the view's own layout for the lookups below.
        DcepStateView view = new DcepStateView(activity, null);
        TextView desc = view.findViewById(R.id.desc_textView);
        TextView action = view.findViewById(R.id.operation_textView);
        // A one-element array lets the anonymous listener count clicks.
        final int[] clicks = {0};
        DcepStateView.OnStateActionListener listener = new DcepStateView.OnStateActionListener() {
            @Override
            public void onClick(View v) {
                clicks[0]++;
            }
        };

        // loading: the bar spins in place of the icon, no action
        view.showState((byte) 16, "Paying", listener);
        assertEquals(View.VISIBLE, view.findViewById(R.id.state_loadingBar).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.state_imageView).getVisibility());
        assertEquals("Paying", desc.getText().toString());
        assertEquals(View.GONE, action.getVisibility());

        // error without a reason: the network-error text and a retry that reaches the listener
        view.showState((byte) 18, "", listener);
        assertEquals(activity.getString(R.string.dcep_network_error), desc.getText().toString());
        assertEquals(activity.getString(R.string.dcep_retry), action.getText().toString());
        action.performClick();
        // Exactly one click reaches the listener.
        assertEquals(1, clicks[0]);

        // success ignores the caller's text
        view.showState((byte) 17, "ignored", listener);
        // The description becomes the success string, and the action is hidden again.
        assertEquals(activity.getString(R.string.dcep_pay_success), desc.getText().toString());
        assertEquals(View.GONE, action.getVisibility());
        // The loading bar shown in the first state is hidden once another state is shown.
        assertEquals(View.GONE, view.findViewById(R.id.state_loadingBar).getVisibility());
    }
}
