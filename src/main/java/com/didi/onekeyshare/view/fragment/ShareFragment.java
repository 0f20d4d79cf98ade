/*
 * A dialog fragment that builds a vertical list of text buttons, one per share info. Tapping a
 * button passes that info to ShareApi.show along with a finish listener. That listener maps
 * success, cancel and failure onto the complete listener's onComplete, onCancel and onError, and
 * the panel then dismisses itself. Every dismissal, whether from a tap or any other cause, also
 * calls the listener's onDismiss.
 */
package com.didi.onekeyshare.view.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import cn.sharesdk.onekeyshare.ShareApi;

import com.didi.onekeyshare.callback.ShareCallback;
import com.didi.onekeyshare.entity.OneKeyShareInfo;
import com.didi.onekeyshare.entity.SharePlatform;

import java.util.ArrayList;

/**
 * The share panel: one button per share info (its custom name, else its platform's name). A tap
 * closes the panel and shares to that platform; the outcome goes to the listener.
 */
public class ShareFragment extends DialogFragment {
    public static final String TAG = "ShareFragment";

    /**
     * Starts as an empty list, so a null list passed to newInstance shows an empty panel instead
     * of failing.
     */
    private ArrayList<OneKeyShareInfo> infos = new ArrayList<>();
    private ShareCallback.ShareCompleteListener listener;

    /**
     * The list and the listener are kept only in fields, not in the fragment's arguments bundle.
     */
    public static ShareFragment newInstance(ArrayList<OneKeyShareInfo> infos, ShareCallback.ShareCompleteListener listener) {
        ShareFragment fragment = new ShareFragment();
        if (infos != null) fragment.infos = infos;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout panel = new LinearLayout(inflater.getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        for (OneKeyShareInfo info : infos) {
            TextView button = new TextView(inflater.getContext());
            // A null platform falls back to UNKNOWN, so every button always has a platform name to
            // show.
            SharePlatform platform = info.platform == null ? SharePlatform.UNKNOWN : info.platform;
            // A null or empty custom name shows the platform's name instead. For example, a custom
            // name of "" with a null platform shows UNKNOWN's name.
            button.setText(info.customName != null && !info.customName.isEmpty() ? info.customName : platform.platformName());
            button.setOnClickListener(v -> share(info));
            panel.addView(button);
        }
        return panel;
    }

    private void share(OneKeyShareInfo info) {
        // The listener is captured at tap time, so results can still reach it after this fragment
        // is dismissed. The null checks let a missing listener drop results without error.
        final ShareCallback.ShareCompleteListener target = listener;
        ShareApi.show(requireActivity(), info, new ShareCallback.ShareFinishListener() {
            @Override
            public void onSuccess(SharePlatform platform) {
                if (target != null) target.onComplete(platform);
            }

            @Override
            public void onCancel(SharePlatform platform) {
                if (target != null) target.onCancel(platform);
            }

            @Override
            public void onFail(SharePlatform platform) {
                if (target != null) target.onError(platform);
            }
        });
        // Dismissal happens right after the share call and allows state loss, so it does not throw
        // if the activity has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // This runs on every dismissal, so a tapped share also ends with onDismiss, separate from
        // the result callbacks.
        if (listener != null) listener.onDismiss();
    }
}
