/*
 * Confirms a new phone number: it rejects a number that matches the stored cell, stores the new
 * cell, and sends both with the session ticket. Errno 41000 moves to the code state and 41019 to
 * the new-code state; other replies return false from checkResponse.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.SetCellParam;
import com.didi.unifylogin.base.net.pojo.response.SetCellResponse;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.presenter.contract.ReturnView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.utils.callback.BaseResponseCallback;
import com.didi.unifylogin.view.contract.NewCellInputView;

/**
 * 填写新手机号后点确认
 * <p>
 * {@link NewCellInputView}
 */
public class SetCellPresenter2 extends BasePresenter<NewCellInputView> implements ReturnView {

    public SetCellPresenter2(@NonNull NewCellInputView view, @NonNull Context context) {
        super(view, context);
    }


    @Override
    public void goBack() {
        // Spaces are removed before comparing, so "138 0000 0000" against a stored "13800000000"
        // counts as the same number and only shows the tip. An empty stored cell shows the same
        // tip, and neither case sends a request.
        if (TextUtils.isEmpty(loginInfo.getCell()) || loginInfo.getCell().equals(PhoneFormatUtils.removeSpaces(view.getNewCellText()))) {
            view.showTip(R.string.login_unify_old_new_cell_consistent);
            return;
        }

        view.showProgress();

        // The input is stripped of spaces again here, matching the form used in the comparison
        // above.
        getCellModel().setNewCell(PhoneFormatUtils.removeSpaces(view.getNewCellText()));

        final SetCellParam param = new SetCellParam(context, getCommonParams())
                .setCell(loginInfo.getCell())
                .setCheckSnatchable(true)
                .setNewCell(loginInfo.getNewCell())
                .setTicket(LoginSession.getInstance().getTicket());

        LoginModel.getInstance(context).request(param,
                new BaseResponseCallback<SetCellResponse>(view) {
                    @Override
                    protected boolean checkResponse(SetCellResponse response) {
                        // Progress is hidden for every reply, then shown again for the two errnos
                        // that switch state, so loading stays up across the change.
                        view.hideProgress();
                        switch (response.errno) {
                            case 41000:
                                view.showProgress();
                                switchState(LoginState.STATE_CODE);
                                return true;
                            case 41019:
                                view.showProgress();
                                switchState(LoginState.STATE_NEW_CODE);
                                return true;
                        }
                        return false;
                    }
                });

    }
}
