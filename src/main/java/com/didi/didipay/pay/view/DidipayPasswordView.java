/*
 * Hosts the payment password page: one inflated layout holds a title bar, a digit box, a custom
 * keyboard, a forgot-password link, separate content, loading and error panels, and a result
 * panel. Keyboard taps go into the digit box. When the box reports a complete entry, the digits go
 * to the PasswordCallback and a tracking event is sent. The PasswordViewContract state methods
 * show one of the content, loading and error panels and hide the others, and some of them also
 * change the title. The title's back handler is swapped by setBackAble and showResult, so the last
 * of those calls decides what a back tap does.
 */
package com.didi.didipay.pay.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.callback.PasswordCallback;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.tracker.AnalyticsTracker;
import com.didi.didipay.pay.util.ConfigManager;
import com.didi.didipay.pay.util.DeviceInfo;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.StatusBarUtils;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.keyboard.DidipayKeyboardView;
import com.didi.didipay.pay.view.keyboard.DidipayNumberboxLayout;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.pay.view.widget.DidipayShowResultView;
import com.didi.didipay.pay.view.widget.DidipayTitleView;

import java.util.HashMap;

public class DidipayPasswordView extends LinearLayout implements View.OnClickListener, PasswordViewContract {

    /**
     * Receives the entered password, forgot-password taps and back taps. Every use is
     * null-checked, and with no callback a back tap finishes the Activity instead.
     */
    private PasswordCallback listener;
    private LinearLayout pageContainer;
    private TextView forgotView;
    private LinearLayout loadingLayout;
    private LinearLayout contentLayout;
    private LinearLayout errorLayout;
    private DidipayErrorStateView errorStateView;
    private DidipayTitleView titleView;
    private DidipayNumberboxLayout numberBoxLayout;
    private DidipayShowResultView resultView;
    private DidipayKeyboardView keyboardView;
    private DidipayLoadingStateView loadingStateView;
    private LinearLayout passwordContainer;

    public DidipayPasswordView(Context context) {
        // Passes null attributes to the two-argument constructor, so initViews runs exactly once
        // in either path.
        this(context, null);
    }

