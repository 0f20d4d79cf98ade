package com.didi.payment.base.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Toasts for a page that may already be gone: nothing shows once the activity or fragment has
 * lost its window.
 */
public class ToastUtil {

    public static void show(FragmentActivity activity, String text) {
        if (activity != null && !activity.isFinishing()) {
            PaymentToast.show(activity, text);
        }
    }

    public static void show(Fragment fragment, String text) {
        if (fragment != null && fragment.isAdded()) {
            show(fragment.getActivity(), text);
        }
    }
}
