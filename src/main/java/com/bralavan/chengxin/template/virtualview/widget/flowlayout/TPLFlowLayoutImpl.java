/*
 * Connects the flow layout to a virtual-view framework by implementing its view and container
 * interfaces. setVirtualView links the ViewBase and this view in both directions, turns on drawing
 * when the ViewBase asks for it, and runs a ClickHelper on this view. The measure and layout entry
 * points call the inherited View and ViewGroup methods, so the framework's passes reach the row
 * logic in TPLFlowLayoutView. getHolderView returns this view itself.
 */
package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tmall.wireless.vaf.virtualview.container.ClickHelper;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.IView;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

/**
 * 描述：TPL FlowLayout 实现
 */
public class TPLFlowLayoutImpl extends TPLFlowLayoutView implements IView, IContainer {
    protected ViewBase virtualView;

    public TPLFlowLayoutImpl(Context context) {
        super(context);
    }

    public TPLFlowLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPLFlowLayoutImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void setVirtualView(ViewBase tplView) {
        // A null argument is ignored, so any ViewBase set earlier stays in place.
        if (tplView != null) {
            virtualView = tplView;
            virtualView.setHoldView(this);
            // ViewGroup skips onDraw by default, so drawing is turned on only when shouldDraw() returns
            // true.
            if (virtualView.shouldDraw()) {
                setWillNotDraw(false);
            }

            // The ClickHelper instance is not stored; only its constructor runs with this view.
            new ClickHelper(this);
        }
    }

    @Override
    public ViewBase getVirtualView() {
        return virtualView;
    }

    @Override
    public void measureComponent(int width, int height) {
        // These forward straight to the matching View measure and layout calls.
        measure(width, height);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // onMeasure is called directly, so the flow measurement runs without going through
        // View.measure.
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("WrongCall")
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
        // Calling onLayout directly is what lint flags as WrongCall, hence the suppression.
        onLayout(changed, l, t, r, b);
    }

    @Override
    public int getComMeasuredWidth() {
        return getMeasuredWidth();
    }

    @Override
    public int getComMeasuredHeight() {
        return getMeasuredHeight();
    }

    @Override
    public void attachViews() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public View getHolderView() {
        return this;
    }

    @Override
    public int getType() {
        // Returns the fixed value -1.
        return -1;
    }

}
