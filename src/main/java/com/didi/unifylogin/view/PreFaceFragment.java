/*
 * Shows the screen that comes before face-verification login. onCreateMainView binds the views,
 * and initViews and setListener then use them. initViews shows the masked phone from loginStore,
 * sets the icon and title, and posts a delayed call to PreFaceHelper.prepare for the current
 * scene. The next button clears the session id in loginStore and asks the presenter to start face
 * login. The other-way text gets its label from loginStore's other-way type and hands that same
 * type to the presenter's handleGuideAction. Both clicks cast the presenter to LoginGuideView, so
 * whatever createPresenter returns must implement it.
 */
package com.didi.unifylogin.view;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.didi.one.unifylogin.login.R;
import com.didi.sdk.util.ThreadUtils;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.FragmentBgStyle;
import com.didi.unifylogin.base.view.LoginBaseFragment;
import com.didi.unifylogin.base.view.LoginViewUtils;
import com.didi.unifylogin.presenter.LoginGuidePresenter;
import com.didi.unifylogin.presenter.contract.LoginGuideView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.PreFaceHelper;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.phone.PhoneFormatUtils;
import com.didi.unifylogin.view.ability.IPreFaceView;

/**
 *
 * 预人脸
 */
public class PreFaceFragment extends LoginBaseFragment implements IPreFaceView {

    /**
     * Alternate-login link. setListener decides its label and whether it is visible.
     */
    TextView otherWayText;

    protected TextView phoneText;

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        // Delegates to createPresenter so a subclass can supply another LoginGuideView. The casts
        // in setListener depend on that type.
        return createPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        EventTracker2.trackEvent("tone_p_x_login_face_desc_sw");
    }

    protected LoginGuideView createPresenter() {
        return new LoginGuidePresenter(this, context);
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup rootView) {
        View view = inflater.inflate(R.layout.login_unify_fragment_pre_face, rootView, false);
        nextButton = (LoginCustomButton) view.findViewById(R.id.btn_next);
        otherWayText = (TextView) view.findViewById(R.id.pre_face_other_way_text);
        infoImage = (ImageView) view.findViewById(R.id.login_unify_info_image);
        titleText = (TextView) view.findViewById(R.id.login_unify_tv_title);
        phoneText = (TextView) view.findViewById(R.id.login_user_phone);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Only a masked form of the stored cell number is displayed.
        phoneText.setText(PhoneFormatUtils.maskPhone(loginStore.getCell()));
        showInfoHeader(true);
        setIcon(LoginViewUtils.resolveAttr(context, R.attr.login_unify_check_identity_icon));
        setTitle(getString(R.string.login_unify_pre_face_title));
        // 延迟执行，低版本系统延迟更长
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // context and sceneId are read when the runnable fires, not when it is posted, so
                // this uses their values at that later moment.
                PreFaceHelper.prepare(context, sceneId);
            }
        }, Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP
                ? 400L
                : 200L);
    }

    @Override
    public FragmentBgStyle getBgStyle() {
        return FragmentBgStyle.INFO_STYLE;
    }

    @Override
    public void setListener() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The session id is cleared before startFaceLogin, so the face login never starts
                // with a session id left over from an earlier step.
                loginStore.setSessionId(null);
                ((LoginGuideView) presenter).startFaceLogin();
                new EventTracker2("pub_login_confirm_ck").send();
            }
        });

        // Declared final so the click listener below can capture it. Type 2 shows the
        // password-login label and type 1 the code-login label. Any other value hides the link.
        final int otherWayType = loginStore.getPreFaceOtherWayType();
        if (otherWayType == 2) {
            otherWayText.setVisibility(View.VISIBLE);
            otherWayText.setText(getString(R.string.login_unify_use_password_login));
        } else if (otherWayType == 1) {
            otherWayText.setVisibility(View.VISIBLE);
            otherWayText.setText(getString(R.string.login_unify_use_code_login));
        } else {
            // INVISIBLE keeps the link's space in the layout, whereas GONE would let the
            // neighbouring views shift.
            otherWayText.setVisibility(View.INVISIBLE);
        }
        otherWayText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginGuideView) presenter).handleGuideAction(otherWayType);
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_PRE_FACE;
    }
}
