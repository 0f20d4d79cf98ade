/*
 * An address EditText that shows a clear icon at its right end while it has focus and holds text.
 * Touch or accessibility hover on that icon empties the field, telling an optional ClearListener
 * first. The icon's own visible flag is the shared state: focus and text changes set it, and the
 * touch, hover and clearText paths read it before acting.
 */
package com.sdk.address.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.ViewCompat;

import com.sdk.address.R;
import com.sdk.address.widget.clear.AccessibilityHelper;
import com.sdk.address.widget.clear.ClearAction;
import com.sdk.poibase.PoiDebugLog;

public class PoiSelectEditTextErasable extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {


    private ClearListener clearListener;

    private Drawable clearIcon;

    private AccessibilityHelper accessibilityHelper;

    public interface ClearListener {

        void onClear();
    }

    public PoiSelectEditTextErasable(Context context) {
        this(context, null);
    }

    public PoiSelectEditTextErasable(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    /**
     * Every constructor ends here, so each instance gets the icon, padding and listeners.
     */
    public PoiSelectEditTextErasable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setClearListener(ClearListener clearListener) {
        this.clearListener = clearListener;
    }

    private int getDeletePaddingRight() {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * 8);
    }

    private void initView() {
        getDeletePaddingRight();
        // Widens the right padding by 20 px, and the next lines put 20 px between the text and the
        // icon. The tap zone below is measured from this padded right edge.
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + 20, getPaddingBottom());
        clearIcon = getResources().getDrawable(R.drawable.poi_one_address_new_delete_icon);
        // Bounds are needed here because setCompoundDrawables draws with the drawable's own bounds
        // rather than its intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());

        setCompoundDrawablePadding(20);

        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

        try {
            // The delegate is installed only when accessibility is on at construction. If the
            // setting is missing, getInt throws, the exception is caught, and the field runs
            // without the helper.
            if (Settings.Secure.getInt(getContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED) == 1) {
                PoiDebugLog.log("PoiSelectEditTextErasable", "accessibilityEnabled is able...");
                accessibilityHelper = new AccessibilityHelper(this, this, clearIcon, new ClearAction() {
                    @Override
                    public void onClear() {
                        clearText();
                    }
                });
                //实现我们自己的AccessibilityDelegate
                ViewCompat.setAccessibilityDelegate(PoiSelectEditTextErasable.this, accessibilityHelper);
            }
        } catch (Exception e) {
            e.printStackTrace();
            PoiDebugLog.log("PoiSelectEditTextErasable", "init accessibility exception...");
        }
    }


    @Override
    protected boolean dispatchHoverEvent(MotionEvent motionEvent) {
        try {
            PoiDebugLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...");
            if (Settings.Secure.getInt(getContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED) == 1) {
                // Hover inside the icon strip goes to the helper only while the icon is visible;
                // every other hover takes the normal path.
                if (accessibilityHelper != null && clearIcon.isVisible()) {
                    float x = motionEvent.getX();
                    boolean firePeopleList = x > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth());
                    if (firePeopleList) {
                        PoiDebugLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent motionEvent...  x: " + x + "  value: " + (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
                        return accessibilityHelper.dispatchHoverEvent(motionEvent);
                    }
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            PoiDebugLog.log("PoiSelectEditTextErasable", "dispatchHoverEvent accessibility exception...");
        }
        return super.dispatchHoverEvent(motionEvent);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        boolean cleared = false;
        if (clearIcon.isVisible()) {
            // The tap zone covers every x to the right of width minus right padding minus icon
            // width. For example, width 600, padding 30 and icon 48 give x > 522. Only ACTION_UP
            // is checked, so the position where the finger lifts decides.
            boolean isInnerWidth = (x > (getWidth() - getPaddingRight() - clearIcon.getIntrinsicWidth()));
            if (isInnerWidth && event.getAction() == MotionEvent.ACTION_UP) {
                if (clearListener != null) {
                    clearListener.onClear();
                }
                // Emptying the text fires onTextChanged, which hides the icon while the field is
                // focused.
                setText("");
                cleared = true;
            }
        }
        // If the framework's touch handling throws over a bad selection, the cursor is moved to
        // the end and the event counts as handled.
        try {
            return cleared || super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        } catch (IndexOutOfBoundsException e) {
            Selection.setSelection(getText(), getText().length());
            return true;
        }
    }

    /**
     * Gives accessibility the same clear as a tap; nothing happens while the icon is hidden.
     */
    public void clearText() {
        if (clearIcon.isVisible()) {
            if (clearListener != null) {
                clearListener.onClear();
            }
            setText("");
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Without focus the icon is left as it is; onFocusChange has already hidden it when focus
        // was lost.
        if (hasFocus()) {
            setClearIconVisible(s.length() > 0);
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }


    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }

    }

    /**
     * Only the right slot changes; the left, top and bottom drawables are read back and kept.
     * setVisible records the state that isVisible checks in the touch, hover and clearText paths.
     */
    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        clearIcon.setVisible(visible, false);

        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);


    }
}
