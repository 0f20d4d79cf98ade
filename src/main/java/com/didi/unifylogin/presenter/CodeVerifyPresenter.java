/*
 * Submits the verification code typed on the ChangeCellView, routes the sign-in reply, and builds
 * a cached list of other ways to receive a code. verifyCode first copies the input into the shared
 * loginInfo and builds the request from loginInfo. It then branches on errno: success goes to
 * handleLoginResponse, while the limit, email-verify and error replies each update the view or the
 * state. Every non-null reply is also reported to a tracking event after that branch.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SignInByCodeParam;
import com.didi.unifylogin.base.net.pojo.response.SignInByCodeResponse;
import com.didi.unifylogin.listener.LoginListenerHub;
import com.didi.unifylogin.utils.ChoiceHelper.OptionItem;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.ChangeCellView;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 验证码页面
 * <p>
 * {@link ChangeCellView}
 */
public class CodeVerifyPresenter extends ChangeCellBasePresenter {

    public CodeVerifyPresenter(@NonNull ChangeCellView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void verifyCode() {
        // The loading view stays up until a branch below hides it; case 0 does not call
        // hideProgress here but hands the reply to handleLoginResponse.
        view.showLoading(context.getString(R.string.login_unify_code_verifying));

        // The code is stored in loginInfo before the request is built, so the request reads the
        // same value that later steps find in loginInfo.
        loginInfo.setCode(view.getInputCode());

        final SignInByCodeParam param = new SignInByCodeParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setCodeType(loginInfo.getCodeType())
                .setCode(loginInfo.getCode());

        LoginModel.getInstance(context)
                .request(param, new RpcService.Callback<SignInByCodeResponse>() {
                    @Override
                    public void onSuccess(SignInByCodeResponse response) {
                        // A null reply is treated like a network error and returns early, so the
                        // tracking event after the switch is not sent for it.
                        if (response == null) {
                            view.hideProgress();
                            view.showError(context.getResources().getString(R.string.login_unify_net_error));
                            return;
                        }
                        switch (response.errno) {
                            case 0:
                                handleLoginResponse(response);
                                break;
                            case 41015:
                                view.hideProgress();
                                view.showCodeLimit();
                                break;
                            case 41012:
                                view.hideProgress();
                                // The email texts are stored as tempData in their toString form,
                                // or null when absent, before the switch to the email verification
                                // state.
                                loginInfo.setTempData(null == response.verifyEmailTexts ? null : response.verifyEmailTexts.toString());
                                switchState(LoginState.STATE_VERIFY_EMAIL);
                                break;
                            default:
                                view.hideProgress();
                                // Falls back to the generic network error text when the reply
                                // carries no message, then shows the login-failed state and tracks
                                // the errno.
                                view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                                view.showLoginFailed();
                                new EventTracker2("tone_p_x_login_fail_sw").addParam("errno", response.errno).send();
                                break;
                        }
                        // Sent for every non-null reply, success included; uid is added only when
                        // positive, so a reply with uid 0 is reported with errno alone.
                        EventTracker2 tracker = new EventTracker2("pub_sms_result_sw").addParam("errno", response.errno);
                        if (response.uid > 0) {
                            tracker.addParam("uid", response.uid);
                        }
                        tracker.send();
                    }

                    @Override
                    public void onFailure(IOException e) {
                        view.hideProgress();
                        // A transport failure hides progress and shows the network error through
                        // the resource-id form of showError.
                        view.showError(R.string.login_unify_net_error);
                    }
                });
    }


    @Override
    public List<OptionItem> getChoiceList() {
        // The list is built once and cached in choiceList, so later calls return the same list
        // even if the listener or loginInfo has changed since.
        if (null == choiceList) {
            choiceList = new ArrayList<>();
            // The listener is null-checked before use, and WhatsApp needs it to report both
            // supported and enabled; the list is still empty here, so index 0 simply puts it
            // first.
            if (null != LoginListenerHub.getListener() && LoginListenerHub.getListener().isWhatsAppSupported() &&
                    LoginListenerHub.getListener().isWhatsAppEnabled()) {
                choiceList.add(0, new OptionItem(4,
                        context.getString(R.string.login_unify_choice_whatsapp)));
            }
            // The resulting order is 4, 1, 3 for whichever options apply; for example voice
            // support plus a hidden email and no listener gives the ids [1, 3].
            if (loginInfo.isVoiceSupport()) {
                choiceList.add(new OptionItem(1,
                        context.getString(R.string.login_unify_choice_voice)));
            }
            if (!TextUtils.isEmpty(loginInfo.getHideEmail())) {
                choiceList.add(new OptionItem(3,
                        context.getString(R.string.login_unify_choice_email_code)));
            }
        }
        return choiceList;
    }

    @Override
    public void goBack() {
        view.goBack();
    }
}
