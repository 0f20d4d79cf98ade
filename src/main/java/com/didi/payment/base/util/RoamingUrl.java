package com.didi.payment.base.util;

import android.content.Context;

import com.didichuxing.apollo.sdk.l;

public class RoamingUrl {
    public RoamingUrl() {
    }

    /**
     * Returns an empty host for domestic countries, or when the toggle is off or has no host
     * value.
     */
    public static String getRoamingHost(Context context) {
        boolean isCountryChina = CountryUtils.isDomestic(context);
        String host = "";
        if (!isCountryChina) {
            // The remote toggle is consulted only outside domestic regions.
            l toggle = com.didichuxing.apollo.sdk.a.a("app_roaming_wallet_url_toggle");
            if (toggle.c()) {
                host = toggle.d().a("host", "");
            }
        }

        return host;
    }
}
