/*
 * Shows the screen before the user sets or changes an email. initViews hides both the content and
 * the error layouts, then asks EmailInfoPresenter to load email info. showEmailInfo reveals the
 * content, while showErrorView reveals the error panel, whose retry button loads again. The texts
 * depend on two things: whether loginStore holds a masked email, and the activation flag passed
 * in. The activate link asks the presenter to send an activation email, and showActivatedDialog
 * shows an info dialog and tracks it.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.EmailInfoPresenter;
import com.didi.unifylogin.presenter.ability.IPreSetEmailPresenter;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.ability.IPreSetEmailView;

import java.text.SimpleDateFormat;

/**
 * 修改邮箱前的界面
 */
public class PreSetEmailFragment extends LoginBaseFragment implements IPreSetEmailView {

    /**
     * Holds the title, content text, activate link and next button. It is visible only after
     * showEmailInfo.
     */
    LinearLayout operateLayout;

    LinearLayout errorLayout;

    TextView activateText;

    TextView contentText;

    /**
     * A plain Button declared in this class. It hides the base class's nextButton field, so here
     * the base field is never assigned.
     */
    Button nextButton;

    Button errorRetryButton;

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        return createPresenter();
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup rootView) {
        View view = inflater.inflate(R.layout.login_unify_fragment_pre_set_email, null);
        operateLayout = (LinearLayout) view.findViewById(R.id.ll_operate);
        errorLayout = (LinearLayout) view.findViewById(R.id.rl_error);
        activateText = (TextView) view.findViewById(R.id.tv_activate);
        nextButton = (Button) view.findViewById(R.id.btn_next);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        subTitleText = (TextView) view.findViewById(R.id.tv_sub_title);
        contentText = (TextView) view.findViewById(R.id.tv_content);
        errorRetryButton = (Button) view.findViewById(R.id.btn_error_retry);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both layouts stay hidden until loading ends in showEmailInfo or showErrorView.
        operateLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        ((IPreSetEmailPresenter) presenter).loadEmailInfo();
    }

    protected IPreSetEmailPresenter createPresenter() {
        return new EmailInfoPresenter(this, context);
    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPreSetEmailPresenter) presenter).goToState(LoginState.STATE_NEW_EMAIL);
            }

        });

        activateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((IPreSetEmailPresenter) presenter).sendActivateEmail();
                new EventTracker2("tone_p_x_email_verify_ck").send();
            }

        });

        errorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((IPreSetEmailPresenter) presenter).loadEmailInfo();
            }
        });
    }

    /**
     * hasActivity equal to 1 means the email is activated. milliseconds is passed on to
     * formatDate, which treats it as seconds.
     */
    @Override
    public void showEmailInfo(int hasActivity, long milliseconds) {
        // This is the status sent with the tracking event. It stays "no" when there is no email,
        // "verify" when an email exists but is not activated, and "verifyed" when activated.
        String result = "no";
        errorLayout.setVisibility(View.GONE);
        operateLayout.setVisibility(View.VISIBLE);

        //设置标题文字
        setSubTitle(StringUtils.isEmpty(loginStore.getHideEmail()) ? getString(R.string.login_unify_not_filled_email) : loginStore.getHideEmail());
        // An empty masked email selects the first-time texts ("set" title, "input" button);
        // otherwise the "reset" and "change" texts are used.
        setTitle(StringUtils.isEmpty(loginStore.getHideEmail())
                ? getString(R.string.login_unify_pre_set_email_title)
                : getString(R.string.login_unify_pre_reset_email_title));
        nextButton.setText(StringUtils.isEmpty(loginStore.getHideEmail())
                ? getString(R.string.login_unify_pre_input_email_next)
                : getString(R.string.login_unify_pre_change_email_next));

        //设置页面内容
        if (hasActivity == 1) {
            // Activated: the link is hidden, and the content shows the activation date. That date
            // is empty when the timestamp is zero or negative.
            result = "verifyed";
            activateText.setVisibility(View.GONE);
            contentText.setText(getString(R.string.login_unify_activated_email_content, formatDate(milliseconds)));
        } else {
            // Not activated but an email exists, so the activate link is offered.
            if (!StringUtils.isEmpty(loginStore.getHideEmail())) {
                result = "verify";
                activateText.setVisibility(View.VISIBLE);
                contentText.setText(getString(R.string.login_unify_unactivated_email_content));
            } else {
                // No email at all, so there is nothing to activate.
                activateText.setVisibility(View.GONE);
                contentText.setText(getString(R.string.login_unify_not_filled_email_content));
            }
        }
        new EventTracker2("tone_p_x_email_edit_sw").add("status",
                result).send();
    }

    @Override
    public void showActivatedDialog() {
        showInfoDialog(getString(R.string.login_unify_activated_dialog_title),
                getString(R.string.login_unify_activated_dialog_msg),
                getString(R.string.login_unify_str_know_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //确定邮箱激活弹窗点击
                        new EventTracker2("tone_p_x_email_verifyconfirm_ck").send();
                    }
                });
        // The impression event is sent when the dialog opens. The click event is sent only from
        // the button listener above.
        new EventTracker2("tone_p_x_email_verifyconfirm_sw").send();
    }

    @Override
    public void showErrorView() {
        // The opposite of showEmailInfo: the error panel shows and the content hides.
        errorLayout.setVisibility(View.VISIBLE);
        operateLayout.setVisibility(View.GONE);
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_SET_EMAIL;
    }

    /**
     * Treats the input as seconds since the epoch and returns an empty string for zero or negative
     * input. For example, 86400 becomes 86,400,000 ms, one day past the epoch, formatted as
     * yyyy-MM-dd.
     */
    public static String formatDate(long milliSecond) {
        String result = "";
        if (milliSecond <= 0) {
            return result;
        }
        try {
            // A new formatter is made on every call. It uses the device's default locale and time
            // zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            result = simpleDateFormat.format(milliSecond * 1000L);
        } catch (Exception e) {
            // On any formatting failure the trace is printed and the empty result is returned.
            e.printStackTrace();
        }
        return result;
    }
}
