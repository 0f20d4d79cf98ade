/*
 * A VirtualView native widget that collects pageCount and currentPage and, once parsing ends, asks
 * a TPLPageIndicatorImp to draw the dots. Literal ints are stored directly, while strings go to
 * the ViewCache as ints to be resolved. The impl is built with the VafContext itself and is given
 * a back reference to this view.
 */
package com.bralavan.chengxin.template.virtualview.widget.page;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * The template widget TPLPageIndicator: a {@link TPLPageIndicatorImp} showing pageCount dots with
 * the one at currentPage highlighted (both ints, from the template or the card's data).
 */
public class TPLPageIndicator extends NativeViewBase {

    public static final String NAME = "TPLPageIndicator";
    public static final int ID = 1002;

    private static final int KEY_PAGE_COUNT = "pageCount".hashCode();
    private static final int KEY_CURRENT_PAGE = "currentPage".hashCode();

    private final TPLPageIndicatorImp indicator;
    private int pageCount;
    private int currentPage;

    public TPLPageIndicator(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        indicator = new TPLPageIndicatorImp(context);
        indicator.setVirtualView(this);
        __mNative = indicator;
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_PAGE_COUNT) {
            pageCount = value;
        } else if (key == KEY_CURRENT_PAGE) {
            currentPage = value;
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_PAGE_COUNT || key == KEY_CURRENT_PAGE) {
            // Both keys are cached with the int type, so an expression for either one resolves to
            // a number.
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_INT);
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // A pageCount of zero or less, including the default when the attribute is absent, skips
        // the update, so the impl keeps whatever it last drew.
        if (pageCount > 0) {
            indicator.updateDots(currentPage, pageCount);
        }
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TPLPageIndicator(context, viewCache);
        }
    }
}
