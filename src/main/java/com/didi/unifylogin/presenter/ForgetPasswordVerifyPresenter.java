/*
 * Handles the verification-code step of password recovery. submitCode stores the entered code in
 * the shared data, sends it with the cell and code type, and picks the next page from the reply's
 * errno. Errno 41004 leads to setting a password, 41012 to email verification, 41015 to a
 * blocked-account view and 41006 to a status dialog. Other codes clear the entered code and show
 * an error. getOptions extends the base option list once and caches it in the inherited options
 * field, and resendCode only restarts the view's timer.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.ForgetPasswordParam;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.option.OptionItem;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;
import java.util.List;

/**
 * 忘记密码验证码输入 presenter
 */
public class ForgetPasswordVerifyPresenter extends ChangeCellBasePresenter {

    public ForgetPasswordVerifyPresenter(@NonNull ChangeCellView changeCellView, @NonNull Context context) {
        super(changeCellView, context);
    }

    @Override
    public void submitCode() {
        view.showToastText(null);
        // Saving the code to data lets the ID-check step and SetNewPasswordPresenter send it again
        // later.
        data.setCode(view.getCode());
        ForgetPasswordParam param = new ForgetPasswordParam(context, getChannel())
                .setCell(data.getCell())
                .setCode(data.getCode())
                .setCodeType(data.getCodeType());
        LoginModel.getInstance(context).request(param, new RpcCallback<BaseLoginSuccessResponse>() {
            @Override
            public void onSuccess(BaseLoginSuccessResponse response) {
                view.dismissLoading();
                // A null body shows the network hint and returns before the tracking call below,
                // so no event is logged for it.
                if (response == null) {
                    view.setHintResId(R.string.login_unify_net_error);
                    return;
                }
                switch (response.errno) {
                    case 41004:
                        goToState(LoginState.STATE_SET_PWD);
                        break;
                    case 41012:
                        goToState(LoginState.STATE_VERIFY_EMAIL);
                        break;
                    case 41015:
                        view.showAccountBlocked();
                        break;
                    case 41006:
                        showStatusExceptionDialog();
                        break;
                    default:
                        // Only this fallback branch clears the entered code, leaving the field
                        // empty for the user to retype after a rejected code.
                        view.clearCode();
                        view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        break;
                }
                // Logged after every non-null reply, the successful 41004 case included, with the
                // errno as a parameter.
                new EventTracker2("tone_p_x_login_fail_sw").addParam("errno", response.errno).track();
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.setHintResId(R.string.login_unify_net_error);
            }
        });
    }

    @Override
    public List<OptionItem> getOptions() {
        // Built only once, so later calls return the same list; a switch or config change after
        // the first call does not add or remove the retrieve option.
        if (options == null) {
            options = super.getOptions();
            if (!LoginSwitch.getInstance().isEnabled() && !LoginConfig.isSkipRetrieve()) {
                // Option id 2 is appended only when LoginSwitch is off and the config does not
                // skip retrieval.
                options.add(new OptionItem(2, context.getString(R.string.login_unify_choice_retrieve)));
            }
        }
        return options;
    }

    public void showStatusExceptionDialog() {
        view.showAlertWithButton(context.getString(R.string.login_unify_verify_dialog_status_exception_title),
                context.getString(R.string.login_unify_verify_dialog_status_exception_message),
                context.getString(R.string.login_unify_verify_dialog_know_button),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the acknowledge button resets the title with id 0.
                        view.setTitleResId(0);
                    }
                });
    }

    @Override
    public void resendCode() {
        // Only restarts the countdown in the view; this method sends no new code request.
        view.resetCodeTimer();
    }
}
