/*
 * Sends an identity check request carrying only the cell and scene number from the shared data,
 * then routes the user by errno. Errno 0 moves to the identity-check state. Errno 41003 opens a
 * dialog offering a support call or an acknowledge button. Errno 40001 shows the server message as
 * tip text when the view is an IdentityView, or as an error otherwise. showNoIdentityDialog and
 * dialPhone both call view.getActivity(), so they need the view attached to an activity when a
 * reply arrives or a button is tapped.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.StringUtils;
import com.didi.sdk.view.dialog.FreeDialog;
import com.didi.sdk.view.dialog.FreeDialogParam;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.CheckIdentityParam;
import com.didi.unifylogin.base.net.pojo.response.BaseResponse;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.presenter.contract.SubmitView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.IdentityView;
import com.didichuxing.foundation.rpc.callback.RpcCallback;

import java.io.IOException;

public class RealNameCheckPresenter extends BasePresenter<LoginPageView> implements SubmitView {


    public RealNameCheckPresenter(@NonNull LoginPageView loginPageView, @NonNull Context context) {
        super(loginPageView, context);
    }

    @Override
    public void submit() {
        // Builds the same param type as CheckIdentityPresenter, but sets no name or ID number.
        CheckIdentityParam param = new CheckIdentityParam(context, data.getSceneNum()).setCell(data.getCell());
        LoginModel.getInstance(context).request(param, new RpcCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                view.dismissLoading();
                if (response == null) {
                    view.showError(context.getString(R.string.login_unify_net_error));
                    return;
                }
                switch (response.errno) {
                    case 0:
                        goToState(LoginState.STATE_CHECK_IDENTITY);
                        break;
                    case 41003:
                        showNoIdentityDialog();
                        break;
                    case 40001:
                        // The view is declared as LoginPageView, so tip text is used only when the
                        // runtime view also implements IdentityView.
                        if (view instanceof IdentityView) {
                            ((IdentityView)view).showTipText(response.error);
                        } else {
                            view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        }
                        break;
                    default:
                        view.showError(StringUtils.isEmpty(response.error) ? context.getString(R.string.login_unify_net_error) : response.error);
                        break;
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.showError(context.getString(R.string.login_unify_net_error));
                view.dismissLoading();
            }
        });
    }

    public void showNoIdentityDialog() {
        // The dialog is built non-cancelable with a visible close control, a bold start-aligned
        // message and two buttons stacked vertically.
        FreeDialog dialog = new FreeDialog.Builder(context).setCancelable(false).setCloseVisible(true).setMessage(new FreeDialogParam.Message.Builder(context.getString(R.string.login_unify_dialog_no_identity_tip))
                        .setGravity(Gravity.START).setTypeface(Typeface.DEFAULT_BOLD).message)
                .setButtonOrientation(FreeDialogParam.Orientation.VERTICAL)
                .addButton(new FreeDialogParam.Button.Builder(context.getString(R.string.login_unify_contact_us)).setTextColor(Color.parseColor("#EA5E1E"))
                        .setOnClickListener(new FreeDialogParam.OnClickListener() {
                            @Override
                            public void onClick(@NonNull FreeDialog dialog, @NonNull View v) {
                                // The contact button dials the fixed number, dismisses the dialog,
                                // then logs a click event.
                                dialPhone("5550100000");
                                dialog.dismiss();
                                new EventTracker2("pub_real_name_login_popupkefu_ck").track();
                            }
                        }).button)
                .addButton(new FreeDialogParam.Button.Builder(context.getString(R.string.login_unify_str_know_btn)).setOnClickListener(new FreeDialogParam.OnClickListener() {
                    @Override
                    public void onClick(@NonNull FreeDialog dialog, @NonNull View v) {
                        // The acknowledge button only dismisses the dialog and logs a click event.
                        dialog.dismiss();
                        new EventTracker2("pub_real_name_login_popupok_ck").track();
                    }
                }).button).build();
        // Shown through the activity's support fragment manager with a null tag; the show event is
        // logged right after.
        dialog.show(view.getActivity().getSupportFragmentManager(), null);
        new EventTracker2("pub_real_name_login_popupwrg_sw").track();
    }

    public void dialPhone(String phone){
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phone));
        // FLAG_ACTIVITY_NEW_TASK starts the dialer activity in a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getActivity().startActivity(intent);
    }

}
