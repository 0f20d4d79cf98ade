/*
 * Connects template attributes to a native countdown widget. The two setAttribute overloads either
 * store the times, apply colours, style and template type to the TPLTimerViewImpl straight away,
 * or hand text values to the ViewCache tagged with the type they should be read as. The countdown
 * starts only in onParseValueFinished, so both times are in place whatever order the attributes
 * came in. The Builder lets the template engine create instances.
 */
package com.bralavan.chengxin.template.virtualview.widget.timer;

import com.libra.Utils;
import com.tmall.wireless.vaf.framework.VafContext;
import com.tmall.wireless.vaf.virtualview.core.NativeViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewBase;
import com.tmall.wireless.vaf.virtualview.core.ViewCache;

/**
 * The template widget TPLTimerView: a {@link TPLTimerViewImpl} counting down from currentTime to
 * endTime (epoch seconds; -1 as the impl reads them), styled by timerStyle ("closing") and
 * templateType (the template it sits in), with labelTextColor / labelBackgroundColor.
 */
public class TPLTimerView extends NativeViewBase {

    public static final String NAME = "TPLTimerView";
    public static final int ID = 1005;

    /**
     * Keys are the hash codes of the attribute names, and the incoming int key is compared against
     * them.
     */
    private static final int KEY_CURRENT_TIME = "currentTime".hashCode();
    private static final int KEY_END_TIME = "endTime".hashCode();
    private static final int KEY_TIMER_STYLE = "timerStyle".hashCode();
    private static final int KEY_TEMPLATE_TYPE = "templateType".hashCode();
    private static final int KEY_LABEL_TEXT_COLOR = "labelTextColor".hashCode();
    private static final int KEY_LABEL_BACKGROUND_COLOR = "labelBackgroundColor".hashCode();

    private final TPLTimerViewImpl timerView;
    /**
     * Both times are held here until parsing ends. They are widened from the int attribute value,
     * so neither can go beyond the int range.
     */
    private long currentTime;
    private long endTime;

    public TPLTimerView(VafContext context, ViewCache viewCache) {
        super(context, viewCache);
        timerView = new TPLTimerViewImpl(context.forViewConstruction());
        // Registers the impl with the base class as this widget's native view.
        __mNative = timerView;
    }

    @Override
    protected boolean setAttribute(int key, int value) {
        if (key == KEY_CURRENT_TIME) {
            currentTime = value;
        } else if (key == KEY_END_TIME) {
            endTime = value;
        } else if (key == KEY_LABEL_TEXT_COLOR) {
            timerView.setLabelTextColor(value);
        } else if (key == KEY_LABEL_BACKGROUND_COLOR) {
            timerView.setLabelBackgroundColor(value);
        } else {
            // Any other key goes to the base class, and its result tells the caller whether the
            // key was handled.
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    protected boolean setAttribute(int key, String value) {
        if (key == KEY_CURRENT_TIME || key == KEY_END_TIME) {
            // Times and colours given as text are not parsed here. They go into the view cache
            // tagged as int or colour.
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_INT);
        } else if (key == KEY_LABEL_TEXT_COLOR || key == KEY_LABEL_BACKGROUND_COLOR) {
            mViewCache.put(this, key, value, ViewCache.Item.TYPE_COLOR);
        } else if (key == KEY_TIMER_STYLE || key == KEY_TEMPLATE_TYPE) {
            // An expression style or template type is cached as text. A literal one is applied to
            // the impl at once.
            if (Utils.isEL(value)) {
                mViewCache.put(this, key, value, ViewCache.Item.TYPE_STRING);
            } else if (key == KEY_TIMER_STYLE) {
                timerView.setTimerStyle(value);
            } else {
                timerView.setTemplateType(value);
            }
        } else {
            return super.setAttribute(key, value);
        }
        return true;
    }

    @Override
    public void onParseValueFinished() {
        super.onParseValueFinished();
        // An endTime of 0 means it was never set or was set to 0, and then no countdown starts.
        // currentTime may still be 0 when one does start.
        if (endTime != 0) {
            timerView.startCountdown(currentTime, endTime);
        }
    }

    public static class Builder implements ViewBase.IBuilder {
        @Override
        public ViewBase build(VafContext context, ViewCache viewCache) {
            return new TPLTimerView(context, viewCache);
        }
    }
}
