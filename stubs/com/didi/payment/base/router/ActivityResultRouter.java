package com.didi.payment.base.router;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Stand-in for the pay base library's result router: starts an intent for a result from a
 * headless fragment added to the caller, and hands that result to the callback.
 */
public class ActivityResultRouter {
    private final FragmentManager fragmentManager;

    private ActivityResultRouter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public static ActivityResultRouter with(Fragment fragment) {
        return new ActivityResultRouter(fragment.getChildFragmentManager());
    }

    public static ActivityResultRouter with(Activity activity) {
        return new ActivityResultRouter(((FragmentActivity) activity).getSupportFragmentManager());
    }

    public void startForResult(Intent intent, Callback callback) {
        ResultFragment.start(fragmentManager, intent, callback::onResult);
    }

    public interface Callback {
        void onResult(int resultCode, Intent data);
    }

    /** Headless fragment that owns one request and removes itself when the result arrives. */
    public static class ResultFragment extends Fragment {
        interface Listener {
            void onResult(int resultCode, Intent data);
        }

        private static final int REQUEST_CODE = 0x7a1;
        private Intent intent;
        private Listener listener;

        static void start(FragmentManager fm, Intent intent, Listener listener) {
            ResultFragment fragment = new ResultFragment();
            fragment.intent = intent;
            fragment.listener = listener;
            fm.beginTransaction().add(fragment, "pay_result_router_" + System.identityHashCode(fragment)).commitNow();
            fragment.startActivityForResult(intent, REQUEST_CODE);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Listener l = listener;
            listener = null;
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (l != null) {
                l.onResult(resultCode, data);
            }
        }
    }
}
