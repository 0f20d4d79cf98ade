/*
 * Lazily created singleton exposing a public ArrayProvider field that callers set and read
 * directly; it starts null.
 */
package com.didi.sdk.config;

public class ProviderHolder {
    public ArrayProvider provider;

    private ProviderHolder() {

    }

    public static final ProviderHolder getInstance() {
        return Holder.instance;
    }

    private static class Holder {
        public static final ProviderHolder instance = new ProviderHolder();
    }
}
