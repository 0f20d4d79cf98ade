/*
 * One-key login view that inflates its layout in the constructor and routes taps to the
 * OneKeyLoginListener set on the base class. The Next button calls onAuthorize only while the
 * agreement box is checked, and shows a toast otherwise. Tapping the agreement row toggles the
 * box, and tapping the agreement text opens the protocol URL. Authorise, other-way and
 * screen-shown events are tracked through the ThirdPartyLoginListener passed to the constructor.
 * The host must call setActivity and setLoginViewListener before the user can tap, since toasts,
 * web views and callbacks read those fields.
 */
package com.didi.unifylogin.onekey;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.thirdpartylogin.base.ThirdPartyLoginListener;
import com.didi.thirdpartylogin.base.onekey.OneKeyLoginViewBase;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.utils.TrackEvent;
import com.didi.unifylogin.utils.WebUtils;
import com.didi.unifylogin.utils.customview.LoginTitleBar;

public class OneKeyLoginView extends OneKeyLoginViewBase {

    private LoginTitleBar titleBar;
    private TextView phoneText;
    private TextView operatorText;
    private Button nextButton;
    private CheckBox lawCheckBox;
    private LinearLayout lawLayout;
    private TextView lawText;
    private TextView otherWayText;

    private Handler handler;
    Context context;
    /**
     * Used only to tag tracking events; distinct from the base class listener, which receives the
     * user actions.
     */
    private ThirdPartyLoginListener listener2;

    public OneKeyLoginView(Context context, ThirdPartyLoginListener listener2) {
        super(context);
        initView(context, listener2);
    }


    private void initView(final Context context, ThirdPartyLoginListener listener2) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        this.listener2 = listener2;
        // Passing this as parent attaches the inflated children directly, so the lookups below
        // resolve inside this view.
        View view = LayoutInflater.from(context).inflate(R.layout.login_unify_view_one_key_login, this);

        titleBar = view.findViewById(R.id.v_title_bar);
        phoneText = view.findViewById(R.id.tv_phone);
        operatorText = view.findViewById(R.id.tv_operator);
        nextButton = view.findViewById(R.id.btn_next);
        lawCheckBox = view.findViewById(R.id.cb_law);
        lawLayout = view.findViewById(R.id.ll_cb_law);
        lawText = view.findViewById(R.id.tv_law);
        otherWayText = view.findViewById(R.id.tv_other_way);
        bindListeners();
    }

    private void bindListeners() {
        lawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lets a tap anywhere on the row, not just the box, toggle agreement.
                lawCheckBox.setChecked(!lawCheckBox.isChecked());
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tracking is sent before the callback, and only when the box is checked.
                if (lawCheckBox.isChecked()) {
                    new TrackEvent("tone_p_x_onekeylogin_authorize_ck", listener2).
                            add("isNewDevice", LoginConfig.getInstance().isNewDevice()).send();
                    listener.onAuthorize();
                } else {
                    showToast(context.getString(R.string.login_unify_onekey_need_agree_law));
                }
            }
        });

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBack();
            }
        });

        lawText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUtils.openWebView(activity, protocolUrl);
            }
        });


        otherWayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new TrackEvent("tone_p_x_login_otherway_ck", listener2).
                        add("isNewDevice", LoginConfig.getInstance().isNewDevice()).send();
                listener.onOtherWay();
            }
        });
    }


    public void setOtherWay(String otherWay) {
        // Empty or null leaves the layout's default label.
        if (TextUtils.isEmpty(otherWay)) {
            return;
        }
        otherWayText.setText(otherWay);
    }

    public void showToast(String str) {
        // Reads activity, so setActivity must have been called first.
        ToastHelper.showShort(activity, str);
    }

    @Override
    public void setPhone(String phone) {
        if (phoneText != null) {
            phoneText.setText(phone);
        }
    }

    @Override
    public void setOperator(String operator) {
        if (operatorText != null) {
            String text = "认证服务由";
            // Matching ignores case, so "cmcc" also counts; any other value, null included, falls
            // to the third carrier name.
            if ("CMCC".equalsIgnoreCase(operator)) {
                text += "中国移动";
            } else if ("CUCC".equalsIgnoreCase(operator)) {
                text += "中国联通";
            } else {
                text += "中国电信";
            }
            text += "提供";
            operatorText.setText(text);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sent each time the view is attached to a window, so re-attaching counts as another show.
        new TrackEvent("tone_p_x_onekeylogin_authorize_sw", listener2).
                add("isNewDevice", LoginConfig.getInstance().isNewDevice()).send();
    }

    @Override
    public void setProtocolName(String protocolName) {
        if (lawText != null) {
            lawText.setText(protocolName);
        }
    }


}
