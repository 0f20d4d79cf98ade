/*
 * Scroll container for scripts. A FrameLayout root holds a vertical ScrollView or a
 * HorizontalScrollView, chosen once from the constructor map, and that in turn holds a
 * ScrollYogaView content container. add, remove and removeAll go to the container, and styles are
 * copied to it without the length along the scroll axis, so content can grow past the viewport. A
 * global layout listener then copies the content's measured size onto the root's yoga node,
 * clamped between its min and max, so the root follows its content up to the max and scrolls
 * beyond it.
 */
package com.didi.pay.widget;

import android.content.Context;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.annotation.JsProperty;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.a.DesignPxConverter;
import com.didi.hummer.render.a.DpConverter;
import com.didi.hummer.render.a.StyleUnits;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.payment.base.util.PayLog;
import com.facebook.yoga.YogaEdge;

import java.util.HashMap;
import java.util.Map;

@Component
public class UPScrollView extends HMBase<FrameLayout> {
    /**
     * Typed as the FrameLayout base of both scroll view classes; the concrete class is fixed in
     * the constructor and checked again by fullScroll.
     */
    private FrameLayout scrollView;
    public ScrollYogaView childContainer;

    private boolean isHorizontal;

    public UPScrollView(HummerContext context, JSValue jsEngine, Map sourceMap) {
        super(context, jsEngine, null);

        if (sourceMap != null && !sourceMap.isEmpty()) {
            // The value is cast to long, so any other boxed type throws ClassCastException. An
            // absent key or 0 means vertical, and 1 means horizontal.
            isHorizontal = sourceMap.get("horizontalScroll") != null && ((long) sourceMap.get("horizontalScroll") != 0);
        }

        // Built in native code with no engine or script, and never handed to JavaScript on its
        // own.
        childContainer = new ScrollYogaView(context, null, null);

        if (isHorizontal) {
            childContainer.setOrientation(0);
            scrollView = new HorizontalScrollView(context);
            ((HorizontalScrollView)scrollView).setHorizontalScrollBarEnabled(false);
        } else {
            childContainer.setOrientation(1);
            scrollView = new ScrollView(context);
            ((ScrollView) scrollView).setVerticalScrollBarEnabled(false);
        }

        // Clipping is off at every level (root, scroll view, container), so content drawn outside
        // its bounds stays visible.
        childContainer.mTargetView.setClipChildren(false);
        scrollView.setClipChildren(false);

        scrollView.addView(childContainer.mTargetView);

        // Marks only the scroll view itself as unimportant for accessibility; it does not set this
        // on its descendants.
        scrollView.setImportantForAccessibility(android.view.View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        mTargetView.addView(scrollView);

        // Must run after childContainer exists, because the listeners it registers are attached to
        // the container's view.
        bindView();
    }

    @Override
    protected FrameLayout createViewInstance(Context context) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setClipChildren(false);
        return frameLayout;
    }

    @JsProperty
    public HashMap inset;

    /**
     * inset must be non-null; each missing side becomes 0 padding on the container's yoga node, so
     * the content is padded inside the scrolled area.
     */
    public void setInset(HashMap inset) {
        this.inset = inset;
        childContainer.getYogaNode().setPadding(YogaEdge.LEFT, convertToPx(this.inset.get("left")));
        childContainer.getYogaNode().setPadding(YogaEdge.TOP, convertToPx(this.inset.get("top")));
        childContainer.getYogaNode().setPadding(YogaEdge.RIGHT, convertToPx(this.inset.get("right")));
        childContainer.getYogaNode().setPadding(YogaEdge.BOTTOM, convertToPx(this.inset.get("bottom")));
    }

    /**
     * A Number is converted with DpConverter.toPx. A string ending in "px" has the suffix
     * stripped, so "12px" becomes 12 for DesignPxConverter.toDevicePx, truncated to int. A plain
     * numeric string goes through DpConverter, and anything else gives 0.
     */
    private int convertToPx(Object unit) {
        if (unit == null) return 0;

        int pxValue = 0;

        if (unit instanceof Number) {
            pxValue = DpConverter.toPx(context, ((Number) unit).floatValue());
        } else if (unit instanceof String) {
            String s = (String) unit;

            if (StyleUnits.isPxNumber(s)) {
                pxValue = (int) DesignPxConverter.toDevicePx(Float.parseFloat(s.replace("px", "")));
            } else if (StyleUnits.isPlainNumber(s)) {
                pxValue = DpConverter.toPx(context, Float.parseFloat(s));
            }
        }

        return pxValue;
    }


