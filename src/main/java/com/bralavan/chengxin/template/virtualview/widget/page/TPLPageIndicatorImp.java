/*
 * Adapts the page indicator to the virtual-view framework's view and container interfaces. It
 * builds the view on the Android Context held by the VafContext. It stores the ViewBase and
 * forwards the framework's measure and layout calls to the inherited View and LinearLayout
 * methods. Unlike the flow layout adapter, it does not call setHoldView, and getHolderView returns
 * null.
 */
package com.bralavan.chengxin.template.virtualview.widget.page;

import android.view.View;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.IContainer;
import com.tmall.wireless.vaf.virtualview.core.IView;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;

public class TPLPageIndicatorImp extends TPLPageIndicatorView implements IView, IContainer {
    protected ViewBase virtualView;

    /**
     * getContext() of the given context is the Context passed to the view.
     */
    public TPLPageIndicatorImp(VafContext activityContext) {
        super(activityContext.getContext());
    }

    @Override
    public void setVirtualView(ViewBase virtualView) {
        // Stores the reference as given, with no null check and no link back to this view.
        this.virtualView = virtualView;
    }

    @Override
    public ViewBase getVirtualView() {
        return virtualView;
    }

    @Override
    public void measureComponent(int width, int height) {
        measure(width, height);
    }

    @Override
    public void comLayout(int l, int t, int r, int b) {
        layout(l, t, r, b);
    }

    @Override
    public void onComMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calls LinearLayout's onMeasure and onLayout directly, outside the normal measure and
        // layout entry points.
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onComLayout(boolean changed, int l, int t, int r, int b) {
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
        return null;
    }

    @Override
    public int getType() {
        return -1;
    }
}
