/*
 * A Switch subclass that only adds the two standard constructors; the toggle-then-listener order
 * on a click is Switch's own behavior.
 */
package com.didi.didipay.pay.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The agreement row's on/off switch: a click toggles it before the click listener runs.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
