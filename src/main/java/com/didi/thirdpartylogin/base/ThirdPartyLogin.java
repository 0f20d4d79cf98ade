/*
 * Static front over ThirdPartyLoginManager for the phone page. init forwards to prepare,
 * getLoginItems wraps each currently supported sign-in in a ThirdPartyLoginItem, and getOneKeyInfo
 * reads the phone held by the one-key manager.
 */
package com.didi.thirdpartylogin.base;

import com.didi.thirdpartylogin.base.onekey.OneKeyInfo;
import com.didi.thirdpartylogin.base.onekey.OneKeyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone page's view of the third-party sign-ins: the items to list and the one-key phone.
 */
public class ThirdPartyLogin {

    public static void init() {
        ThirdPartyLoginManager.prepare();
    }

    public static List<ThirdPartyLoginItem> getLoginItems() {
        // A new list is built on each call. getThirdPartyLogins has already dropped sign-ins whose
        // isSupported is false.
        List<ThirdPartyLoginItem> items = new ArrayList<>();
        for (AbsThirdPartyLogin login : ThirdPartyLoginManager.getThirdPartyLogins()) {
            items.add(new ThirdPartyLoginItem(login));
        }
        return items;
    }

    /**
     * The number the carrier reported for one-key sign-in, or null when there is none.
     */
    public static OneKeyInfo getOneKeyInfo() {
        OneKeyManager manager = ThirdPartyLoginManager.getOneKeyManager();
        // Null both when no one-key sign-in was registered and when its manager holds no
        // phoneModel.
        if (manager == null || manager.phoneModel == null) {
            return null;
        }
        return new OneKeyInfo(manager.phoneModel);
    }
}
