/*
 * Dialog fragment that shows a command text with a close control and a main button, each tap
 * tracked through Omega under one event name with ck_type telling them apart. Callers set content
 * and buttonListener before the dialog is shown, since onCreateView reads them. The click handlers
 * read the fields again when tapped.
 */
package com.didi.share;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.sdk.view.BaseDialogFragment;
import com.didichuxing.omega.sdk.Omega;

import java.util.HashMap;
import java.util.Map;

import sdk.didi.com.sharewx.R;

public class WxCommandDialog extends BaseDialogFragment {

    public View.OnClickListener buttonListener;
    public String content;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the view is attached. The background is set
        // to fully transparent color 0 so only the inflated layout is visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View v = inflater.inflate(R.layout.wx_command_layout, container, false);
        TextView content = (TextView) v.findViewById(R.id.wx_commond_cotent);
        content.setText(this.content);

        // Close tracks ck_type 2 and then dismisses. Allowing state loss avoids an exception if
        // the tap lands after the host saved its state.
        v.findViewById(R.id.wx_commond_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, Object> map = new HashMap<>();
                map.put("content", WxCommandDialog.this.content);
                map.put("ck_type", 2);
                Omega.trackEvent("wyc_dpassword_popup_ck", map);
                dismissAllowingStateLoss();
            }
        });

        v.findViewById(R.id.wx_commond_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog dismisses and forwards the click only when a listener is set. Without
                // one it stays open, but the tap is still tracked below with ck_type 1.
                if (null != buttonListener) {
                    dismissAllowingStateLoss();
                    buttonListener.onClick(v);
                }

                Map<String, Object> map = new HashMap<>();
                map.put("content", WxCommandDialog.this.content);
                map.put("ck_type", 1);
                Omega.trackEvent("wyc_dpassword_popup_ck", map);
            }
        });
        return v;
    }
}