    @Override
    public void setStyle(Map styles) {
        // The root gets the full style map. The container gets a copy, so removing the scroll-axis
        // keys does not change the caller's map.
        super.setStyle(styles);
        // 阻止滚动容器子View沿滚动方向的maxWidth/width或maxHeight/height设置
        Map cloneStyle = new HashMap<>(styles);
        // A vertical view styled with height 200 keeps that height on the root, while the
        // container gets no height and grows with its children.
        if (isHorizontal) {
            cloneStyle.remove("maxWidth");
            cloneStyle.remove("width");
        } else {
            cloneStyle.remove("maxHeight");
            cloneStyle.remove("height");
        }
        childContainer.setStyle(cloneStyle);

        // Set again after setStyle so the container's clipping stays off.
        childContainer.mTargetView.setClipChildren(false);
    }

    @JsMethod
    public void add(HMBase view) {
        // Marks the root dirty so yoga measures it again once the content changes.
        getYogaNode().dirty();
        childContainer.appendChild(view);
    }

    @JsMethod
    public void fullScroll(int direction) {
        if (scrollView instanceof ScrollView) {
            if (direction == 1) {
                ((ScrollView) scrollView).fullScroll(ScrollView.FOCUS_UP);
            } else if (direction == 2) {
                ((ScrollView) scrollView).fullScroll(ScrollView.FOCUS_DOWN);
            }
        } else if (scrollView instanceof HorizontalScrollView) {
            if (direction == 3) {
                ((HorizontalScrollView) scrollView).fullScroll(ScrollView.FOCUS_LEFT);
            } else if (direction == 4) {
                ((HorizontalScrollView) scrollView).fullScroll(ScrollView.FOCUS_RIGHT);
            }
        }
    }

    @JsMethod
    public void updateContentSize() {
    }

    @JsMethod
    public void remove(HMBase view) {
        getYogaNode().dirty();
        childContainer.removeChild(view);
    }

    @JsMethod
    public void removeAll() {
        getYogaNode().dirty();
        childContainer.removeAll();
    }

    /**
     * The listener is registered only while the container is attached to a window, and removed on
     * detach, so a detached view does not stay on the tree observer.
     */
    private void bindView() {
        ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Height is synced before width; each call changes the node only when the clamped
                // value differs.
                updateViewHeight(childContainer.mTargetView.getHeight());
                updateViewWidth(childContainer.mTargetView.getWidth());

            }
        };

        childContainer.mTargetView.addOnAttachStateChangeListener(new android.view.View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(android.view.View v) {
                childContainer.mTargetView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(android.view.View v) {
                childContainer.mTargetView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
        });
    }

    /**
     * An unset max or min is NaN in yoga and falls back to screen width or 0. With max unset on a
     * 1080-pixel-wide screen, content 1500 wide sets the root to 1080, and the scroll view scrolls
     * the remainder.
     */
    public void updateViewWidth(float width) {
        float maxWidth = getYogaNode().getMaxWidth().value;
        float minWidth = getYogaNode().getMinWidth().value;

        if (Float.isNaN(maxWidth)) {
            maxWidth = context.getResources().getDisplayMetrics().widthPixels;
        }

        if (Float.isNaN(minWidth)) {
            minWidth = 0;
        }

        if (width < minWidth) {
            width = minWidth;
        } else if (width > maxWidth) {
            width = maxWidth;
        }

        // Compared against the current layout width so that a global layout pass with no change
        // does not dirty the node again, which would otherwise start another pass.
        if (getYogaNode().getLayoutWidth() != width) {
            PayLog.logDebug("HummerPay", "UPScrollView", "setWidth: " + width);
            getYogaNode().dirty();
            getYogaNode().setWidth(width);
        }
    }

    /**
     * Same clamping on the vertical axis: content 600 tall with maxHeight 400 sets the root to
     * 400, and with no max the cap is the screen height.
     */
    public void updateViewHeight(float height) {
        float maxHeight = getYogaNode().getMaxHeight().value;
        float minHeight = getYogaNode().getMinHeight().value;

        if (Float.isNaN(maxHeight)) {
            maxHeight = context.getResources().getDisplayMetrics().heightPixels;
        }

        if (Float.isNaN(minHeight)) {
            minHeight = 0;
        }

        if (height < minHeight) {
            height = minHeight;
        } else if (height > maxHeight) {
            height = maxHeight;
        }

        if (getYogaNode().getLayoutHeight() != height) {
            PayLog.logDebug("HummerPay", "UPScrollView", "setHeight: " + height);
            getYogaNode().dirty();
            getYogaNode().setHeight(height);
        }
    }
}
