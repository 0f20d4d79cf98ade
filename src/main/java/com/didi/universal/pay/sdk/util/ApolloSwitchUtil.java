/*
 * Reads three named Apollo toggles and reports whether each is open. Each method fetches its
 * toggle by a fixed name and returns its allow() result, or false when the toggle is null or the
 * lookup throws, so callers get a closed switch instead of an exception.
 */
package com.didi.universal.pay.sdk.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class ApolloSwitchUtil {
    public static boolean isGeneralSwitchOpen() {
        // This false default is what callers get on a null toggle or on any exception.
        boolean switchOpen = false;
        try {
            IToggle newToggle = Apollo.getToggle("unipay_general_switch");
            if (newToggle != null) {
                switchOpen = newToggle.allow();
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so switchOpen keeps its last value.
            e.printStackTrace();
        }
        return switchOpen;
    }

    public static boolean isGeneralPrepaySwitchOpen() {
        boolean switchOpen = false;
        try {
            IToggle newToggle = Apollo.getToggle("unipay_general_prepay_switch");
            if (newToggle != null) {
                switchOpen = newToggle.allow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchOpen;
    }

    // 是否开启司机网络加解密
    public static boolean isDriverNetSecurityOpen() {
        boolean switchOpen = false;
        try {
            IToggle newToggle = Apollo.getToggle("driver_net_security");
            if (newToggle != null) {
                switchOpen = newToggle.allow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return switchOpen;
    }
}
