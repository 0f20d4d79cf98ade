/*
 * Inflates the identity form and binds the title, two inputs, error text and next button, then
 * wires the button to the presenter. The presenter is a CheckIdentityPresenter held through
 * CancelView. getName and getIdNo expose the typed values as trimmed strings.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.CheckIdentityPresenter;
import com.didi.unifylogin.presenter.contract.CancelView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.CheckIdentityView;

/**
 * The real-name page of a lost phone: the name and ID number are checked against the account,
 * then the user signs in by face.
 */
public class CheckIdentityFragment extends LoginBaseFragment<CancelView> implements CheckIdentityView {

    private EditText nameEdit;
    private EditText idNoEdit;

    @Override
    protected CancelView initPresenter() {
        // The presenter is built with this fragment as its view, so it can call back into the
        // page.
        return new CheckIdentityPresenter(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_check_identity, container, false);
        // titleText, errorText and nextButton belong to LoginBaseFragment; they are filled here
        // from this layout.
        titleText = view.findViewById(R.id.tv_title);
        nameEdit = view.findViewById(R.id.et_name);
        idNoEdit = view.findViewById(R.id.et_id_no);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(v -> {
            // Clears any earlier error before handing off to the presenter's cancel().
            showError((String) null);
            presenter.cancel();
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_CHECK_IDENTITY;
    }

    @Override
    public String getIdNo() {
        // Trimmed, so "  110101 " gives "110101", and an empty field gives "".
        return idNoEdit.getText().toString().trim();
    }

    @Override
    public String getName() {
        return nameEdit.getText().toString().trim();
    }
}
