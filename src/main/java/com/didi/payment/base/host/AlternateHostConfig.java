/*
 * Returns one fixed host for pay, cashier and web alike, so using this config sends all three
 * kinds of request to the same server.
 */
package com.didi.payment.base.host;

/**
 * The cashier environment's hosts: every service on the cashier host.
 */
public class AlternateHostConfig implements HostConfig {
    @Override
    public String getPayHost() {
        return "https://cashier.beta.example";
    }

    @Override
    public String getCashierHost() {
        return "https://cashier.beta.example";
    }

    @Override
    public String getWebHost() {
        return "https://cashier.beta.example";
    }
}
