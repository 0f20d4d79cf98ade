/*
 * View contract that login and account presenters drive: errors, toasts, loading, alerts and
 * dialogs, input fields, results, and access to the host activity, messenger and current state.
 */
package com.didi.unifylogin.base.view.contract;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.view.AbsLoginBaseActivity;
import com.didi.unifylogin.base.view.dialog.DialogAction;
import com.didi.unifylogin.utils.LoginState;

public interface LoginPageView extends BaseView {
    void showError(CharSequence message);

    void showError(int resId);

    /**
     * Presenters here call showLoading(null); Java picks this String overload over the
     * CharSequence one as the more specific, and the int overload cannot take null.
     */
    void showLoading(String text);

    void showLoading(int resId);

    void setButtonEnabled(boolean enable);

    void setPhoneNumber(String phoneNumber);

    void setEmail(String email);

    /**
     * Presenters in this code pass -1, the value of Activity.RESULT_OK, after a change succeeds.
     */
    void finishWithResult(int resultCode);

    void showLoading(CharSequence text);

    /**
     * Like showLoading, a null argument binds here rather than to the CharSequence overload.
     */
    void showError(String message);

    void clearInput();

    void showAlert(String title, String message, View.OnClickListener listener);

    void showAlertWithButton(String message, String cancelBtnMsg, String confirmBtnMsg, View.OnClickListener listener);

    void showTwoButtonDialog(String message, String cancelBtnMsg, String confirmBtnMsg, String toastText, View.OnClickListener cancelListener, View.OnClickListener confirmListener);

    void showPageState(boolean show, String desc, String ctaText, String promptId);

    void showDialog(FragmentActivity activity, final String title, final String tip, final DialogAction primary, final DialogAction secondary, final DialogAction tertiary);

    void showToastRes(int resId);

    void showToastText(String toastText);

    View createView(LayoutInflater inflater, ViewGroup container);

    FragmentMessenger getMessenger();

    boolean isAttached();

    AbsLoginBaseActivity getBaseActivity();

    boolean isLoading();

    /**
     * ThirdLoginListPresenter uses this for the recommended button and showLoading(null) for taps
     * in the list.
     */
    void startLoading();

    void dismissLoading();

    /**
     * Used as the from-state when LoginNavigator moves to another step.
     */
    LoginState getState();

    void hideKeyboard();
}
