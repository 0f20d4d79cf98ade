/*
 * A VirtualView native widget, registered by NAME and ID, that forwards two template attributes,
 * count and highlighted, to a TPLAddCartButtonImpl. Literal int values are applied at once. String
 * values are stored in the ViewCache as int or boolean for the framework to resolve.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * The template widget TPLAddCartButton: a {@link TPLAddCartButtonImpl} cart icon whose badge shows
 * count and whose icon is highlighted when highlighted is true.
 */
public class TPLAddCartButton extends NativeViewBase {

    public static final String NAME = "TPLAddCartButton";
    public static final int ID = 1003;

    /**
     * Keys are the hashCode of each attribute name, compared against the int key the framework
     * passes to setAttribute.
     */
    private static final int KEY_COUNT = "count".hashCode();
    private static final int KEY_HIGHLIGHTED = "highlighted".hashCode();

    private final TPLAddCartButtonImpl button;

    public TPLAddCartButton(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        button = new TPLAddCartButtonImpl(context.forViewConstruction());
        __mNative = button;
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_COUNT) {
            button.setCount(value);
        } else if (key == KEY_HIGHLIGHTED) {
            // Any nonzero value counts as highlighted.
            button.setHighlighted(value != 0);
        } else {
            // Unknown keys fall through to the base class so that standard attributes still apply.
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_COUNT) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_INT);
        } else if (key == KEY_HIGHLIGHTED) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_BOOLEAN);
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TPLAddCartButton(context, viewCache);
        }
    }
}
