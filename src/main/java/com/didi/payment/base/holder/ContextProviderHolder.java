/*
 * Keeps one process-wide ContextProvider in a static field. setProvider replaces it, and
 * getProvider returns it, or null if none was set; the provider prepares a context and builds
 * parameters from it.
 */
package com.didi.payment.base.holder;

import android.content.Context;

import java.util.HashMap;

public class ContextProviderHolder {
    private static ContextProvider provider;

    public ContextProviderHolder() {
    }

    public static ContextProvider getProvider() {
        return provider;
    }

    public static void setProvider(ContextProvider provider) {
        ContextProviderHolder.provider = provider;
    }

    public interface ContextProvider {
        void prepare(Context context);

        HashMap<String, Object> createParams(Context context);
    }
}
