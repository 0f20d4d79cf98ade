/*
 * Exposes the clear icon drawn at the right end of an edit text as one virtual accessibility node,
 * so touch exploration can find it and a click on it runs a ClearAction. The icon's left edge
 * comes from the edit text's width minus its right padding minus the drawable's intrinsic width.
 * That edge is 0 whenever the icon is hidden or a view is missing.
 */
package com.sdk.address.widget.clear;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.customview.widget.ExploreByTouchHelper;

import com.sdk.address.R;

import java.util.ArrayList;
import java.util.List;

public class AccessibilityHelper extends ExploreByTouchHelper {
    private AppCompatEditText editText;
    private Drawable clearDrawable;
    private ClearAction action;

    public AccessibilityHelper(@NonNull View host,
                               AppCompatEditText editText,
                               Drawable clearDrawable,
                               ClearAction action) {
        super(host);
        this.editText = editText;
        this.clearDrawable = clearDrawable;
        this.action = action;
    }

    /**
     * A touch to the right of the icon's left edge maps to the single virtual id, and a hidden
     * icon gives edge 0, which matches nothing. Example: width 300, padding 10 and icon 24 give
     * edge 266, so x 270 hits and x 200 does not.
     */
    @Override
    protected int getVirtualViewAt(float x, float y) {
        if (x > this.getClearIconLeft() && getClearIconLeft() != 0) {
            return 100899;
        }
        return Integer.MIN_VALUE;
    }

    @Override
    protected void getVisibleVirtualViews(List<Integer> ids) {
        if (ids == null) {
            ids = new ArrayList<>();
        }
        ids.clear();
        ids.add(100899);
    }

    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId, @NonNull AccessibilityNodeInfoCompat node) {
        // Any exception while reading text or building bounds is printed and swallowed, leaving
        // the node as filled in so far.
        try {
            // set text
            if (editText != null) {
                node.setContentDescription(editText.getContext().getString(R.string.sug_close_access_helper_text));
            } else {
                node.setContentDescription("");
            }

            node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);

            // When the measured text is wider than the icon's left edge, both bounds edges shift
            // right by the excess. For example, text 280 wide against edge 266 shifts them by 14.
            if (editText != null && clearDrawable != null && clearDrawable.isVisible()) {
                if (editText.getPaint() != null && editText.getText() != null) {
                    float textWidth = editText.getPaint().measureText(editText.getText().toString());
                    float offset = textWidth - this.getClearIconLeft();
                    if (offset > 0) {
                        node.setBoundsInParent(new Rect((int) (this.getClearIconLeft() + offset), 0, (int) (editText.getRight() + offset), editText.getHeight()));
                        return;
                    }
                }

                node.setBoundsInParent(new Rect(this.getClearIconLeft(), 0, editText.getRight(), editText.getHeight()));
            } else {
                // A hidden icon or missing views give empty bounds.
                node.setBoundsInParent(new Rect());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, @Nullable Bundle arguments) {
        // 16 is the value of ACTION_CLICK, the only action added to the node. Any other id or
        // action returns false and is left to default handling.
        if (virtualViewId == 100899 && 16 == action) {
            if (this.action != null) {
                this.action.onClear();
            }
            return true;
        }

        return false;
    }

    private int getClearIconLeft() {
        if (editText != null && clearDrawable != null && clearDrawable.isVisible()) {
            return editText.getWidth() - editText.getPaddingRight() - clearDrawable.getIntrinsicWidth();
        }
        return 0;
    }
}
