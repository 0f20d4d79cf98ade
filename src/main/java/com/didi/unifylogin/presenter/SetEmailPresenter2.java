/*
 * Submits the first name, last name, new email and promo code from the SetEmailView together with
 * the session ticket. Errno 0 stores the returned email in LoginSession and calls proceed(). Errno
 * 41029 stores the email too, but stays on the page to show the promo config or an error. Any
 * other errno shows the server message, and 51002 also sends a tracking event.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BaseAccountPresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetEmailParam;
import com.didi.unifylogin.base.net.pojo.response.SetEmailResponse;
import com.didi.unifylogin.presenter.contract.MessageView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.view.contract.SetEmailView;
import com.didi.unifylogin.session.LoginSession;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * 绑定邮箱后点确认
 * <p>
 * {@link com.didi.unifylogin.view.contract.SetEmailView}
 */
public class SetEmailPresenter2 extends BaseAccountPresenter<SetEmailView> implements MessageView {

    public SetEmailPresenter2(@NonNull SetEmailView view, @NonNull Context context) {
        super(view, context);
    }

    public void submitNewEmail() {

        // Only the error paths below hide this loading view; the success path calls proceed()
        // without hiding it.
        view.showLoading(null);

        final SetEmailParam param = new SetEmailParam(context, getCommonParams())
                .setTicket(LoginSession.getInstance().ticket)
                .setFirstName(view.getFirstName())
                .setLastName(view.getLastName())
                .setNewEmail(view.getNewEmail())
                .setPromoCode(view.getPromoCode());

        LoginModel.getInstance(context).request(param, new RpcService.Callback<SetEmailResponse>() {
            @Override
            public void onSuccess(SetEmailResponse response) {

                switch (response.errno) {
                    case 0:
                        LoginSession.getInstance().setEmail(response.email);
                        proceed();
                        break;
                    case 41029:
                        // The email is saved even though this errno keeps the user on the page.
                        LoginSession.getInstance().setEmail(response.email);
                        view.hideProgress();
                        // A promo config is shown when present; otherwise the server message is
                        // shown, or the generic network error text if that message is empty.
                        if (response.promoConfig != null) {
                            view.showPromo(response.promoConfig);
                        } else {
                            view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));

                        }
                        break;
                    default:
                        view.hideProgress();
                        // 51002 is the only errno that adds a tracking event before the error is
                        // shown.
                        if (response.errno == 51002) {
                            new EventTracker2("tone_p_x_email_reg").send();
                        }
                        view.showError(!TextUtils.isEmpty(response.error) ? response.error : context.getResources().getString(R.string.login_unify_net_error));
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure hides progress and shows the generic network error.
                view.hideProgress();
                view.showError(context.getResources().getString(R.string.login_unify_net_error));
            }
        });
    }
}
