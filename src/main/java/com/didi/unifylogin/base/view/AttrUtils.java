/*
 * Resolves a theme attribute to a resource id by delegating to LoginViewUtils.resolveAttr, so both
 * give 0 in the same cases.
 */
package com.didi.unifylogin.base.view;

import android.content.Context;

/**
 * Theme attribute lookup, as LoginViewUtils does it.
 */
public class AttrUtils {

    public static int resolveAttr(Context context, int attr) {
        return LoginViewUtils.resolveAttr(context, attr);
    }
}
