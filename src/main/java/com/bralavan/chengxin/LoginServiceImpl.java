/*
 * Implements LoginService for the router: init opens the disk-backed session store and sets up the
 * passport login SDK, and nearly every getter then reads the UserSessionStore singleton, so each
 * answer is whatever that store last saved or cleared. getShopCityName is the one getter that
 * reads the login SDK's session instead, returning its ticket. Several methods return a value
 * other than their name suggests, so callers go by what each one returns.
 */
package com.bralavan.chengxin;

import android.content.Context;

import com.bralavan.chengxin.base.login.LoginService;
import com.bralavan.chengxin.base.login.UserSessionStore;
import com.bralavan.chengxin.base.mode.UserInfo;
import com.bralavan.chengxin.framework.utils.MacaroonLoginHelper;
import com.didi.drouter.annotation.Service;
import com.didi.onekeylogin.AliOneKeyLogin;
import com.didi.thirdpartylogin.base.ThirdPartyLoginManager;
import com.didi.unifylogin.base.core.LoginConfig;
import com.didi.unifylogin.base.core.LoginSdk;
import com.didi.unifylogin.base.net.EnvConfig;
import com.didi.unifylogin.session.LoginSession;

/**
 * The app's login service (looked up through the router by LoginServiceLocator): the shop
 * session lives in UserSessionStore, the passport sign-in in the login SDK.
 */
@Service(function = LoginService.class)
public class LoginServiceImpl implements LoginService {

    /**
     * The passport host setting: system property "passport.host" (e.g. the loopback stand-in);
     * unset means the SDK's production host.
     */
    public static final String PASSPORT_HOST_PROPERTY = "passport.host";

    /**
     * Fetched on every call rather than kept in a field, so this service holds no state of its
     * own.
     */
    private UserSessionStore store() {
        return UserSessionStore.getInstance();
    }

    /**
     * Runs its steps in a fixed order: disk store, SDK config and init, session init, the one-key
     * provider, then the MacaroonLoginHelper hook, so the hook is set up only after the SDK and
     * session exist.
     */
    @Override
    public void init(Context context) {
        store().initDiskStore(context);
        LoginConfig config = new LoginConfig();
        config.enabled = true;
        // System.getProperty gives null when the property is unset, and that null is handed to
        // EnvConfig as is.
        config.env = new EnvConfig(System.getProperty(PASSPORT_HOST_PROPERTY));
        // The config is complete before init receives it; fields changed on it afterwards are not
        // re-read here.
        LoginSdk.getInstance().init(config);
        LoginSession.getInstance().init(context);
        // The carrier one-key sign-in joins the login pages when the SIM and network allow it.
        ThirdPartyLoginManager.register(new AliOneKeyLogin(context, "", false));
        // A passport sign-in or sign-out then changes the shop session too.
        MacaroonLoginHelper.init();
    }

    @Override
    public int getCityId() {
        return store().getCityId();
    }

    @Override
    public int getCoordCityId() {
        return store().getCoordCityId();
    }

    @Override
    public int getUserType() {
        return store().getUserType();
    }

    @Override
    public long getLeaderUid() {
        return store().getLeaderUid();
    }

    @Override
    public String getCoordCityName() {
        return store().getCoordCityName();
    }

    /**
     * The passport ticket, as the pages and the mini program read it ("ticket", "pticket").
     */
    @Override
    public String getShopCityName() {
        return LoginSession.getInstance().getTicket();
    }

    @Override
    public boolean isCoordCityOpened() {
        return store().isCoordCityOpened();
    }

    @Override
    public String getOzInfo() {
        return store().getOzInfo();
    }

    @Override
    public String getToken() {
        return store().getToken();
    }

    @Override
    public String getUid() {
        return store().getUid();
    }

    /**
     * A new user, as the callers read it ("isNewUser", "pub_is_new_visitor"): the shop asked for
     * the user's details at sign-in (need_userinfo).
     */
    @Override
    public boolean isBusinessUser() {
        // Only a need_userinfo of exactly 1 gives true; 0 or any other value gives false.
        return store().getNeedUserInfo() == 1;
    }

    /**
     * The shop session is a visitor's, as the callers read it ("isVisitor", "needPassport"); a
     * signed-in user is LoginManager.isLogin.
     */
    @Override
    public boolean isLoggedIn() {
        return store().isVisitor();
    }

    /**
     * The user is a leader, as the callers read it ("is_leader", "leader", "isLeader").
     */
    @Override
    public boolean isVisitor() {
        return store().isLeader();
    }

    @Override
    public void clearSession() {
        store().clearSession();
    }

    @Override
    public void saveUserInfo(UserInfo userInfo) {
        store().saveUserInfo(userInfo);
    }

    @Override
    public void saveVisitorInfo(UserInfo userInfo) {
        store().saveVisitorInfo(userInfo);
    }

    @Override
    public String getOpenId() {
        return store().getOpenId();
    }

    @Override
    public int getRole() {
        return store().getRole();
    }

    @Override
    public int getChannel() {
        return store().getChannel();
    }

    @Override
    public int getNeedUserInfo() {
        return store().getNeedUserInfo();
    }

    @Override
    public String getPid() {
        return store().getPid();
    }
}
