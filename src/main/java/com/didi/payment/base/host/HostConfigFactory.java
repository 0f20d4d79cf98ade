/*
 * Maps an integer type to a new HostConfig instance on each call.
 */
package com.didi.payment.base.host;

public class HostConfigFactory {
    public HostConfigFactory() {
    }

    public static HostConfig create(int type) {
        // Any type other than 0, 1 or 2 leaves the index at -1, so the second switch returns null;
        // for example, create(3) gives null.
        byte index = -1;
        switch(type) {
            case 0:
                index = 0;
                break;
            case 1:
                index = 1;
                break;
            case 2:
                index = 2;
        }

        switch(index) {
            case 0:
                return new DefaultHostConfig();
            case 1:
                return new WalletHostConfig();
            case 2:
                return new AlternateHostConfig();
            default:
                return null;
        }
    }
}
