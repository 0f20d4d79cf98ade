/*
 * Collects a new email address for a SetEmailPresenter. The next button clears any earlier error
 * and asks the presenter to go on, and the presenter reads the typed address back through getEmail
 * or getNewEmail, which give the same trimmed text. The name and promo fields of the shared
 * contract have no inputs on this page and answer null, and a promo config from the presenter is
 * only shown as a toast.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.SetEmailPresenter;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.SetEmailView;

/**
 * The new-email page; a code to the account's cell confirms the change.
 */
public class NewEmailFragment extends LoginBaseFragment<IPresenter> implements SetEmailView {

    private EditText emailEdit;

    @Override
    protected IPresenter initPresenter() {
        return new SetEmailPresenter(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_new_email, container, false);
        titleText = view.findViewById(R.id.tv_title);
        emailEdit = view.findViewById(R.id.et_email);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(v -> {
            // The cast picks the String overload of showError for the null. Clearing first keeps
            // an old error from standing beside a new attempt.
            showError((String) null);
            presenter.next();
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_NEW_EMAIL;
    }

    @Override
    public String getEmail() {
        // Trimmed, so an address typed with spaces around it reaches the presenter without them.
        // Empty input gives an empty string, not null.
        return emailEdit.getText().toString().trim();
    }

    @Override
    public String getNewEmail() {
        return getEmail();
    }

    @Override
    public String getFirstName() {
        return null;
    }

    @Override
    public String getLastName() {
        return null;
    }

    @Override
    public String getPromoCode() {
        return null;
    }

    @Override
    public void showPromo(String promoConfig) {
        showToast(promoConfig);
    }
}
