/*
 * Fixed host set in which the pay and web hosts return the same address and the cashier host
 * returns a different one.
 */
package com.didi.payment.base.host;

public class DefaultHostConfig implements HostConfig {
    public DefaultHostConfig() {
    }

    @Override
    public String getPayHost() {
        return "https://pay.alpha.example";
    }

    @Override
    public String getCashierHost() {
        return "https://cashier.beta.example";
    }

    @Override
    public String getWebHost() {
        return "https://pay.alpha.example";
    }
}
