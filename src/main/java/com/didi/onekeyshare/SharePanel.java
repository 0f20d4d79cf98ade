/*
 * Creates a SharePanelFragment, hands it the items and the completion callback through its public
 * fields, and shows it under the tag share_panel.
 */
package com.didi.onekeyshare;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.view.fragment.SharePanelFragment;

import java.util.ArrayList;

/**
 * The share panel's entry: shows the share panel with one entry per share content.
 */
public final class SharePanel {
    private SharePanel() {
    }

    public static SharePanelFragment show(FragmentActivity activity, ArrayList<OneKeyShareInfo> items,
                        ShareCallback.ShareCompleteCallback listener) {
        SharePanelFragment panel = new SharePanelFragment();
        panel.items = items;
        panel.listener = listener;
        // If the activity is null or finishing, the panel is not shown but is still returned, so
        // callers cannot assume it is on screen.
        if (activity != null && !activity.isFinishing()) {
            panel.show(activity.getSupportFragmentManager(), "share_panel");
        }
        return panel;
    }
}
