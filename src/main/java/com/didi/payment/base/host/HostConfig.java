/*
 * Supplies the base URLs for pay, cashier and web requests.
 */
package com.didi.payment.base.host;

public interface HostConfig {
    String getPayHost();

    String getCashierHost();

    String getWebHost();
}
