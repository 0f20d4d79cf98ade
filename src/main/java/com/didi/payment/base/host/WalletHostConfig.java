/*
 * Host set in which the pay, cashier and web hosts all return one identical address, a path under
 * a single domain.
 */
package com.didi.payment.base.host;

public class WalletHostConfig implements HostConfig {
    public WalletHostConfig() {
    }

    @Override
    public String getPayHost() {
        return "https://pay.gamma.example/web_wallet";
    }

    @Override
    public String getCashierHost() {
        return "https://pay.gamma.example/web_wallet";
    }

    @Override
    public String getWebHost() {
        return "https://pay.gamma.example/web_wallet";
    }
}
