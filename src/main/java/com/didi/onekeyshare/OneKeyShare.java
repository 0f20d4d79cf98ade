/*
 * Builds a ShareFragment from the share infos and the listener, then shows it as a dialog through
 * the activity's support fragment manager.
 */
package com.didi.onekeyshare;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.view.fragment.ShareFragment;

import java.util.ArrayList;

/**
 * Entry of the share panel: shows one button per share info over the activity.
 */
public final class OneKeyShare {
    /**
     * Cannot be instantiated; callers use only the static method.
     */
    private OneKeyShare() {
    }

    /** Shows the panel; the returned fragment can close it again. */
    public static ShareFragment showShareView(FragmentActivity activity, ArrayList<OneKeyShareInfo> infos,
                                              ShareCallback.ShareCompleteListener listener) {
        ShareFragment fragment = ShareFragment.newInstance(infos, listener);
        // The fragment is added under ShareFragment.TAG, so the fragment manager can look it up by
        // that tag.
        fragment.show(activity.getSupportFragmentManager(), ShareFragment.TAG);
        return fragment;
    }
}
