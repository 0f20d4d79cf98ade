/*
 * sign replaces any earlier SignFragment with a new one that carries the channel, param and
 * callback, and adds it without a view. The channel starts when the fragment attaches and then
 * follows this fragment's lifecycle. Results of pages the channel opens from this fragment come
 * back through onActivityResult as a bare result code, and onDestroy calls the channel's cleanup.
 */
package com.didi.payment.paymethod.sign.dispatcher;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.didi.payment.paymethod.open.callback.SignSuccessCallback;
import com.didi.payment.paymethod.open.param.SignParam;
import com.didi.payment.paymethod.sign.channel.SignChannel;
import com.didi.payment.paymethod.sign.channel.SignChannelFactory;

/**
 * Runs a sign on the channel of the param from a headless fragment added to the activity: the
 * fragment hands the channel its page results and its return to the front, and goes away with the
 * activity.
 */
public class SignDispatcher {
    /**
     * This tag marks the one SignFragment per activity; sign uses it to find and remove the old
     * one.
     */
    private static final String TAG = "com.didi.payment.paymethod.SignDispatcher";

    public static void sign(FragmentActivity activity, SignParam signParam, SignSuccessCallback callback) {
        // A null or finishing activity turns the call into a silent no-op; the callback is never
        // invoked.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment old = manager.findFragmentByTag(TAG);
        if (old != null) {
            // Removed synchronously before the new add, so two sign fragments never exist
            // together. The removed fragment is destroyed, which runs the old channel's cleanup.
            // AllowingStateLoss lets this run even after the activity has saved its state.
            manager.beginTransaction().remove(old).commitNowAllowingStateLoss();
        }
        SignFragment fragment = new SignFragment();
        // The fields are set before the add because the synchronous commit attaches the fragment
        // at once, and onAttach reads them.
        fragment.channel = SignChannelFactory.createChannel(activity, signParam.channelId);
        fragment.signParam = signParam;
        fragment.callback = callback;
        manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
    }

    public static class SignFragment extends Fragment {
        SignChannel channel;
        SignParam signParam;
        SignSuccessCallback callback;
        /**
         * Guards against a second startSign if the same fragment instance attaches again.
         */
        private boolean started;

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // In a fragment the framework recreated, channel is null because these fields are not
            // saved, so such a fragment stays inert.
            if (channel != null && !started) {
                started = true;
                channel.startSign(this, signParam, callback);
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (channel != null) {
                channel.onResume();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (channel != null) {
                // requestCode and data are dropped; the channel sees only the result code, for
                // example -1 for RESULT_OK.
                channel.onResult(resultCode);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Runs when the activity is destroyed or when a newer sign replaces this fragment.
            if (channel != null) {
                channel.cleanup();
            }
        }
    }
}
