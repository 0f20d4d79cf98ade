/*
 * Shows the login-problem page: a fixed, frozen list of four common problem texts above three
 * tappable entries, each forwarding to a different presenter action. onCreateContentView looks up
 * the views, initView decides which entries stay visible from two LoginConfig flags, and
 * initListener wires the clicks. Every click handler casts presenter to RetrieveView, which
 * matches the type createPresenter returns. The scene is reset to login on each resume.
 */
package com.didi.unifylogin.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.one.unifylogin.login.R;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.view.AbsLoginBaseFragment;
import com.didi.unifylogin.presenter.AccountRecoveryPresenter;
import com.didi.unifylogin.presenter.contract.RetrieveView;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.view.adpter.ProblemListAdapter;
import com.didi.unifylogin.view.contract.ILoginProblemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册，登录异常处理选择页面
 */
public class LoginProblemFragment extends AbsLoginBaseFragment implements ILoginProblemView {

    /**
     * Looked up in onCreateContentView and used by initView and initListener, so they are null
     * until the content view has been created.
     */
    private RelativeLayout noCodeLayout;
    private RelativeLayout noUseLayout;
    private RelativeLayout commonLayout;
    private RecyclerView problemList;
    private View divider;
    private View phoneLayout;

    @Override
    protected com.didi.unifylogin.base.presenter.IBasePresenter initPresenter() {
        return createPresenter();
    }

    /**
     * Overridable factory; its RetrieveView return type is what the click handlers cast presenter
     * to, so an override has to keep returning a RetrieveView.
     */
    protected RetrieveView createPresenter() {
        return new AccountRecoveryPresenter(this, context);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup viewGroup) {
        View contentView = inflater.inflate(R.layout.login_unify_fragment_login_with_problem, viewGroup, false);
        noCodeLayout = contentView.findViewById(R.id.login_problem_no_code);
        noUseLayout = contentView.findViewById(R.id.login_problem_no_use);
        commonLayout = contentView.findViewById(R.id.login_problem_common);
        problemList = contentView.findViewById(R.id.login_unify_problem_list);
        divider = contentView.findViewById(R.id.login_unify_problem_divider);
        phoneLayout = contentView.findViewById(R.id.login_problem_phone_layout);
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume rather than once, so the login scene holds whenever this page
        // comes back to the foreground.
        messenger.setScene(LoginScene.SCENE_LOGIN);
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.login_unify_login_problem_title));
        setTitleBarVisible(true);

        // Fixed four items in display order: phone error, account risk, network error, no code.
        List<String> stringList = new ArrayList<>();
        stringList.add(getString(R.string.login_unify_problem_common_phone_error));
        stringList.add(getString(R.string.login_unify_problem_common_exist_risk));
        stringList.add(getString(R.string.login_unify_problem_common_net_error));
        stringList.add(getString(R.string.login_unify_problem_common_no_code));
        problemList.setLayoutManager(new LinearLayoutManager(context));
        problemList.setAdapter(new ProblemListAdapter(stringList));
        // Freezing stops the list from scrolling and relaying out, so it behaves as static text
        // under the entries.
        problemList.setLayoutFrozen(true);

        // The divider is made invisible rather than gone when either entry is hidden, so it keeps
        // its space in the layout.
        if (!LoginConfig.isNoCodeEntryEnabled()) {
            noCodeLayout.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }

        if (LoginConfig.isNoUseEntryHidden()) {
            noUseLayout.setVisibility(View.GONE);
            divider.setVisibility(View.INVISIBLE);
        }

        // Only when both entries are hidden does the whole phone section disappear; with one
        // hidden, the section stays and just the divider is invisible.
        if (!LoginConfig.isNoCodeEntryEnabled() && LoginConfig.isNoUseEntryHidden()) {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

        // Each row maps to one presenter action: lost phone, account retrieval, and the help page.
        noCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RetrieveView) presenter).onPhoneLost();
            }
        });

        noUseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RetrieveView) presenter).goToRetrieve();
            }
        });

        commonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RetrieveView) presenter).openHelpPage();
            }
        });
    }

    @Override
    public LoginState getNowState() {
        return LoginState.STATE_LOGIN_PROBLEM;
    }
}
