/*
 * A Tangram cell view that renders the cell's "text" param, taking its color, style and size from
 * the same cell. All the work happens in postBindView, which reads the params and applies color,
 * typeface, size in dp and text, in that order. The other lifecycle callbacks are empty.
 */
package com.bralavan.chengxin.template.tangram.tkcomponent;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;
import com.bralavan.chengxin.foundation.toolkit.CxLogger;

public class CXTextView extends AppCompatTextView implements ITangramViewLifeCycle {

    String textKey = "text";
    String textStyleKey = "textStyle";
    String textSizeKey = "textSize";
    String textColorKey = "textColor";

    public CXTextView(@NonNull Context context) {
        super(context);
    }

    public CXTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CXTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void cellInited(BaseCell cell) {

    }

    @Override
    public void postBindView(BaseCell cell) {
        String text = cell.optStringParam(textKey);
        String textColor = cell.optStringParam(textColorKey);
        // The int goes straight to Typeface.defaultFromStyle, so per the Typeface constants 0 is
        // normal, 1 bold, 2 italic and 3 bold italic.
        int textStyle = cell.optIntParam(textStyleKey);
        int textSize = cell.optIntParam(textSizeKey);
        cell.optStringParam(textStyleKey);
        // The color string is converted by the parser from CxLogger.getParser(); what an absent or
        // malformed color produces depends on that parser.
        setTextColor(CxLogger.getParser().parseColor(textColor));
        setTypeface(Typeface.defaultFromStyle(textStyle));
        // The size is read as dp, so 14 becomes 14 times the screen density in pixels, for example
        // 42 px at density 3.0.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSize);
        // The text is set last, after all the styling has been applied.
        setText(text);
    }

    @Override
    public void postUnBindView(BaseCell cell) {

    }

}
