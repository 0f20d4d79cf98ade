/*
 * A password-entry screen for the cashier that switches between content, loading, error and result
 * panels and passes user actions to a PasswordCallback. Construction inflates the layout, binds
 * the children, wires the title, number boxes, on-screen keyboard and optional agreement row, then
 * applies container padding. Keyboard presses feed DidipayNumberboxLayout, and when it completes
 * it hands the full password to the callback. The close icon, the forgot link and the agreement
 * row also report through the callback. Each show method sets which panel is visible and adjusts
 * the title, while ConfigManager supplies the agreement parameters and stores an agreement status
 * string.
 */
package com.didi.didipay.pay.view.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.didipay.R;
import com.didi.didipay.pay.track.AnalyticsTracker;
import com.didi.didipay.pay.activity.DidipayMainActivity;
import com.didi.didipay.pay.callback.PasswordCallback;
import com.didi.didipay.pay.model.DDPSDKAgreementParams;
import com.didi.didipay.pay.net.response.DidipayResultInfoResponse;
import com.didi.didipay.pay.util.AgreementUtils;
import com.didi.didipay.pay.util.ConfigManager;
import com.didi.didipay.pay.util.DidipayLog;
import com.didi.didipay.pay.util.FormatUtils;
import com.didi.didipay.pay.util.OmegaUtils;
import com.didi.didipay.pay.util.StatusBarUtils;
import com.didi.didipay.pay.view.PasswordViewContract;
import com.didi.didipay.pay.view.ResultCallback;
import com.didi.didipay.pay.view.errorstate.DidipayErrorStateView;
import com.didi.didipay.pay.view.keyboard.DidipayKeyboardView;
import com.didi.didipay.pay.view.keyboard.DidipayNumberboxLayout;
import com.didi.didipay.pay.view.loadingstate.DidipayLoadingStateView;
import com.didi.didipay.pay.view.password.DensityUtil;

import java.util.HashMap;

public class DidipayPasswordViewForCashier extends LinearLayout implements View.OnClickListener, PasswordViewContract {
    private DidipayTitleView titleView;
    private LinearLayout contentLayout;
    private LinearLayout loadingLayout;
    private LinearLayout errorLayout;
    private DidipayLoadingStateView loadingStateView;
    private DidipayErrorStateView errorStateView;
    private DidipayNumberboxLayout numberBoxLayout;
    private DidipayKeyboardView keyboardView;
    private TextView forgotText;
    private DidipayShowResultView resultView;
    private LinearLayout contentContainer;

    /**
     * Set through setCallback and may be null: the number box, forgot and close paths check it,
     * but the agreement listeners call it directly, so it must be set before the agreement row is
     * used.
     */
    private PasswordCallback callback;
    private DidiPayContractItemView contractItemView;
    private LinearLayout psdContainer;

    public DidipayPasswordViewForCashier(Context context) {
        this(context, null);
    }

    public DidipayPasswordViewForCashier(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.didipay_password_for_cashier, this);
        titleView = (DidipayTitleView) findViewById(R.id.didipay_password_title);
        contentLayout = (LinearLayout) findViewById(R.id.didipay_psd_contentlayout);
        loadingLayout = (LinearLayout) findViewById(R.id.didipay_psd_loadinglayout);
        loadingStateView = (DidipayLoadingStateView) findViewById(R.id.didipay_psd_loadinglayout_view);
        errorLayout = (LinearLayout) findViewById(R.id.didipay_psd_errlayout);
        errorStateView = (DidipayErrorStateView) findViewById(R.id.didipay_psd_errlayout_view);
        numberBoxLayout = (DidipayNumberboxLayout) findViewById(R.id.didipay_password_input);
        keyboardView = (DidipayKeyboardView) findViewById(R.id.didipay_keyboard);
        forgotText = (TextView) findViewById(R.id.didipay_password_forgot);
        contentContainer = (LinearLayout)findViewById(R.id.didipay_page_content_container);
        psdContainer = (LinearLayout)findViewById(R.id.didipay_psd_container);
        contractItemView = (DidiPayContractItemView) findViewById(R.id.didipay_password_contract);
        resultView = (DidipayShowResultView) findViewById(R.id.didipay_password_show_result);

