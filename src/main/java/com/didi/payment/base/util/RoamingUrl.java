/*
 * Picks a roaming host from an Apollo toggle experiment.
 */
package com.didi.payment.base.util;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class RoamingUrl {
    public RoamingUrl() {
    }

    public static String getRoamingHost(Context context) {
        boolean isCountryChina = CountryUtils.isDomestic(context);
        String host = "";
        // Domestic countries always get an empty host. Abroad, the host is also empty when the
        // toggle is off or its experiment has no host param.
        if (!isCountryChina) {
            IToggle toggle = Apollo.getToggle("app_roaming_wallet_url_toggle");
            if (toggle.allow()) {
                host = toggle.getExperiment().getParam("host", "");
            }
        }

        return host;
    }
}
