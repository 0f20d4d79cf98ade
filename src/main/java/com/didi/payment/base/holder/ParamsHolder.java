/*
 * Holds a static provider of a string-to-string parameter map; getProvider returns null while the
 * field is unset.
 */
package com.didi.payment.base.holder;

import java.util.HashMap;

public class ParamsHolder {
    private static ParamsProvider provider;

    public ParamsHolder() {
    }

    public static ParamsProvider getProvider() {
        return provider;
    }

    public interface ParamsProvider {
        HashMap<String, String> getParams();
    }
}
