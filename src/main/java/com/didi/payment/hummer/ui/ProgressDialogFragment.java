/*
 * A loading dialog fragment that shows a progress spinner with an optional message. The spinner
 * drawable defaults to a bundled one unless DialogThemeManager's config supplies a nonzero
 * loadingDrawable. fullscreen, loadingIcon and the message are read only when the view is created,
 * so they must be set before the dialog is shown. A second show is ignored, and dismiss tolerates
 * state loss.
 */
package com.didi.payment.hummer.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.didi.payment.hummer.R;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.view.BaseDialogFragment;
import com.didi.sdk.view.dialog.DialogThemeManager;

public class ProgressDialogFragment extends BaseDialogFragment {
    /**
     * Read in onCreateView; when true, extra window flags are changed on the dialog window.
     */
    public boolean fullscreen;

    public int loadingIcon;

    private String message;

    public ProgressDialogFragment() {
        loadingIcon = R.drawable.common_loading_progress_bar;
        // A loadingDrawable of 0 means the theme sets none, so the bundled drawable stays.
        if (DialogThemeManager.getInstance().config.loadingDrawable != 0) {
            loadingIcon = DialogThemeManager.getInstance().config.loadingDrawable;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = this.getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // A dimAmount of 0 leaves the content behind the dialog undimmed.
        params.dimAmount = 0.0F;
        params.flags |= 2;
        window.setAttributes(params);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Returns 0 without committing the transaction when the fragment is already added, visible
        // or being removed, so repeated show calls do not add it twice.
        if (isAdded() || isVisible() || isRemoving()) {
            return 0;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag) {
        // A null or empty tag is replaced by a fixed one, so untagged loading dialogs all share
        // that tag.
        if (TextUtils.isEmpty(tag)) {
            tag = "__didi_ProgressDialogFragment";
        }
        super.show(manager, tag);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Without a dialog there is no window to style, so no view is created.
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        if (fullscreen) {
            dialog.getWindow().clearFlags(16);
            dialog.getWindow().addFlags(8);
            dialog.getWindow().addFlags(128);
        }
        View rootView = inflater.inflate(R.layout.common_loading, container);
        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        progressBar.setIndeterminateDrawable(getResources().getDrawable(loadingIcon));
        // message is read only here, so calling setMessage after the view exists does not change
        // the text shown.
        if (!StringUtils.isEmpty(message)) {
            ((TextView) rootView.findViewById(R.id.tv_msg)).setText(message);
        }
        return rootView;
    }

    @Override
    public void dismiss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Exception ex) {
            // dismissing a dialog that is no longer attached is ignored
        }
    }

    /**
     * Besides the text, this sets whether the dialog can be cancelled.
     */
    public void setMessage(@NonNull String text, boolean cancelable) {
        message = text;
        setCancelable(cancelable);
    }
}
