/*
 * Common superclass for the pin's bubbles; it adds only the type to Bubble.
 */
package com.didi.sdk.map.common.base.bubble;

import android.content.Context;

/**
 * The bubbles the common poi-select pin carries.
 */
public abstract class BaseBubble extends Bubble {

    public BaseBubble(Context context) {
        super(context);
    }
}
