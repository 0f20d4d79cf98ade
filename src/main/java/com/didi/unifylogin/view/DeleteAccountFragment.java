/*
 * Inflates the delete-account layout and lets DeleteAccountPresenter2 drive it through the
 * DeleteAccountView callbacks: the subtitle, one line per item lost, a warning and the button. The
 * next button moves the flow forward by casting the presenter to LoginFlowView. showKnowButton
 * rewires the same button to step back instead. The presenter is held as a plain IPresenter, so
 * every flow call needs that cast.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.response.DeleteAccountResponse;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.presenter.DeleteAccountPresenter2;
import com.didi.unifylogin.presenter.contract.LoginFlowView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.contract.DeleteAccountView;

import java.util.List;

/**
 * The delete-account page: what deleting loses (or why it cannot be done), then on to the code.
 */
public class DeleteAccountFragment extends LoginBaseFragment<IPresenter> implements DeleteAccountView {

    private TextView warningText;
    private LinearLayout contentsLayout;

    @Override
    protected IPresenter initPresenter() {
        // Held as IPresenter. The clicks below cast it to LoginFlowView, so
        // DeleteAccountPresenter2 must implement that interface or a click throws
        // ClassCastException.
        return new DeleteAccountPresenter2(this, getContext());
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.login_unify_fragment_delete_account, container, false);
        titleText = view.findViewById(R.id.tv_title);
        subTitleText = view.findViewById(R.id.tv_sub_title);
        warningText = view.findViewById(R.id.login_warning_text);
        contentsLayout = view.findViewById(R.id.ll_contents);
        errorText = view.findViewById(R.id.tv_error);
        nextButton = view.findViewById(R.id.btn_next);
        return view;
    }

    @Override
    public void initListener() {
        // Default action, which advances to the next step of the flow; showKnowButton can replace
        // it later.
        nextButton.setOnClickListener(v -> ((LoginFlowView) presenter).showNextStep());
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_DELETE_ACCOUNT;
    }

    @Override
    public void setSubtitle(String subtitle) {
        // Bridges the view contract's setSubtitle to the base class's setSubTitle.
        setSubTitle(subtitle);
    }

    @Override
    public void showDeleteContents(List<DeleteAccountResponse.DeleteContent> contents) {
        // Clears earlier lines first, so a second call replaces the list rather than appending to
        // it. An empty list leaves the section blank.
        contentsLayout.removeAllViews();
        for (DeleteAccountResponse.DeleteContent content : contents) {
            // One plain TextView per content item, showing its tag and built with the inherited
            // context.
            TextView line = new TextView(context);
            line.setText(content.getTag());
            contentsLayout.addView(line);
        }
    }

    /**
     * When the account cannot be deleted the button only closes the page.
     */
    @Override
    public void showKnowButton(String text) {
        nextButton.setText(text);
        // Replaces the earlier next-step listener, so after this call the button only steps back.
        nextButton.setOnClickListener(v -> ((LoginFlowView) presenter).showPreviousStep());
    }

    @Override
    public void showWarning(boolean failed, String text) {
        warningText.setText(text);
    }
}
