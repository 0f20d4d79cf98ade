package com.bralavan.chengxin.template.virtualview.widget.page;

import android.view.View;

import com.tmall.wireless.vaf.virtualview.b.d;
import com.tmall.wireless.vaf.virtualview.b.e;
import com.tmall.wireless.vaf.virtualview.b.h;

public class TPLPageIndicatorImp extends TPLPageIndicatorView implements d, e {
    protected h virtualView;

    /**
     * h() of the given context is the Context passed to the view.
     */
    public TPLPageIndicatorImp(com.tmall.wireless.vaf.a.b_2 activityContext) {
        super(activityContext.h());
    }

    @Override
    public void setVirtualView(h virtualView) {
        this.virtualView = virtualView;
    }

    @Override
    public h getVirtualView() {
        return virtualView;
    }

    @Override
    public void a(int width, int height) {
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
        return null;
    }

    @Override
    public int getType() {
        return -1;
    }
}
