/*
 * Shows a prompt page with a masked copy of the messenger's phone number, an optional list of
 * description items from the presenter's page data, and a next button that asks the presenter to
 * open certification. The scene decides the presenter: set-phone and retrieve use CellPresenter
 * and hide the info title, while every other scene uses PromptPagePresenter with the extra params.
 * On each resume, if LoginCommonUtils reports a pending check, the presenter is asked to check
 * identity status.
 */
package com.didi.unifylogin.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.view.AbsLoginInfoFragment;
import com.didi.unifylogin.base.view.AttrUtils;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.presenter.CellPresenter;
import com.didi.unifylogin.presenter.PromptPagePresenter;
import com.didi.unifylogin.presenter.contract.PromptView;
import com.didi.unifylogin.utils.LoginCommonUtils;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.TrackEvent;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.adpter.PromptContentAdapter;
import com.didi.unifylogin.view.contract.IPreCertificationView;

import android.widget.ListView;
import android.widget.TextView;

public class PreCertificationFragment extends AbsLoginInfoFragment implements IPreCertificationView {

    /**
     * Given an adapter only when the presenter returns page data; otherwise it stays empty.
     */
    ListView descriptionList;
    protected TextView userPhoneText;

    @Override
    protected com.didi.unifylogin.base.presenter.IBasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View contentView = inflater.inflate(R.layout.login_unify_fragment_pre_certification, viewGroup, false);
        titleText = contentView.findViewById(R.id.login_unify_tv_title);
        infoImage = contentView.findViewById(R.id.login_unify_info_image);

        descriptionList = contentView.findViewById(R.id.lv_des);
        nextButton = contentView.findViewById(R.id.btn_next);
        userPhoneText = contentView.findViewById(R.id.login_user_phone);
        return contentView;
    }

    @Override
    protected void initView() {
        super.initView();
        setInfoTitle(getString(R.string.login_unify_protect_account));
        setInfoImage(AttrUtils.resolveAttr(context, R.attr.login_unify_pre_certification_icon));
        // Shows the cell number masked by PhoneFormatUtils rather than the raw value held by
        // messenger.
        userPhoneText.setText(PhoneFormatUtils.maskPhone(messenger.getCell()));

        // The cast is backed by createPresenter's PromptView return type; a null result leaves the
        // description list empty.
        PromptPageData pageData = ((PromptView) presenter).getPromptPageData();
        if (pageData != null) {
            descriptionList.setAdapter(new PromptContentAdapter(context, pageData.getContents()));
        }

        // The set-phone and retrieve scenes, the same pair that get CellPresenter, run without the
        // info title.
        if (isSetPhoneOrRetrieve()) {
            setTitleVisible(false);
        }
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public void initListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PromptView) presenter).openCertification2();
                // Tracked after the presenter has been asked to open certification.
                new TrackEvent("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Status is queried only when a check is pending, so an ordinary resume makes no presenter
        // call.
        if (LoginCommonUtils.hasPendingCheck()) {
            ((PromptView) presenter).checkIdentityStatus();
        }
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_CERTIFICATION;
    }

    protected PromptView createPresenter() {
        // Reads scene directly, so scene has to be set before initPresenter runs; set-phone and
        // retrieve fall through to CellPresenter, all other scenes get PromptPagePresenter with
        // getExtraParam().
        switch (scene) {
            case SCENE_SET_PHONE:
            case SCENE_RETRIEVE:
                return new CellPresenter(this, context);
            default:
                return new PromptPagePresenter(this, context, getExtraParam());
        }
    }

    /**
     * Mirrors the scene cases in createPresenter; changing one without the other would split
     * presenter choice from title visibility.
     */
    private boolean isSetPhoneOrRetrieve() {
        return scene == LoginScene.SCENE_SET_PHONE
                || scene == LoginScene.SCENE_RETRIEVE;
    }

    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

}
