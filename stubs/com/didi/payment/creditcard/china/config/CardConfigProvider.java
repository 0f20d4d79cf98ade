package com.didi.payment.creditcard.china.config;

import android.content.Context;
import android.text.TextUtils;

import com.didi.payment.base.util.RoamingUrl;

/**
 * Stand-in for the card SDK's config source (not in the tree): the card server's base address,
 * the wallet's roaming host where the app sets one, else its default host.
 */
public class CardConfigProvider {
    public static CardConfig create(Context context, int domain) {
        String host = RoamingUrl.getRoamingHost(context);
        return new CardConfig(TextUtils.isEmpty(host) ? "https://api.example" : host, domain);
    }

    public static class CardConfig {
        public final String host;
        public final int domain;

        CardConfig(String host, int domain) {
            this.host = host;
            this.domain = domain;
        }
    }
}
