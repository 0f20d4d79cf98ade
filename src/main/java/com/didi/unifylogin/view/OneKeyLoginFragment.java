/*
 * Builds the one-key login home page: it binds the home-page views inherited from the parent plus
 * its own phone, edit-icon and vendor fields, then fills them from OneKeyHelper's phone model.
 * When that model is null, the phone, vendor and protocol texts keep their layout values and the
 * protocol link gets no listener. The edit icon sends the user back to manual phone entry through
 * the PhoneLoginView presenter. hasLaw and isOneKeyMode tell the parent whether an agreement
 * exists and that this is the one-key variant.
 */
package com.didi.unifylogin.view;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.onekey.OneKeyPhoneModel;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.base.view.AbsLoginHomeFragment;
import com.didi.unifylogin.onekey.OneKeyHelper;
import com.didi.unifylogin.presenter.LoginPhonePresenter2;
import com.didi.unifylogin.presenter.contract.PhoneLoginView;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.LoginCommonUtils;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.TrackEvent;

public class OneKeyLoginFragment extends AbsLoginHomeFragment implements com.didi.unifylogin.view.contract.IOneKeyView {

    private TextView phoneText;
    private ImageView editPhoneIcon;
    private TextView vendorInfoText;
    private TextView vendorLawText;

    @Override
    protected com.didi.unifylogin.base.presenter.IBasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Overridable factory; the edit-icon handler casts presenter to PhoneLoginView, the type
     * returned here.
     */
    protected PhoneLoginView createPresenter() {
        return new LoginPhonePresenter2(this, getContext());
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View contentView = inflater.inflate(R.layout.login_unify_fragment_one_key, viewGroup, false);
        thirdPartyHintLayout = contentView.findViewById(R.id.rl_third_party_hint);
        thirdPartLoginView = contentView.findViewById(R.id.third_Part_Login);
        nextButton = contentView.findViewById(R.id.btn_next);
        problemText = contentView.findViewById(R.id.text_login_with_problem);
        phoneText = contentView.findViewById(R.id.text_pre_phone);
        lawLayout = contentView.findViewById(R.id.law_layout);
        lawContentLayout = contentView.findViewById(R.id.ll_law);

        lawCheckBox = contentView.findViewById(R.id.cb_law);
        // Starts ticked only when both the config default and the session flag are true; either
        // one false leaves it unchecked.
        lawCheckBox.setChecked(LoginConfig.isLawCheckedByDefault() && LoginSession.getInstance().isLawChecked());

        lawText = contentView.findViewById(R.id.tv_law);
        lawText.setText(LoginConfig.getLawText());

        lawCheckLayout = contentView.findViewById(R.id.ll_cb_law);

        lawTipView = contentView.findViewById(R.id.law_tip_view);

        vendorLawText = contentView.findViewById(R.id.tv_vendor_law);
        editPhoneIcon = contentView.findViewById(R.id.img_edit_phone);
        vendorInfoText = contentView.findViewById(R.id.tv_vendor_info);
        topInfoView = contentView.findViewById(R.id.login_top_view);
        homeContentView = contentView.findViewById(R.id.login_home_content_view);
        return contentView;
    }

    @Override
    protected void initView() {
        super.initView();
        // Read once and captured as final, so the link listener later uses this same model
        // instance.
        final OneKeyPhoneModel phoneModel = OneKeyHelper.getOneKeyPhone();
        if (phoneModel != null) {
            phoneText.setText(phoneModel.getmPhoneNumber());
            // Wraps the protocol name in book-title marks, e.g. a protocol name X is shown as 《X》.
            vendorLawText.setText(String.format("《%s》", phoneModel.getmProtocolName()));
            vendorInfoText.setText(String.format("认证服务由%s提供", phoneModel.getmVendor()));
            vendorLawText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing, and sends no track event, when the protocol URL is null
                    // or empty.
                    if (!TextUtils.isEmpty(phoneModel.getmProtocolUrl())) {
                        LoginCommonUtils.openWebUrl(getActivity(), phoneModel.getmProtocolUrl());
                        // Sent after the page is opened, and tags the vendor, not the URL, as
                        // law_link.
                        new TrackEvent("pub_pas_one_click_login_law_link_ck")
                                .add("law_link", phoneModel.getmVendor())
                                .send();

                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void initListener() {
        // Runs the parent's listener setup before adding the edit-icon handler.
        super.initListener();
        editPhoneIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ((PhoneLoginView) presenter).goBackToInputPhone();
               new TrackEvent("pub_pas_one_click_login_icon_ck").send();
            }
        });
    }


    @Override
    public LoginState getNowState() {
        return LoginState.STATE_ONE_KEY;
    }

    @Override
    protected boolean hasLaw() {
        // Reads the model afresh: with a model, an agreement exists only if its protocol name is
        // non-empty and the configured law text is ignored; without one it falls back to
        // LoginConfig's law text. E.g. a model with an empty protocol name gives false even when
        // law text is configured.
        OneKeyPhoneModel phoneModel = OneKeyHelper.getOneKeyPhone();
        if (phoneModel != null) {
            return !TextUtils.isEmpty(phoneModel.getmProtocolName());
        }
        return !TextUtils.isEmpty(LoginConfig.getLawText());
    }

    @Override
    protected boolean isOneKeyMode() {
        return true;
    }

}
