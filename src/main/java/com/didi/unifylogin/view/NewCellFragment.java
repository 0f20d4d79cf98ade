/*
 * Lays out one field for the new number, with PhoneTextWatcher tying the next button to its
 * content. getNewCellText and getPhone expose the text to SetCellPresenter2. Tips reuse the error
 * line, given either as a string or as a resource id.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.SetCellPresenter2;
import com.didi.unifylogin.presenter.contract.ReturnView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.phone.PhoneTextWatcher;
import com.didi.unifylogin.view.contract.NewCellInputView;

/**
 * The new-number page of the change-cell flow; the passport then sends a code to the new number.
 */
public class NewCellFragment extends LoginBaseFragment<IPresenter> implements NewCellInputView {

    private EditText cellEdit;

    @Override
    protected IPresenter initPresenter() {
        // Held as IPresenter; the click casts it to ReturnView, so SetCellPresenter2 must
        // implement that interface.
        return new SetCellPresenter2(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_new_cell, container, false);
        titleText = view.findViewById(R.id.tv_title);
        cellEdit = view.findViewById(R.id.et_new_cell);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void initListener() {
        // The watcher receives the next button, so the button follows what is typed.
        cellEdit.addTextChangedListener(new PhoneTextWatcher(nextButton));
        nextButton.setOnClickListener(v -> {
            // Clears the previous error, then calls goBack on the presenter.
            showError((String) null);
            ((ReturnView) presenter).goBack();
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_NEW_PHONE;
    }

    @Override
    public String getNewCellText() {
        // Raw text as typed, spaces included; getPhone returns the same string.
        return cellEdit.getText().toString();
    }

    @Override
    public String getPhone() {
        return getNewCellText();
    }

    @Override
    public void showTip(String tip) {
        // Both overloads route to the inherited error line, one with text and one with a string
        // resource id.
        showError(tip);
    }

    @Override
    public void showTip(int resId) {
        showError(resId);
    }
}
