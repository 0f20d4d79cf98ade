/*
 * A dialog fragment that lays out one button per share item. A tap hands the item and the
 * completion callback directly to ShareApi.show and then closes the panel. Any dismissal calls the
 * callback's onComplete.
 */
package com.didi.onekeyshare.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;

import java.util.ArrayList;

/**
 * The share panel: one button per share content; a tap shares through ShareApi, and closing the panel
 * tells the listener the share flow is over.
 */
public class SharePanelFragment extends DialogFragment {
    /**
     * Both public fields are filled by SharePanel.show before the panel is shown; an empty list
     * gives an empty panel.
     */
    public ArrayList<OneKeyShareInfo> items = new ArrayList<>();
    public ShareCallback.ShareCompleteCallback listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        for (final OneKeyShareInfo item : items) {
            Button button = new Button(inflater.getContext());
            // The label is the custom name if it is not empty, otherwise the platform's name, or
            // an empty string when there is no platform.
            button.setText(!TextUtils.isEmpty(item.customName) ? item.customName
                    : item.platform == null ? "" : item.platform.platformName());
            button.setOnClickListener(v -> {
                // The same callback object that later hears onComplete is handed to ShareApi, and
                // the panel then closes without throwing even after the state is saved.
                ShareApi.show(requireActivity(), item, listener);
                dismissAllowingStateLoss();
            });
            panel.addView(button);
        }
        return panel;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            // Fires on every dismissal, whether from a tap or from back, so onComplete means the
            // panel closed, not that a share succeeded.
            listener.onComplete();
        }
    }
}
