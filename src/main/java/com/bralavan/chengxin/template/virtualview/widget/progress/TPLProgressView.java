/*
 * A VirtualView native widget that gathers progress, progressColor and iconName, and applies the
 * bar in one call when parsing ends. progress may arrive as a float or an int, and the colour as
 * an int. String values are left in the ViewCache, typed float, color or string, for the framework
 * to resolve; a plain-text iconName goes to the impl at once.
 */
package com.bralavan.chengxin.template.virtualview.widget.progress;

import com.libra.Utils;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * The template widget TPLProgressView: a {@link TPLProgressViewImpl} whose attributes come from
 * the VirtualView template and the card's data. progress is the percent (float), progressColor
 * the bar colour, iconName the drawable shown beside it.
 */
public class TPLProgressView extends NativeViewBase {

    public static final String NAME = "TPLProgressView";
    public static final int ID = 1001;

    private static final int KEY_PROGRESS = "progress".hashCode();
    private static final int KEY_PROGRESS_COLOR = "progressColor".hashCode();
    private static final int KEY_ICON_NAME = "iconName".hashCode();

    private final TPLProgressViewImpl progressView;
    private float progress;
    /**
     * ARGB default used when the template sets no colour; progress defaults to 0.
     */
    private int progressColor = 0xFFFF5626;

    public TPLProgressView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        progressView = new TPLProgressViewImpl(context.forViewConstruction());
        __mNative = progressView;
    }

    @Override
    protected boolean setAttribute(int key, float value) {
        if (key == KEY_PROGRESS) {
            progress = value;
            return true;
        }
        return super.setAttribute(key, value);
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_PROGRESS) {
            // An int progress is widened to float, so 50 means the same as 50.0.
            progress = value;
        } else if (key == KEY_PROGRESS_COLOR) {
            progressColor = value;
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_PROGRESS) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_FLOAT);
        } else if (key == KEY_PROGRESS_COLOR) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_COLOR);
        } else if (key == KEY_ICON_NAME) {
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, ViewCache.Item.TYPE_STRING);
            } else {
                // A literal icon name bypasses the cache and is set immediately rather than at
                // onParseValueFinished.
                progressView.setIconName(value);
            }
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // Colour and progress are applied together each time parsing ends. Fields are never
        // cleared, so a later bind that omits one keeps the earlier value.
        progressView.setProgressWithColor(progressColor, progress);
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TPLProgressView(context, viewCache);
        }
    }
}
