/*
 * Base fragment for prompt pages. createView inflates the prompt layout and binds the title,
 * warning text, masked phone, description list and next button. initData fills them from
 * messageBean's cell number and prompt page data. The warning line turns bold and coloured when
 * the first content item has type 1; otherwise it shows the text next to a warning icon.
 * Subclasses supply the presenter, state and listeners.
 */
package com.didi.unifylogin.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.net.pojo.entity.PromptContent;
import com.didi.unifylogin.base.net.pojo.entity.PromptPageData;
import com.didi.unifylogin.base.presenter.IPresenter;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.base.view.LoginViewUtils;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.adpter.PromptListAdapter;
import com.didi.unifylogin.view.contract.IPromptView;

import java.util.List;

public abstract class PromptBaseFragment<P extends IPresenter> extends LoginBaseFragment<P>
        implements IPromptView {

    protected TextView warningText, userPhone, userPhoneHint;
    ListView descList;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        // infoImage, titleText and nextBtn are not declared here; they are inherited fields that
        // this method fills for the base class and for subclasses.
        View mainView = inflater.inflate(R.layout.login_unify_fragment_prompt, container, false);
        infoImage = mainView.findViewById(R.id.login_unify_info_image);
        titleText = mainView.findViewById(R.id.login_unify_tv_title);
        warningText = mainView.findViewById(R.id.login_warning_text);
        userPhone = mainView.findViewById(R.id.login_user_phone);
        descList = mainView.findViewById(R.id.lv_des);
        nextBtn = mainView.findViewById(R.id.btn_next);
        userPhoneHint = mainView.findViewById(R.id.user_phone_hint);

        return mainView;
    }

    protected void setUserPhoneHintVisible(boolean visible) {
        if (userPhoneHint != null) {
            userPhoneHint.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();

        // The masked phone is set before the page-data check, so it appears even when there is no
        // prompt data.
        userPhone.setText(PhoneFormatUtils.maskPhone(messageBean.getCell()));

        PromptPageData promptPageData = messageBean.getPromptPageData();
        // Without page data, the title, list, warning and button keep their layout defaults.
        if (promptPageData == null) {
            return;
        }
        // The title goes both through setTitle and straight into titleText.
        setTitle(promptPageData.getTitle());
        List<PromptContent> list = promptPageData.getContents();
        titleText.setText(promptPageData.getTitle());
        descList.setAdapter(new PromptListAdapter(context, list));
        // noPwd is true only for a non-null, non-empty list whose first item has type 1; a null
        // list gives false.
        updateWarningText(list != null && list.size() > 0 && list.get(0).getType() == 1, promptPageData.getSubTitle());
        updateBtnText(promptPageData.getBtnStr());

    }

    @Override
    public void updateBtnText(String text) {
        if (nextBtn != null) {
            nextBtn.setBtnText(text);
        }
    }

    @Override
    public void updateWarningText(boolean noPwd, String text) {
        if (warningText != null) {
            if (noPwd) {
                // Unit 0 means pixels, matching the pixel value that getDimension returns.
                warningText.setTextSize(0, getResources().getDimension(R.dimen.login_unify_dimen_16dp));
                warningText.setTextColor(Color.parseColor("#FF4340"));
                warningText.setTypeface(Typeface.DEFAULT_BOLD);
                warningText.setText(text);
            } else {
                // In this branch the text's size, colour and typeface keep their layout values.
                warningText.setText(LoginViewUtils.getTextWithIcon(context, text, R.drawable.login_unify_icon_info_warning));
            }

        }
    }


}
