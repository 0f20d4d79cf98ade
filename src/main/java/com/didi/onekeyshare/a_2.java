package com.didi.onekeyshare;

import androidx.fragment.app.FragmentActivity;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.view.fragment.c_2;

import java.util.ArrayList;

/**
 * The share panel's entry (obfuscated name a_2): shows the share panel with one entry per share
 * content.
 */
public final class a_2 {
    private a_2() {
    }

    public static c_2 a(FragmentActivity activity, ArrayList<OneKeyShareInfo> items,
                        ShareCallback.ShareCompleteCallback listener) {
        c_2 panel = new c_2();
        panel.items = items;
        panel.listener = listener;
        if (activity != null && !activity.isFinishing()) {
            panel.show(activity.getSupportFragmentManager(), "share_panel");
        }
        return panel;
    }
}