        // Views are bound before these calls because each init method uses them. ConfigManager
        // must already hold agreement parameters here, since initAgreement and
        // updateContainerLayout read fields of the returned object without a null check.
        initTitle();
        initNumberBox();
        initKeyboard();
        initAgreement();
        updateContainerLayout();
    }


    private void initTitle() {
        titleView.setRightIcon(R.drawable.didipay_title_close);
        titleView.setBottomLineVisibility(false);
        // Clicks on the right icon go to onClick, which acts only when the clicked view's id is
        // didipay_title_right_icon.
        titleView.setRightIconClickListener(this);
        String title = getResources().getString(R.string.didipay_psd_title);
        int color = getContext().getResources().getColor(R.color.color_000000);
        titleView.setTitleWithColor(title, color);
    }

    private void initNumberBox() {
        // Fires once all boxes are filled; the tracking event is sent only when a callback is
        // present.
        numberBoxLayout.setNumberBoxListener(new DidipayNumberboxLayout.NumberBoxListener() {
            @Override
            public void onComplete(String psd) {
                if (callback != null) {
                    callback.onPasswordInput(psd);
                    trackEvent("fin_pay_cashier_didi_pay_pwd_verify_input_finish_typ");
                }
            }
        });
        forgotText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onForgotPassword();
                }
            }
        });
    }

    private void initKeyboard() {
        // The keyboard never talks to the callback directly: digits are appended to the number box
        // and back removes its last digit, and completion is reported by the listener in
        // initNumberBox.
        keyboardView.setOnKeyboardClickListener(new DidipayKeyboardView.KeyboardClickListener() {
            @Override
            public void onNumberClick(String number) {
                DidipayLog.log("mKeyboardView  onclick");
                numberBoxLayout.inputNumber(number);
            }

            @Override
            public void onBackClick() {
                DidipayLog.log("mKeyboardView  onBack");
                numberBoxLayout.deleteLast();
            }
        });
    }

    private void initAgreement() {
        DDPSDKAgreementParams agreementParams = ConfigManager
                .getInstance().getAgreementParams();
        // The constant-first equals treats null or any value other than "1" as no agreement. The
        // early return then leaves contractItemView's visibility as the layout declares it and
        // records status "0".
        boolean hasAgreementVersion = "1"
                .equals(agreementParams.needOpenAgreement);
        int visibility = hasAgreementVersion ? VISIBLE : GONE;
        if (visibility != VISIBLE) {
            ConfigManager.getInstance().setAgreementStatus("0");
            return;
        }

        // agreementSelected is an int flag, and only 1 counts as checked; the stored status
        // becomes "2" for checked and "1" for unchecked, and the switch listener below keeps the
        // same mapping.
        boolean checked = 1 == agreementParams.agreementSelected;
        contractItemView.setVisibility(visibility);
        contractItemView.setSwitchChecked(checked);
        contractItemView.setDivideLineVisibility(true);
        contractItemView.setSwitchSize(DensityUtil.dip2px(getContext(), 40),
                DensityUtil.dip2px(getContext(), 24));
        ConfigManager.getInstance().setAgreementStatus(checked ? "2" : "1");

        // A custom protocol text needs both describe and agreementName to be non-empty; otherwise
        // the default title and protocol strings from resources are used.
        boolean hasProtocol = !TextUtils.isEmpty(agreementParams.describe) && !TextUtils.isEmpty(agreementParams.agreementName);
        String topText = TextUtils.isEmpty(agreementParams.title) ?
                getContext().getResources().getString(R.string.didipay_agree_title) : agreementParams.title;

        String btmText = hasProtocol ? (agreementParams.describe + FormatUtils.format(agreementParams.agreementName))
                : getContext().getResources().getString(R.string.didipay_agree_procotol);
        // With a custom protocol, start is the length of describe and end the full length. For
        // example, a describe of 9 characters gives start 9, so the span covers exactly the text
        // appended by FormatUtils.format.
        int start = hasProtocol ? agreementParams.describe.length() : 14;
        int end = btmText.length();
        contractItemView.setTopTextWithColor(topText, R.color.color_000000);
        // The callback is notified first, then the stored status is updated to match the new
        // switch state.
        contractItemView.setSwitchClickListener(new DidiPayContractItemView.SwitchCheckListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                callback.onAgreementChanged(isChecked);
                ConfigManager.getInstance().setAgreementStatus(isChecked ? "2" : "1");
            }
        });
        SpannableString spannableString = AgreementUtils.buildAgreementText(getContext(), btmText, start, end);
        // A click anywhere on the bottom text calls onAgreementClick, not only on the spanned
        // range.
        contractItemView.setBtmSpannable(spannableString, new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onAgreementClick();
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showLoading() {
        contentLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.LOADING_STATE);
        loadingStateView.setText(getResources().getString(R.string.didipay_loding_psd_text));

        // The title changes to the main title only when the screen is hosted by
        // DidipayMainActivity; elsewhere the current title stays.
        if (getContext() instanceof DidipayMainActivity) {
            String title = getResources().getString(R.string.didipay_main_title);
            titleView.setTitle(title);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showContent() {
        // Passes true here and false in showError.
        AnalyticsTracker.getInstance().track("didipay_event_screen_shot", true);
        contentLayout.setVisibility(VISIBLE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        trackEvent("fin_pay_cashier_didi_pay_pwd_verify_sw");
    }

    /**
     * Builds the map with the pre-pay id through OmegaUtils and adds the display_secretfreepay
     * value from ConfigManager before sending the named event.
     */
    private void trackEvent(String eventName) {
        HashMap<String, Object> trackMap = OmegaUtils.getMapWithPrePayId();
        OmegaUtils.setTrackMap(trackMap, "display_secretfreepay", ConfigManager.getInstance().getSecretFreeStatus());
        OmegaUtils.trackEvent(eventName, trackMap);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showError(int errnoCode, String errorMsg, String traceId, final DidipayErrorStateView.ErrorAction action) {
        AnalyticsTracker.getInstance().track("didipay_event_screen_shot", false);
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(VISIBLE);
        //是密码错误
        if (errnoCode == 800) {
            this.titleView.setTitle(getResources().getString(R.string.didipay_psd_title));
        } else {
            String title = getResources().getString(R.string.didipay_main_title);
            this.titleView.setTitle(title);
        }
        // For code 800 the error state has two buttons, forget and re-enter; any other code gets a
        // single acknowledge button. The icon is the same error mipmap in both cases.
        DidipayErrorStateView.ErrorStateInfo errStateInfo = new DidipayErrorStateView.ErrorStateInfo();
        errStateInfo.message = errorMsg;
        errStateInfo.icon = R.mipmap.didipay_ic_error;
        if (errnoCode == 800) {
            errStateInfo.leftButtonText = getResources().getString(R.string.didipay_key_forget);
            errStateInfo.rightButtonText = getResources().getString(R.string.didipay_error_reinput);
        } else {
            errStateInfo.singleButton = true;
            errStateInfo.rightButtonText = getResources().getString(R.string.didipay_error_i_know);
        }
        errorStateView.setupView(errStateInfo);
        // An action that already implements FailViewClickListener is used as it is, keeping its
        // own onRetry and onClose. Any other action is wrapped so that retry runs action.execute()
        // and close does nothing.
        if (action instanceof DidipayErrorStateView.FailViewClickListener) {
            errorStateView.setFailViewClickListener((DidipayErrorStateView.FailViewClickListener) action);
        } else {
            DidipayErrorStateView.FailViewClickListener failViewClickListener =
                    new DidipayErrorStateView.FailViewClickListener() {
                        @Override
                        public void onRetry() {
                            action.execute();
                        }
                        @Override
                        public void onClose() {

                        }
                    };
            errorStateView.setFailViewClickListener(failViewClickListener);
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void showSuccess(String hint) {
        // Success reuses the loading panel, switched to SUCCESS_STATE, and shows the hint in place
        // of the loading text.
        contentLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
        errorLayout.setVisibility(GONE);
        loadingStateView.setState(DidipayLoadingStateView.State.SUCCESS_STATE);
        loadingStateView.setText(hint);

        if (getContext() instanceof DidipayMainActivity) {
            String title = getResources().getString(R.string.didipay_main_title);
            titleView.setTitle(title);
        }
    }

    @Override
    public void resetPassword() {
        // The password title is restored here because showError and showLoading may have replaced
        // it.
        numberBoxLayout.clear();
        String title = getResources().getString(R.string.didipay_psd_title);
        titleView.setTitle(title);
    }

    @Override
    public void setBackAble(boolean backAble) {
        // true routes left-icon clicks to this view's onClick; false clears the listener.
        if (backAble) {
            titleView.setLeftClickListener(this);
        } else {
            titleView.setLeftClickListener(null);
        }
    }

    @Override
    public void showResult(DidipayResultInfoResponse resultInfoResponse) {
        // The result view is shown and its countdown started, then the other three panels are
        // hidden. resultInfoResponse must be non-null because getResultInfo is called on it
        // directly.
        resultView.setVisibility(View.VISIBLE);
        resultView.setIResult(new ResultCallback() {
            @Override
            public void onComplete() {
                AnalyticsTracker.getInstance().track("didipay_event_pay_completion");
            }
        });
        resultView.setResultInfo(resultInfoResponse.getResultInfo());
        resultView.startCountDown();

        contentLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        loadingLayout.setVisibility(GONE);
        // The title is cleared and replaced by the pay icon only inside DidipayMainActivity.
        if (getContext() instanceof DidipayMainActivity) {
            titleView.setTitle("");
            titleView.setDrawable(getResources().getDrawable(R.mipmap.didipay_pay_icon));
        }
        // This replaces any left listener set by setBackAble: a back click now records completion
        // and cancels the result countdown.
        titleView.setLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().track("didipay_event_pay_completion");
                resultView.cancelCountDown();
            }
        });
    }

    @Override
    public void setAgreementChecked(boolean isChecked) {

    }

    @Override
    public void setCallback(PasswordCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setCloseDrawable(int resId) {
        if (titleView != null) {
            // Replaces the close icon set in initTitle.
            titleView.setRightIcon(resId);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.didipay_title_right_icon) {
            if (callback != null) {
                callback.onClose();
            } else {
                // The cast requires the view's context to be an Activity; this path runs only when
                // no callback has been set.
                Activity activity = (Activity) getContext();
                activity.finish();
            }
        }
    }

    /**
     * Reads ConfigManager afresh on each call: page type 2 when the agreement is enabled and 1
     * otherwise, passed to StatusBarUtils.adjustPadding for the content container.
     */
    public void updateContainerLayout() {
        DDPSDKAgreementParams agreementParams = ConfigManager
                .getInstance().getAgreementParams();
        boolean hasAgreementVersion = "1"
                .equals(agreementParams.needOpenAgreement);
        int pageType = hasAgreementVersion ? 2 : 1;
        StatusBarUtils.adjustPadding(contentContainer, pageType);
    }

    @Override
    public View getView() {
        // Returns this view itself, so callers that hold only the PasswordViewContract can add it
        // to a layout.
        return this;
    }
}
