/*
 * Shows the login page that recommends one third-party login. It binds its own layout into the
 * fields of LoginThirdBaseFragment and sends a page impression named from the channel in
 * loginStore. The next button asks the ThirdLoginListPresenter to start the recommended login. The
 * presenter updates the page through updateNextButton and updateChannel. refreshOtherWays does
 * nothing here, and isRecommendPage returns true.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.presenter.ILoginBasePresenter;
import com.didi.unifylogin.base.view.LoginThirdBaseFragment;
import com.didi.unifylogin.component.ThirdPartLoginView;
import com.didi.unifylogin.presenter.ThirdLoginListPresenter;
import com.didi.unifylogin.presenter.contract.LoginListView;
import com.didi.unifylogin.utils.EventTracker2;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.customview.LoginCustomButton;
import com.didi.unifylogin.utils.customview.LoginTopInfoView;
import com.didi.unifylogin.view.ability.IRecommendThirdView;

/**
 *
 * 推荐第三方渲染界面
 */
public class RecommendThirdFragment extends LoginThirdBaseFragment
        implements IRecommendThirdView {

    @Override
    protected ILoginBasePresenter onCreatePresenter() {
        // Delegates to createPresenter. setListener casts the presenter to LoginListView, so an
        // override must return that type.
        return createPresenter();
    }

    protected LoginListView createPresenter() {
        return new ThirdLoginListPresenter(this, getContext());
    }

    @Override
    public View onCreateMainView(LayoutInflater inflater, ViewGroup rootView) {
        // Every field assigned here belongs to the base class, so the base class's logic runs
        // against this layout's views.
        View view = inflater.inflate(R.layout.login_unify_fragment_third_recommend, rootView, false);
        hintLayout = (RelativeLayout) view.findViewById(R.id.rl_third_party_hint);
        thirdPartyLoginView = (ThirdPartLoginView) view.findViewById(R.id.third_Part_Login);
        nextButton = (LoginCustomButton) view.findViewById(R.id.btn_next);
        problemText = (TextView) view.findViewById(R.id.text_login_with_problem);
        topInfoView = (LoginTopInfoView) view.findViewById(R.id.login_top_view);
        contentView = (View) view.findViewById(R.id.login_home_content_view);
        return view;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The page name comes from whatever channel loginStore holds when initViews runs.
        new EventTracker2("pub_login_recommendpage_sw").add("page",
                EventTracker2.getPageName(loginStore.getChannel())).send();
    }

    @Override
    public void setListener() {
        // super.setListener runs first, so the base class's listeners are kept; only the next
        // button is added here.
        super.setListener();
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((LoginListView) presenter).startRecommendLogin();
                new EventTracker2("pub_login_confirm_ck").send();
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_RECOMMEND_THIRD;
    }

    @Override
    public void updateNextButton(String tip) {
        // Enabling and relabelling happen together, so the button becomes clickable only once it
        // has its text.
        nextButton.setEnabled(true);
        nextButton.setBtnText(tip);
    }

    @Override
    public void updateChannel(String channel) {
        // Stored in loginStore, where the page-name lookup in initViews reads the channel.
        loginStore.setChannel(channel);
    }

    @Override
    public void refreshOtherWays() {
    }

    @Override
    public boolean isRecommendPage() {
        // Returning true marks this fragment as the recommend page for code that checks it.
        return true;
    }

}
