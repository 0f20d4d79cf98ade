/*
 * Yoga-backed view whose layout sizes itself to its content rather than to its parent's limits,
 * for use as the content of a scroll container. When the parent is not a YogaLayout, nothing else
 * runs the yoga pass, so onMeasure and onLayout each compute it with unconstrained specs.
 * onMeasure then reports the computed size, and onLayout walks the yoga tree and places each child
 * view at its computed position.
 */
package com.didi.pay.widget;

import android.content.Context;

import com.didi.hummer.annotation.Component;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.render.style.HummerLayout;
import com.facebook.yoga.YogaConstants;
import com.facebook.yoga.YogaNode;
import com.facebook.yoga.android.YogaLayout;

@Component
public class ScrollYogaView extends View {

    /**
     * Scroll axis as passed in by UPScrollView: 0 for horizontal and 1, the default, for vertical.
     */
    private int orientation = 1;

    public ScrollYogaView(HummerContext context, JSValue jsEngine, String base64JsToRun) {
        super(context, jsEngine, base64JsToRun);
        // onCreate runs straight from the constructor, so its setup also happens for instances
        // built in native code with a null engine.
        onCreate();
    }

    @Override
    protected HummerLayout createViewInstance(Context context) {
        ScrollYogaLayout scrollYogaLayout = new ScrollYogaLayout(context);
        // Children may draw outside this layout's bounds.
        scrollYogaLayout.setClipChildren(false);
        return scrollYogaLayout;
    }

    class ScrollYogaLayout extends HummerLayout {

        public ScrollYogaLayout(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            final YogaNode node = getYogaNode();

            // With size 0 and mode UNSPECIFIED, applyMeasureSpecs sets no width, height or max on
            // the node, so yoga lays the content out at its natural size.
            if (!(getParent() instanceof YogaLayout)) {
                int widthSpec = MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED);
                int heightSpec = MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED);

                applyMeasureSpecs(widthSpec, heightSpec);
            }

            // Starts the walk at the root node with zero offsets; the root's own view is skipped
            // and its children are placed relative to this layout.
            layoutYogaTree(node, 0f, 0f);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            if (!(getParent() instanceof YogaLayout)) {
                int widthSpec = MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED);
                int heightSpec = MeasureSpec.makeMeasureSpec(
                        0,
                        MeasureSpec.UNSPECIFIED);

                applyMeasureSpecs(widthSpec, heightSpec);
            }

            // Reports yoga's size rounded to whole pixels and ignores the incoming specs, so
            // content 1234.6 tall measures 1235 even when that exceeds the scroll viewport.
            setMeasuredDimension(
                    Math.round(getYogaNode().getLayoutWidth()),
                    Math.round(getYogaNode().getLayoutHeight()));
        }

        /**
         * EXACTLY fixes the node's size, AT_MOST only caps it, and UNSPECIFIED leaves it
         * unchanged. The values set stay on the node for later passes, and calculateLayout then
         * runs with undefined owner bounds.
         */
        private void applyMeasureSpecs(int widthMeasureSpec, int heightMeasureSpec) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);

            if (heightMode == MeasureSpec.EXACTLY) {
                getYogaNode().setHeight(heightSize);
            }

            if (widthMode == MeasureSpec.EXACTLY) {
                getYogaNode().setWidth(widthSize);
            }

            if (heightMode == MeasureSpec.AT_MOST) {
                getYogaNode().setMaxHeight(heightSize);
            }

            if (widthMode == MeasureSpec.AT_MOST) {
                getYogaNode().setMaxWidth(widthSize);
            }

            getYogaNode().calculateLayout(YogaConstants.UNDEFINED, YogaConstants.UNDEFINED);
        }

        /**
         * Recursively places each view at its node's layout position plus the accumulated offsets,
         * after measuring it with EXACTLY specs of the yoga size. A GONE view returns early, so
         * its whole subtree is skipped.
         */
        private void layoutYogaTree(YogaNode node, float xOffset, float yOffset) {
            final android.view.View view = (android.view.View) node.getData();
            if (view != null && view != this) {
                if (view.getVisibility() == GONE) {
                    return;
                }

                final int left = Math.round(node.getLayoutX() + xOffset);
                final int top = Math.round(node.getLayoutY() + yOffset);

                view.measure(
                        MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutWidth()), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(Math.round(node.getLayoutHeight()), MeasureSpec.EXACTLY));

                view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
            }

            for (int i = 0, size = node.getChildCount(); i < size; i++) {
                // Children of this layout keep the current offsets. A child that is itself a
                // YogaLayout lays out its own subtree, so recursion stops there. Otherwise the
                // node's position is added, so a node at x 10 with a child at x 5 places that
                // child at 15.
                if (equals(view)) {
                    layoutYogaTree(node.getChildAt(i), xOffset, yOffset);
                } else if (!(view instanceof YogaLayout)) {
                    layoutYogaTree(node.getChildAt(i),
                            node.getLayoutX() + xOffset,
                            node.getLayoutY() + yOffset);
                }
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
