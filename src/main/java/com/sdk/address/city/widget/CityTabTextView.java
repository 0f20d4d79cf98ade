/*
 * Draws a tab label whose look is driven by setType. Type 1 uses the normal text color and a
 * transparent bottom line. Type 2 uses the selected color for both the text and a line along the
 * bottom edge. Any other value, including the initial -1, draws no line and keeps the existing
 * text color. The view ignores touches, so its parent handles them.
 */
package com.sdk.address.city.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.sdk.address.R;
import com.sdk.address.util.DensityUtil;

public class CityTabTextView extends androidx.appcompat.widget.AppCompatTextView {

    int type = -1;
    private int selectedColor = getResources().getColor(R.color.poi_one_address_city_tab_text_selected_color);
    private int strokeWidth = DensityUtil.dip2px(getContext(), 1.0F);
    private Paint paint = null;

    public CityTabTextView(Context context) {
        super(context);
        initPaint();
    }

    public CityTabTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public CityTabTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * Returning false means the view never consumes a touch, so the event goes back up to the
     * parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Setting the current type again returns early and skips a repeated color change.
     */
    public void setType(int newType) {
        if (newType == type)
            return;
        type = newType;
        if (type == 1)
            setTextColor(getResources().getColor(R.color.poi_one_address_text_normal));
        else if (type == 2)
            setTextColor(getResources().getColor(R.color.poi_one_address_city_tab_text_selected_color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == 1) {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        } else if (type == 2) {
            paint.setColor(selectedColor);
            canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1, paint);
        }
    }

}
