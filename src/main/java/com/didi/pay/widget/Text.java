/*
 * Hummer text component that maps addClick to the "tap" event. It also intercepts one font family
 * name: "DINAlternate-Bold" loads a font file from the app's assets onto the native text view, and
 * every other name goes to the base implementation.
 */
package com.didi.pay.widget;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsAttribute;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;

@Component
public class Text extends com.didi.hummer.component.text.Text {

    public Text(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
    }

    @JsMethod
    public void addClick(JSCallback callback) {
        addEventListener("tap", callback);
    }

    @JsAttribute
    @Override
    public void setFontFamily(String fontFamily) {
        // Exact, case-sensitive match; any other name, including null, falls through to super.
        if ("DINAlternate-Bold".equals(fontFamily)){
            try {
                AssetManager assets = this.context.getAssets();
                // Builds a new Typeface from the asset on each call; nothing is cached between
                // calls.
                Typeface typeface = Typeface.createFromAsset(assets, "Barlow_Medium.ttf");
                mTargetView.setTypeface(typeface);
            } catch (Exception e) {
                // keep the current typeface if the asset can't be loaded
            }
        } else {
            super.setFontFamily(fontFamily);
        }
    }
}
