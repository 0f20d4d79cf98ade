/*
 * Drives one login page on behalf of its view. It shares the page's FragmentMessenger under four
 * names, turns the pages' many action names into next() or switchState, and completes a sign-in by
 * saving the server's answer into LoginSession before asking the view to close with -1. A
 * third-party sign-in either starts the one-key helper or runs the party's login, whose token
 * OneKeyCallback trades for an AuthResponse through LoginModel. Lifecycle hooks are empty here;
 * subclasses override the ones they need.
 */
package com.didi.unifylogin.base.presenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.one.unifylogin.login.R;
import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;
import com.didi.thirdpartylogin.base.LoginCallback;
import com.didi.thirdpartylogin.base.ThirdPartyLoginBase;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.unifylogin.base.model.FragmentMessenger;
import com.didi.unifylogin.base.model.LoginModel;
import com.didi.unifylogin.base.net.pojo.request.AuthParam;
import com.didi.unifylogin.base.net.pojo.response.AuthResponse;
import com.didichuxing.foundation.rpc.RpcService;
import com.didi.unifylogin.base.navigation.LoginNavigator;
import com.didi.unifylogin.base.net.LoginScene;
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse;
import com.didi.unifylogin.base.view.contract.LoginPageView;
import com.didi.unifylogin.onekey.OneKeyHelper;
import com.didi.unifylogin.session.LoginSession;
import com.didi.unifylogin.utils.ChoiceHelper;
import com.didi.unifylogin.utils.EventTracker;
import com.didi.unifylogin.utils.LoginState;
import com.didi.unifylogin.utils.option.OptionItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a login page: the flow's messenger (under the names loginInfo, messenger, model and
 * data), moving between states, the scene sent with requests and what a sign-in leaves behind.
 */
public class BasePresenter<V extends LoginPageView> implements BaseContract {

    /**
     * The simple class name plus a space, put before log messages so each line names the presenter
     * that wrote it.
     */
    protected final String tag = getClass().getSimpleName() + " ";
    protected V view;
    protected Context context;
    protected FragmentMessenger messenger;
    protected FragmentMessenger loginInfo;
    protected FragmentMessenger model;
    protected FragmentMessenger data;
    /**
     * Keeps the loading indicator through a back press while a request is pending.
     */
    protected boolean keepLoading;
    protected List<ChoiceHelper.OptionItem> choiceList;
    protected List<OptionItem> optionItems;
    protected List<OptionItem> options;

    public BasePresenter(@NonNull V view, @NonNull Context context) {
        this.view = view;
        this.context = context;
        // On AbsLoginBaseFragment pages the messenger is set in onAttach, before onCreateView
        // builds the presenter, so the page's own messenger is used; a fresh one is only a
        // fallback for views that return null.
        FragmentMessenger m = view.getMessenger();
        if (m == null) {
            m = new FragmentMessenger();
        }
        // All four fields point to one object, so a value written through any of them is seen
        // through the others, and by the page when the object is the page's messenger.
        messenger = loginInfo = model = data = m;
    }

    public FragmentMessenger getModel() {
        return messenger;
    }

    public FragmentMessenger getLoginInfo() {
        return messenger;
    }

    @Override
    public void start() {
    }

    @Override
    public void onInit() {
    }

    public void init() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onBack() {
    }

    @Override
    public void next() {
    }

    public void showBackupEntry() {
    }

    public void onLogin() {
    }

    public List<? extends ThirdPartyLoginBase> getThirdPartyLogins() {
        return getLoginList();
    }

    public List<AbsThirdPartyLogin> getLoginList() {
        return ThirdPartyLoginManager.getThirdPartyLogins();
    }

    public void onRecommendThirdClick() {
    }

    /*
     * The pages' contracts name the page's action in several ways; each runs next().
     */
    public void signIn() {
        next();
    }

    public void resend() {
        next();
    }

    public void close() {
        next();
    }

    public void transform(LoginState state) {
        switchState(state);
    }

    public FragmentMessenger getCellModel() {
        return messenger;
    }

    /**
     * Returns a new empty list on each call; the optionItems and options fields are not consulted.
     */
    public List<OptionItem> getOptions() {
        return new ArrayList<>();
    }

    /**
     * The scene is stored on the shared messenger, so the three number getters below read it back
     * afterwards, and requests built with getCommonParams carry it.
     */
    public void setScene(LoginScene scene) {
        messenger.setScene(scene);
    }

    public int getCommonParams() {
        return messenger.getSceneNum();
    }

