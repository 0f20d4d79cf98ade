/*
 * Produces a string from a Context; ParamHolder stores one implementation.
 */
package com.didi.sdk.params;

import android.content.Context;

public interface ContextStringProvider {
    String getValue(Context context);
}
