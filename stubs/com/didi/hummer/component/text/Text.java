// Stand-in for the Hummer JS renderer (com.didi.hummer, not served): the script "Text" component.
package com.didi.hummer.component.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.widget.TextView;

import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.component.view.HMBase;

public class Text extends HMBase<TextView> {
    public Text(HummerContext context, JSValue jsValue, String viewID) {
        super(context, jsValue, viewID);
    }

    @Override
    protected TextView createViewInstance(Context context) {
        return new TextView(context);
    }

    public void setText(String text) {
        mTargetView.setText(text);
    }

    public void setRichText(Object richText) {
        mTargetView.setText(richText == null ? null : String.valueOf(richText));
    }

    public void setFormattedText(String text) {
        mTargetView.setText(text == null ? null : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
    }

    public void setFontFamily(String fontFamily) {
        mTargetView.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
    }
}
