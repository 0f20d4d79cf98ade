/*
 * Presenter for the email info page. next fetches the account's email details with the session
 * ticket and passes the email to the messenger and the status and activation time to the view.
 * openHelp asks the server to send an activation email and tells the view when it succeeds.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SimpleParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.net.pojo.response.GetEmailInfoResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.LoginStepView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.EmailInfoView;

import java.io.IOException;

public class EmailInfoPresenter extends BasePresenter<EmailInfoView> implements LoginStepView {

    public EmailInfoPresenter(@NonNull EmailInfoView view, @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void next() {
        view.showLoading(null);

        SimpleParam param = new SimpleParam(context, getCurrentSceneNum()).
                setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).getEmailInfo(param, new BaseResponseCallback<GetEmailInfoResponse>(view) {
            @Override
            protected boolean checkResponse(GetEmailInfoResponse response) {
                // A non-zero errno calls the view's failure hook and also returns false, reporting
                // the response as not handled here.
                if (response.errno != 0) {
                    view.onGetEmailInfoFailed();
                    return false;
                }
                // The returned email is stored as the hidden email for later steps, then status
                // and activation time go to the view.
                messenger.setHideEmail(response.email);
                view.updateEmailStatus(response.emailStatus, response.activationTime);
                return true;
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.onGetEmailInfoFailed();
            }
        });
    }

    /**
     * Despite its name, this sends an activation email through LoginModel.sendActivateEmail.
     */
    @Override
    public void openHelp() {
        view.showLoading(null);

        SimpleParam param = new SimpleParam(context, getCurrentSceneNum()).
                setTicket(LoginSession.getInstance().getTicket());
        LoginModel.getInstance(context).sendActivateEmail(param, new BaseResponseCallback<BaseResponse>(view) {
            @Override
            protected boolean checkResponse(BaseResponse response) {
                // Only errno 0 counts as success; anything else returns false without telling the
                // view.
                if (response.errno != 0)
                {
                    return false;
                }

                view.onSendEmailSuccess();
                return true;
            }
        });
    }
}
