package com.didi.payment.creditcard.china.config;

import android.content.Context;

/**
 * Stand-in for the card SDK's config source (not in the tree): the card server's base address,
 * the "pay.card.host" setting (a system property) where it is set, else the SDK's default host.
 */
public class CardConfigProvider {
    public static final String HOST_SETTING = "pay.card.host";

    public static CardConfig create(Context context, int domain) {
        return new CardConfig(System.getProperty(HOST_SETTING, "https://api.example"), domain);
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
