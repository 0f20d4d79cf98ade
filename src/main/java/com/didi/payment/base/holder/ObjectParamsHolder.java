/*
 * Holds a static provider that builds an object-valued parameter map from a context; getProvider
 * returns null while the field is unset.
 */
package com.didi.payment.base.holder;

import android.content.Context;

import java.util.HashMap;

public class ObjectParamsHolder {
    private static ObjectParamsProvider provider;

    public ObjectParamsHolder() {
    }

    public static ObjectParamsProvider getProvider() {
        return provider;
    }

    public interface ObjectParamsProvider {
        HashMap<String, Object> getParams(Context context);
    }
}