    public DidipayPasswordView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * All findViewById lookups run before the init helpers because those helpers attach listeners
     * to the fields they fill. adjustForStatusBar comes last since it needs pageContainer.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_password, this);
        titleView = findViewById(R.id.didipay_password_title);
        contentLayout = findViewById(R.id.didipay_psd_contentlayout);
        loadingLayout = findViewById(R.id.didipay_psd_loadinglayout);
        loadingStateView = findViewById(R.id.didipay_psd_loadinglayout_view);
        errorLayout = findViewById(R.id.didipay_psd_errlayout);
        errorStateView = findViewById(R.id.didipay_psd_errlayout_view);

        numberBoxLayout = findViewById(R.id.didipay_password_input);
        keyboardView = findViewById(R.id.didipay_keyboard);
        forgotView = findViewById(R.id.didipay_password_forgot);

        pageContainer = findViewById(R.id.didipay_page_content_container);
        passwordContainer = findViewById(R.id.didipay_psd_container);
        resultView = findViewById(R.id.didipay_password_show_result);

        initTitleBar();
        initNumberBox();
        initKeyboard();

        adjustForStatusBar();
    }

    private void initTitleBar() {
        titleView.setLeftIcon(R.drawable.didipay_title_back);
        // The view itself is the initial back handler, and onClick only acts when the clicked
        // view's id is the title's left layout.
        titleView.setLeftClickListener(this);
        titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
    }

    private void initNumberBox() {
        numberBoxLayout.setNumberBoxListener(new DidipayNumberboxLayout.NumberBoxListener() {
            @Override
            public void onInputComplete(String content) {
                // Without a callback the completed entry is dropped and no tracking event fires.
                if (listener != null) {
                    listener.onPasswordInput(content);

                    // trackEvent
                    DidipayPasswordView.this.trackEvent("fin_pay_entcode_ck");
                }
            }
        });

        forgotView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onForgotPassword();
                }
            }
        });
    }

    /**
     * Each digit key appends to the digit box and the back key removes from it. The box decides
     * when input is complete and then triggers onInputComplete above.
     */
    private void initKeyboard() {
        keyboardView.setOnKeyboardClickListener(new DidipayKeyboardView.KeyboardClickListener() {
            @Override
            public void onKeyClick(String code) {
                DidipayLog.debug("mKeyboardView  onclick");
                numberBoxLayout.addInput(code);
            }

            @Override
            public void onBack() {
                DidipayLog.debug("mKeyboardView  onBack");
                numberBoxLayout.deleteInput();
            }
        });
    }

    /**
     * Shows only the loading panel with the password-checking text. The title switches to the main
     * title only when hosted by DidipayMainActivity; otherwise it stays as it was.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showLoading() {
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingStateView.setText(getResources().getString(R.string.didipay_loding_psd_text));
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
        }
    }

    /**
     * A true flag shows the error panel instead of the content panel. Either way the loading panel
     * is hidden and its state set to HIDE_LOADING.
     */
    @Override
    public void hideLoading(boolean needForgetBtn) {
        if (needForgetBtn) {
            contentLayout.setVisibility(GONE);
            errorLayout.setVisibility(VISIBLE);
        } else {
            contentLayout.setVisibility(VISIBLE);
            errorLayout.setVisibility(GONE);
        }
        loadingLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.HIDE_LOADING);
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
        }
    }

    /**
     * Reveals the content panel for typing, posts the screen-shot event with true (showError posts
     * false), and logs the entry-screen view event.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showPasswordInput() {

        AnalyticsTracker.getInstance().postEvent("didipay_event_screen_shot", true);

        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);

        // trackEvent
        trackEvent("fin_pay_entcode_sw");
    }

    /**
     * Every tracking event carries the map from getMapWithPrePayId plus the current
     * secret-free-pay and balance display settings from ConfigManager.
     */
    private void trackEvent(String event) {
        HashMap<String, Object> map = OmegaUtils.getMapWithPrePayId();
        OmegaUtils.setTrackMap(map, "display_secretfreepay", ConfigManager.getInstance().getSecretFreePayDisplay());
        OmegaUtils.setTrackMap(map, "display_balance", ConfigManager.getInstance().getBalanceDisplay());
        OmegaUtils.trackEvent(event, map);
    }

    @Override
    @SuppressLint("WrongConstant")
    public void showError(int state, String passWordErrMsg, String errMsg, final DidipayErrorStateView.ErrorAction action) {

        AnalyticsTracker.getInstance().postEvent("didipay_event_screen_shot", false);

        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);

        // State 800 keeps the password title and gets a two-button layout (forgot and re-enter)
        // below. Any other state gets the main title and a single button.
        if (state == 800) {
            titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
        } else {
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
        }

        DidipayErrorStateView.ErrorStateInfo info = new DidipayErrorStateView.ErrorStateInfo();
        info.title = passWordErrMsg;
        info.iconResId = R.mipmap.didipay_ic_error;
        if (state == 800) {
            info.secondaryButtonText = getResources().getString(R.string.didipay_key_forget);
            info.primaryButtonText = getResources().getString(R.string.didipay_error_reinput);
        } else {
            info.singleButton = true;
            String def = getResources().getString(R.string.didipay_set_psd_simple);
            // For example, a null or empty errMsg leaves the default set-password string as the
            // button text, while a non-empty errMsg becomes the button text itself.
            info.primaryButtonText = !TextUtils.isEmpty(errMsg) ? errMsg : def;
        }
        errorStateView.setupView(info);

        // An action that already implements FailViewClickListener receives both button clicks. Any
        // other action is wrapped, so only the primary button calls onAction and the secondary
        // button does nothing.
        if (action instanceof DidipayErrorStateView.FailViewClickListener) {
            errorStateView.setFailViewClickListener((DidipayErrorStateView.FailViewClickListener) action);
        } else {
            errorStateView.setFailViewClickListener(new DidipayErrorStateView.FailViewClickListener() {
                @Override
                public void onPrimaryClick() {
                    action.onAction();
                }

                @Override
                public void onSecondaryClick() {
                }
            });
        }
    }

    /**
     * Reuses the loading panel in its success state to show the given text, rather than a separate
     * panel.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void showSuccess(String text) {
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.SUCCESS_STATE);
        loadingStateView.setText(text);
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle(getResources().getString(R.string.didipay_main_title));
        }
    }

    @Override
    public void resetPassword() {
        // Clears the typed digits and restores the password title, which showError or the loading
        // states may have replaced.
        numberBoxLayout.clearInput();
        titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
    }

    @Override
    public void setBackAble(boolean backAble) {
        // Passing null unhooks this view's onClick from the title. Neither the callback's onBack
        // nor the Activity finish is then reached from the title until true is passed again.
        if (backAble) {
            titleView.setLeftClickListener(this);
        } else {
            titleView.setLeftClickListener(null);
        }
    }

    @Override
    public void showResult(final DidipayResultInfoResponse resultInfoResponse) {
        // The result panel is shown while all three state panels are hidden. In
        // DidipayMainActivity the title text is cleared and the pay icon is set on the title.
        resultView.setVisibility(VISIBLE);
        resultView.setIResult(new ResultCallback() {
            @Override
            public void onComplete() {
                AnalyticsTracker.getInstance().postEvent("didipay_event_pay_completion");
            }
        });
        resultView.bindData(resultInfoResponse.getResultInfo());
        resultView.show();

        contentLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle("");
            titleView.setDrawable(getResources().getDrawable(R.mipmap.didipay_pay_icon));
        }

        // Replaces the title's back handler: after a result is shown, a back tap closes the result
        // panel and posts the completion event instead of calling the callback's onBack.
        // setBackAble(true) restores the earlier route.
        titleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().postEvent("didipay_event_pay_completion");
                resultView.close();
            }
        });
    }

    @Override
    public void setPasswordCallback(PasswordCallback listener) {
        this.listener = listener;
    }

    @Override
    public void setCloseDrawable(int resInt) {
        // Overrides the back icon set in initTitleBar.
        if (titleView != null) {
            titleView.setLeftIcon(resInt);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.didipay_title_left_layout) {
            // With no callback the host is closed directly, which requires the view's context to
            // be an Activity.
            if (listener != null) {
                listener.onBack();
            } else {
                ((Activity) getContext()).finish();
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * UI调整，适配状态栏
     */
    public void adjustForStatusBar() {
        // Pads the page container for the status bar. For screen type 2 from DeviceInfo, an extra
        // top spacer is also made visible.
        StatusBarUtils.fitStatusBar(pageContainer);
        if (DeviceInfo.getInstance(getContext()).getScreenType() == 2) {
            findViewById(R.id.didipay_password_top_stub).setVisibility(VISIBLE);
        }
    }
}
