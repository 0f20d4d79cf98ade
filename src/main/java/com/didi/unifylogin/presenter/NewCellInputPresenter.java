/*
 * Collects a new phone number. On init it prefills any saved phone and email, and goBack stores
 * the number in the model and moves to the new-code state, unless it matches the old phone.
 */
package com.didi.unifylogin.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ToastHelper;
import com.didi.unifylogin.api.LoginConfigHelper;
import com.didi.unifylogin.base.presenter.BasePresenter;
import com.didi.unifylogin.presenter.contract.ReturnView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.contract.NewCellInputView;

public class NewCellInputPresenter extends BasePresenter<NewCellInputView> implements ReturnView {

    public NewCellInputPresenter(@NonNull NewCellInputView view,
                                 @NonNull Context context) {
        super(view, context);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Each saved value is applied only when it is not empty, so the view's fields stay as they
        // were otherwise.
        String savedPhone = LoginConfigHelper.of(model).getSavedPhone(context);
        if (!TextUtils.isEmpty(savedPhone)) {
            view.setPhoneNumber(savedPhone);
        }

        String savedEmail = LoginConfigHelper.of(model).getSavedEmail(this.context);
        if (!TextUtils.isEmpty(savedEmail)) {
            view.setEmail(savedEmail);
        }

    }

    @Override
    public void goBack() {

        // Spaces are removed before comparing, so "138 0000 0000" matches a stored "13800000000".
        String newPhone = PhoneFormatUtils.removeSpaces(view.getPhone());
        String oldPhone = LoginConfigHelper.of(model).getOldPhone(context);

        // When there is no old phone the check is skipped. A number equal to the old one shows a
        // toast and stays on this page.
        if (oldPhone != null && oldPhone.equals(newPhone)) {
            ToastHelper.showToast(context, context.getString(R.string.login_unify_str_input_new_phone));
            return;
        }

        // The number is written before the state switch, so the next state finds it in the model.
        getModel().setNewCell(newPhone);
        switchState(LoginState.STATE_NEW_CODE);
    }
}
