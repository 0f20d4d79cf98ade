// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the script "Button" component.
package com.didi.hummer.component.button;

import android.content.Context;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

import java.util.Map;

public class Button extends HMBase<android.widget.Button> {
    protected Map<String, Object> pressedStyle;
    protected Map<String, Object> disabledStyle;

    public Button(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected android.widget.Button createViewInstance(Context context) {
        return new android.widget.Button(context);
    }

    public void setText(String text) {
        mTargetView.setText(text);
    }

    public void setPressed(Map<String, Object> style) {
        pressedStyle = style;
    }

    public void setDisabled(Map<String, Object> style) {
        disabledStyle = style;
    }
}
