package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tmall.wireless.vaf.virtualview.b.d;
import com.tmall.wireless.vaf.virtualview.b.e;
import com.tmall.wireless.vaf.virtualview.b.h;

/**
 * 描述：TPL FlowLayout 实现
 */
public class TPLFlowLayoutImpl extends TPLFlowLayoutView implements d, e {
    /**
     * Set only through setVirtualView, and only to a non-null value.
     */
    protected h virtualView;

    public TPLFlowLayoutImpl(Context context) {
        super(context);
    }

    public TPLFlowLayoutImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPLFlowLayoutImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * A null argument is ignored and leaves any earlier virtual view in place.
     */
    @Override
    public void setVirtualView(h tplView) {
        if (tplView != null) {
            virtualView = tplView;
            virtualView.b(this);
            // ViewGroup skips onDraw by default, so drawing is turned on only when T() returns
            // true.
            if (virtualView.T()) {
                setWillNotDraw(false);
            }

            new com.tmall.wireless.vaf.virtualview.container.a_2(this);
        }
    }

    @Override
    public h getVirtualView() {
        return virtualView;
    }

    @Override
    public void a(int width, int height) {
        // The a/b overloads forward straight to the matching View measure and layout calls.
        measure(width, height);
    }

    @Override
    public void a(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void b(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    @SuppressLint("WrongCall")
    public void a(boolean changed, int l, int t, int r, int b) {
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
    public void a() {

    }

    @Override
    public void b() {

    }

    @Override
    public View getHolderView() {
        // This view is its own holder view.
        return this;
    }

    @Override
    public int getType() {
        return -1;
    }

}
