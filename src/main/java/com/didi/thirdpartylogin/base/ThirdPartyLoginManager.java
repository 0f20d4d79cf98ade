/*
 * Static registry of sign-ins, one per type, plus a one-key manager built from the last one-key
 * sign-in registered. getThirdPartyLogins filters by isSupported on every call, while getLoginList
 * returns everything registered.
 */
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

    /**
     * Copy-on-write, so register can remove entries while iterating, and readers walk a stable
     * snapshot.
     */
    private static final List<AbsThirdPartyLogin> logins = new CopyOnWriteArrayList<>();
    private static OneKeyManager oneKeyManager;

    /**
     * A sign-in of a type already registered replaces the earlier one.
     */
    public static void register(AbsThirdPartyLogin login) {
        for (AbsThirdPartyLogin old : logins) {
            // A null type never matches, so typeless sign-ins accumulate instead of replacing one
            // another. Registering type "a" twice leaves only the second one.
            if (old.getType() != null && old.getType().equals(login.getType())) {
                logins.remove(old);
            }
        }
        logins.add(login);
        if (login instanceof BaseOneKeyLogin) {
            // Each one-key registration builds a new manager that replaces the previous one.
            oneKeyManager = new OneKeyManager((BaseOneKeyLogin) login);
        }
    }

    public static void clear() {
        logins.clear();
        // Clears both the list and the manager, so getOneKeyManager and getOneKeyLogin return null
        // afterwards.
        oneKeyManager = null;
    }

    /**
     * The sign-ins this device can use now (a SIM or an app may come and go).
     */
    public static List<AbsThirdPartyLogin> getThirdPartyLogins() {
        List<AbsThirdPartyLogin> supported = new ArrayList<>();
        for (AbsThirdPartyLogin login : logins) {
            if (login.isSupported()) {
                supported.add(login);
            }
        }
        return supported;
    }

    public static List<ThirdPartyLoginBase> getLoginList() {
        // Unlike getThirdPartyLogins, this also includes sign-ins whose isSupported is false.
        return new ArrayList<ThirdPartyLoginBase>(logins);
    }

    /**
     * Nothing is dropped: getThirdPartyLogins checks each sign-in whenever it lists them.
     */
    public static void refresh() {
    }

    public static void prepare() {
        refresh();
    }

    public static OneKeyManager getOneKeyManager() {
        return oneKeyManager;
    }

    public static OneKeyLogin getOneKeyLogin() {
        // Returns a new OneKeyLogin around the manager's login on each call, or null when there is
        // no manager.
        return oneKeyManager == null ? null : new OneKeyLogin(oneKeyManager.getLogin());
    }
}
