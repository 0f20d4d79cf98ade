/*
 * A relative layout holding three slots (back, middle, right) inflated from one layout, plus one
 * default view for each slot, created up front. The setters decide per slot whether to show a
 * default view, show a caller's view, or hide the slot. All placing goes through addViewToLayout,
 * which swaps in the slot's single child and makes the slot visible. The resource-id setters turn
 * a nonzero id into a string and a zero id into null, then call the string setters, so empty
 * titles and missing listeners are handled in one place.
 */
package com.bralavan.chengxin.core.hybird.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralavan.chengxin.core.R;

public class TitleBar extends RelativeLayout {

    private LinearLayout backLayout;

    private LinearLayout middleLayout;

    private LinearLayout rightLayout;

    /**
     * These default views are made once in initView and reused, so repeated setter calls put the
     * same instance back into its slot.
     */
    private DefaultTitleLeftView leftView;

    private DefaultTitleMiddleView middleView;

    private DefaultTitleRightView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initView(context);
    }

    public TitleBar(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    private void initView(Context context) {
        inflate(context, R.layout.driver_sdk_titlebar, this);
        backLayout = findViewById(R.id.layout_top_back);
        middleLayout = findViewById(R.id.layout_top_middle);
        rightLayout = findViewById(R.id.layout_top_right);
        leftView = new DefaultTitleLeftView(context);
        middleView = new DefaultTitleMiddleView(context);
        rightView = new DefaultTitleRightView(context);
    }

    public String getTitle() {
        return middleView.getText();
    }

    /**
     * Passes null for both the right text and the right listener, so the right slot is left as it
     * was.
     */
    public void setTitleAndBack(String titleText, OnClickListener backListener) {
        setTitleAndButtons(titleText, backListener, null, null);
    }

    public void setTitleResAndBack(int titleId, OnClickListener backListener) {
        setTitleResAndButtons(titleId, backListener, 0, null);
    }

    /**
     * 只设置 titleview
     * @param resId
     */
    public void setTitleName(int resId) {
        Context cxt = getContext();
        // Id 0 becomes null, which hides the middle slot instead of reading a resource.
        setTitleName(resId != 0 ? cxt.getString(resId) : null);
    }

    /**
     * 只设置 titleview
     * @param titleText
     */
    public void setTitleName(String titleText) {
        setTitleAndViews(titleText, null, null);
    }

    /**
     * 设置标题和左右两个按钮
     * @param titleText
     * @param leftView
     * @param rightView
     */
    public void setTitleAndViews(String titleText, View leftView, View rightView) {

        // An empty or null title hides the middle slot with GONE; a later non-empty title shows it
        // again, because addViewToLayout sets the slot to VISIBLE.
        if (TextUtils.isEmpty(titleText)) {
            middleLayout.setVisibility(View.GONE);
        } else {
            middleView.setText(titleText);
            addViewToLayout(middleLayout, middleView);
        }

        // These parameters shadow the fields and are the caller's own views; a null one leaves
        // that slot untouched, instead of hiding it as setLeftView(null) would.
        if (leftView != null) {
            setLeftView(leftView);
        }

        if (rightView != null) {
            setRightView(rightView);
        }

    }

    public void setTitleResAndButtons(int titleId, OnClickListener backListener, int rightBtnId, OnClickListener rightListener) {
        Context cxt = getContext();
        setTitleAndButtons(titleId != 0 ? cxt.getString(titleId) : null, backListener, rightBtnId != 0 ? cxt.getString(rightBtnId) : null, rightListener);
    }

    public void setTitleAndButtons(String titleText, OnClickListener backListener, String rightText, OnClickListener rightListener) {
        if (TextUtils.isEmpty(titleText)) {
            middleLayout.setVisibility(View.GONE);
        } else {
            middleView.setText(titleText);
            addViewToLayout(middleLayout, middleView);
        }

        if (backListener != null) {
            backLayout.setOnClickListener(backListener);
            addViewToLayout(backLayout, leftView);
        } else {
            // INVISIBLE, not GONE, so the back slot keeps its space in the layout.
            backLayout.setVisibility(View.INVISIBLE);
        }

        // The right button is shown only when both a text and a listener are given; otherwise the
        // right slot keeps whatever it held before.
        if (!TextUtils.isEmpty(rightText) && rightListener != null) {
            rightView.setText(rightText);
            rightLayout.setOnClickListener(rightListener);
            addViewToLayout(rightLayout, rightView);
        }
    }

    public void setLeftView(View view) {
        if (view == null) {
            backLayout.setVisibility(View.GONE);
            return;
        }
        addViewToLayout(backLayout, view);
    }

    public void setRightView(View view) {
        if (view == null) {
            rightLayout.setVisibility(View.GONE);
            return;
        }
        addViewToLayout(rightLayout, view);
    }

    private void addViewToLayout(LinearLayout layout, View view) {
        if (view == null || layout == null) {
            return;
        }

        // Clearing first makes each call a replacement, so a slot never holds more than one child.
        layout.removeAllViews();
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);

    }

    public void setLeftVisible(boolean isVisible) {
        LinearLayout bkLayout = this.backLayout;
        if (null != bkLayout) {
            if (isVisible) {
                bkLayout.setVisibility(View.VISIBLE);
            } else {
                bkLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

}
