/*
 * Supplies an integer margin offset computed from an Android Context.
 */
package com.didi.common.map.delegate;

import android.content.Context;

public interface DimensionProvider {

    int getMarginOffset(Context context);
}