    public int getChannel() {
        return messenger.getSceneNum();
    }

    public int getCurrentSceneNum() {
        return messenger.getSceneNum();
    }

    /**
     * The view's current state is passed as the starting state; setState, goToState, navigateTo
     * and transform all route here.
     */
    public void switchState(LoginState state) {
        LoginNavigator.navigate(view.getState(), state, view);
    }

    public void setState(LoginState state) {
        switchState(state);
    }

    @Override
    public void goToState(LoginState state) {
        switchState(state);
    }

    public void navigateTo(LoginState state) {
        switchState(state);
    }

    /**
     * A signed-in answer: the ticket, uid and cell are kept and the flow ends.
     */
    public void handleLoginResponse(BaseLoginSuccessResponse response) {
        // Progress is hidden first, because the auth callback's success path does not hide it on
        // its own.
        view.hideProgress();
        LoginSession session = LoginSession.getInstance();
        // The ticket must be saved before finishWithResult, because AbsLoginBaseFragment ends the
        // flow as signed in only when LoginSession already holds a ticket.
        session.saveTicket(response.ticket);
        session.saveUid(String.valueOf(response.uid));
        // A null cell in the answer falls back to the cell the user entered, which is kept on the
        // messenger.
        session.saveCell(response.cell != null ? response.cell : messenger.getCell());
        // 0 is treated as no role, which leaves any role already set in place.
        if (response.role != 0) {
            session.setRoleId(response.role);
        }
        EventTracker.log(tag + "login success uid=" + response.uid);
        // -1 is the value of Activity.RESULT_OK.
        view.finishWithResult(-1);
    }

    public void onLoginSuccess(BaseLoginSuccessResponse response) {
        handleLoginResponse(response);
    }

    public void handleLoginSuccess(BaseLoginSuccessResponse response) {
        handleLoginResponse(response);
    }

    public void dispatchSignInResponse(BaseLoginSuccessResponse response) {
        handleLoginResponse(response);
    }

    /**
     * The account page's step is done.
     */
    public void goToNextStep() {
        // On an AbsLoginBaseFragment account page, -1 sets RESULT_OK and closes the page without
        // taking the sign-in path, because the flow does not start at a sign-in state.
        view.finishWithResult(-1);
    }

    public void proceed() {
        goToNextStep();
    }

    /**
     * Starts another party's sign-in; its token is traded for a passport ticket.
     */
    public void startThirdPartyLogin(AbsThirdPartyLogin login, boolean isRecommend) {
        // The carrier's one-key sign-in first fetches the SIM's number, then opens its page.
        if (login.isOneKey()) {
            OneKeyHelper.startOneKeyLogin(view, context);
            return;
        }
        // The login's type becomes the authType sent along with the token once the party reports
        // success.
        login.login(view.getActivity(), new OneKeyCallback(login.getType()));
    }

    /**
     * Trades a token from another party (WeChat, the carrier's one-key sign-in) for a ticket.
     */
    public class OneKeyCallback implements LoginCallback {

        /**
         * Sent as AuthParam's auth type alongside the token.
         */
        private final String authType;

        public OneKeyCallback(OneKeyLogin login) {
            this(login.getChannel());
        }

        OneKeyCallback(String authType) {
            this.authType = authType;
        }

        @Override
        public void onSuccess(String token, String channel) {
            // The party's token travels in the ticket field and the scene number comes from the
            // shared messenger; the channel argument is not used.
            AuthParam param = new AuthParam(context, getCommonParams()).setAuthType(authType).setTicket(token);
            LoginModel.getNet(context).getAuth(param, new RpcService.Callback<AuthResponse>() {
                @Override
                public void onSuccess(AuthResponse response) {
                    // A null answer or any nonzero errno counts as failure; only errno 0 completes
                    // the sign-in.
                    if (response != null && response.errno == 0) {
                        handleLoginResponse(response);
                    } else {
                        view.dismissLoading();
                        // The server's text is shown when present; a null answer or a null error
                        // shows the token-error string instead.
                        view.showError(response == null || response.error == null
                                ? context.getString(R.string.login_unify_third_party_get_token_error) : response.error);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    view.dismissLoading();
                    view.showError(R.string.login_unify_net_error);
                }
            });
        }

        @Override
        public void onFailure(Exception e) {
            // The exception's message is logged as it is, which prints null when the exception has
            // no message.
            EventTracker.log(tag + "third party login failed: " + e.getMessage());
            view.dismissLoading();
            view.showError(R.string.login_unify_third_party_get_token_error);
        }
    }
}
