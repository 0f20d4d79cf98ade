/*
 * An EditText that shows a clear icon at its right edge and empties itself when that area is
 * tapped. init registers the view as its own focus and text-change listener, and both callbacks
 * toggle the icon through setClearIconVisible. onTouchEvent tracks a press that must start and end
 * inside the icon zone before it clears the text and notifies ClearListener.
 */
package com.sdk.address.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.sdk.address.R;

public class EditTextErasable extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearDrawable;
    private boolean clearPressed;
    private ClearListener clearListener;

    public EditTextErasable(Context context) {
        this(context, null);
    }

    public EditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextErasable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    /**
     * This is 7 dp in pixels from the system density, so 21 at density 3. It serves both as extra
     * right padding and as part of the touch zone.
     */
    private int getDeletePaddingRight() {
        return Math.round(7F * Resources.getSystem().getDisplayMetrics().density);
    }

    private void init() {
        // The extra padding is added on top of any padding the attributes already set.
        this.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + getDeletePaddingRight(), getPaddingBottom());
        clearDrawable = getResources().getDrawable(R.drawable.poi_one_address_edittext_delete);
        // setCompoundDrawables needs bounds to draw, so the icon's intrinsic size is set once
        // here.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        this.setClearIconVisible(false);
        // Because the view listens to itself, a later setOnFocusChangeListener call replaces this,
        // and the icon then stops following focus.
        this.setOnFocusChangeListener(this);
        this.addTextChangedListener(this);
    }

    private boolean isClearIconTouched(MotionEvent event) {
        int deletePadding = getDeletePaddingRight();
        int drawableWidth = clearDrawable.getIntrinsicWidth();
        int right = getWidth();
        // Hit area is the rightmost padding plus three icon widths, measured against getWidth()
        // and compared with event.getX(). A 24 px icon at density 3 gives a zone 93 px wide.
        return (right - (deletePadding + drawableWidth * 3)) < event.getX();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A press counts only while the icon is shown, that is, while the right compound
            // drawable is set.
            if (getCompoundDrawables()[2] != null && isClearIconTouched(event)) {
                clearPressed = true;
            }
        }

        boolean touched = false;

        // Clearing needs both the down and the up inside the zone. A press that slides out and
        // lifts elsewhere does nothing.
        if (clearPressed && event.getAction() == MotionEvent.ACTION_UP) {
            if (isClearIconTouched(event)) {
                this.setText("");
                // 隐藏删除图标.
                this.setClearIconVisible(false);

                if (clearListener != null) {
                    clearListener.onClear();
                }
                touched = true;
            }
        }
        // The flag is reset only after the check above, so the up event still sees it.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            this.clearPressed = false;
        }
        try {
            return touched || super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        } catch (IndexOutOfBoundsException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        }
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // On focus the icon shows only when there is text. Losing focus always hides it.
            this.setClearIconVisible(this.getText().length() > 0);
        } else {
            this.setClearIconVisible(false);
        }
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearDrawable : null;
        // Keeps the left, top and bottom drawables and swaps only the right one.
        this.setCompoundDrawables(this.getCompoundDrawables()[0], this.getCompoundDrawables()[1], right, this.getCompoundDrawables()[3]);
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This runs for every change, including setText from code, so text set while unfocused
        // also shows the icon.
        this.setClearIconVisible(s.length() > 0);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable e) {
    }

    public interface ClearListener {
        void onClear();
    }
}
