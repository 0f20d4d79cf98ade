/*
 * Sends the name and ID number typed into the view, with the scene number and cell from the shared
 * login data, as an identity check request, and routes the reply back to the same view. The
 * loading indicator is shown before the request and dismissed on both the success and
 * network-failure paths. Errno 0 hands control to a new FaceSignInPresenter built on the same view
 * and context. Errno 41010 shows an acknowledge-only alert and records a tracking event. Any other
 * errno, or a null body, shows an error message.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.CancelView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.view.contract.CheckIdentityView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class CheckIdentityPresenter extends BasePresenter<CheckIdentityView> implements CancelView {
    public CheckIdentityPresenter(@NonNull CheckIdentityView view, @NonNull Context ctx) {
        super(view, ctx);
    }

    @Override
    public void cancel() {
        view.showLoading();
        // Name and ID number are read from the view when the method runs, while scene number and
        // cell come from the shared data object, so the request carries whatever an earlier step
        // stored there.
        CheckIdentityParam param = new CheckIdentityParam(context, data.getSceneNum()).setCell(data.getCell()).setName(view.getName()).setIdNo(view.getIdNo());
        LoginModel.getInstance(context).request(param, new RpcCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.dismissLoading();
                // A null body is reported like a network error and returns before the switch, so
                // response.errno is never read on null.
                if (response == null) {
                    view.showError(context.getString(R.string.login_unify_net_error));
                    return;
                }
                switch (response.errno) {
                    case 0:
                        // The face sign-in presenter is created fresh for each successful reply
                        // and is not kept in a field.
                        new FaceSignInPresenter(view, context).signInByFace();
                        break;
                    case 41010:
                        view.showAlert(context.getString(R.string.login_unify_check_identity_fail) , context.getString(R.string.login_unify_str_know_btn), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        // This tracking event fires only for errno 41010, after the alert has been
                        // requested.
                        new EventTracker2("pub_real_name_login_typewrg_sw").track();
                        break;
                    default:
                        // An empty server error falls back to the localized network-error text;
                        // for example, errno 5 with an empty error string shows that generic
                        // message.
                        view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        break;
                }
            }

            // This path calls dismissLoading, like the success path.
            @Override
            public void onFailure(IOException e) {
                view.dismissLoading();
                view.showError(context.getString(R.string.login_unify_net_error));
            }
        });
    }
}
