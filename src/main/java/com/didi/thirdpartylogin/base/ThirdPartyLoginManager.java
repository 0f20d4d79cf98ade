package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.onekey.BaseOneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyLogin;
import com.didi.thirdpartylogin.base.onekey.OneKeyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The third-party sign-ins the host app registered (WeChat, the carrier one-key sign-in).
 */
public class ThirdPartyLoginManager {

    private static final List<AbsThirdPartyLogin> logins = new CopyOnWriteArrayList<>();
    private static OneKeyManager oneKeyManager;

    /**
     * A sign-in of a type already registered replaces the earlier one.
     */
    public static void register(AbsThirdPartyLogin login) {
        for (AbsThirdPartyLogin old : logins) {
            if (old.getType() != null && old.getType().equals(login.getType())) {
                logins.remove(old);
            }
        }
        logins.add(login);
        if (login instanceof BaseOneKeyLogin) {
            oneKeyManager = new OneKeyManager((BaseOneKeyLogin) login);
        }
    }

    public static void clear() {
        logins.clear();
        oneKeyManager = null;
    }

    public static List<AbsThirdPartyLogin> getThirdPartyLogins() {
        return new ArrayList<>(logins);
    }

    public static List<ThirdPartyLoginBase> getLoginList() {
        return new ArrayList<ThirdPartyLoginBase>(logins);
    }

    /**
     * Drops the sign-ins whose app is not available on this device any more.
     */
    public static void refresh() {
        for (AbsThirdPartyLogin login : logins) {
            if (!login.isSupported()) {
                logins.remove(login);
            }
        }
    }

    public static void prepare() {
        refresh();
    }

    public static OneKeyManager getOneKeyManager() {
        return oneKeyManager;
    }

    public static OneKeyLogin getOneKeyLogin() {
        return oneKeyManager == null ? null : new OneKeyLogin(oneKeyManager.getLogin());
    }
}
