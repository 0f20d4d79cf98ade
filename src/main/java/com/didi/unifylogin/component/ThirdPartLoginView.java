/*
 * Horizontal row that builds one button per third-party login and forwards a click to the
 * registered listener, together with that button's login. setLogins rebuilds the row from scratch
 * on every call. The listener may be set before or after setLogins, because it is read only when a
 * click happens.
 */
package com.didi.unifylogin.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;

import java.util.List;

/**
 * The row of third-party sign-ins under a login home page; a click hands the sign-in to the
 * listener.
 */
public class ThirdPartLoginView extends LinearLayout {

    public interface OnLoginClickListener {
        void onLoginClick(ThirdPartyLoginBase login);
    }

    private OnLoginClickListener listener;

    public ThirdPartLoginView(Context context) {
        this(context, null);
    }

    public ThirdPartLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnLoginClickListener(OnLoginClickListener listener) {
        this.listener = listener;
    }

    public void setLogins(List<? extends ThirdPartyLoginBase> logins) {
        // Old buttons are removed first, so repeated calls never duplicate entries.
        removeAllViews();
        if (logins == null) {
            return;
        }
        for (final ThirdPartyLoginBase login : logins) {
            Button button = new Button(getContext());
            button.setText(login.getName());
            // An icon id of 0 means no icon; otherwise the drawable sits above the label.
            if (login.getIconResId() != 0) {
                button.setCompoundDrawablesWithIntrinsicBounds(0, login.getIconResId(), 0, 0);
            }
            button.setOnClickListener(v -> {
                // With no listener set at click time, the click does nothing.
                if (listener != null) {
                    listener.onLoginClick(login);
                }
            });
            addView(button);
        }
        // A null or empty list leaves no children and hides the row; two logins, for example, give
        // two buttons and a visible row.
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }
}
