/*
 * Places children left to right and starts a new row when the next child would pass the width
 * inside the padding, keeping at most maxRows rows. onMeasure measures every visible child and
 * adds up row heights and the widest row to find the content size. It then calls splitIntoRows to
 * count rows for the gaps between them. onLayout splits again with the real width and positions
 * each child from the shared rows, rowHeights and rowWidths lists. splitIntoRows reads measured
 * sizes, so children must be measured first. horizontalMargin and verticalMargin are dp values
 * converted with DisplayUtils.dp2px.
 */
package com.bralavan.chengxin.template.virtualview.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：TPL FlowLayout 实现
 */
public class TPLFlowLayoutView extends ViewGroup {

    /**
     * Rows past this count are neither measured nor laid out; the default is no limit.
     */
    protected int maxRows = Integer.MAX_VALUE;
    // 1: left, 2: center, 3: right
    protected int horizontalGravity = 1;
    // 1: top, 2: center, 3: bottom
    protected int verticalGravity = 1;

    /**
     * Filled only by splitIntoRows; entry i here matches entry i of rowHeights and rowWidths.
     */
    protected List<List<View>> rows = new ArrayList<>();

    /**
     * A row height is its tallest child plus that child's vertical margins. A row width is the sum
     * of each child's width plus its horizontal margins.
     */
    protected List<Integer> rowHeights = new ArrayList<>();
    protected List<Integer> rowWidths = new ArrayList<>();
    protected int verticalMargin = 0;
    /**
     * Used as each child's extra width when it has no MarginLayoutParams, and as the x advance
     * between children in onLayout.
     */
    protected int horizontalMargin = 0;

    public TPLFlowLayoutView(Context context) {
        super(context);
    }

    public TPLFlowLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TPLFlowLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // Every generated params object is a MarginLayoutParams, so the instanceof checks below
        // can read child margins.
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets a provisional size that setMeasuredDimension replaces at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        int maxWidth = sizeWidth - (getPaddingRight() + getPaddingLeft());

        int totalHeight = 0;
        int maxHeightStack = 0;

        int realMaxWidth = 0;
        int widthStack = 0;

        int rowCount = 0;

        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // measureChild subtracts this view's padding from the parent spec but not the child's
            // margins.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth() + DisplayUtils.dp2px(getContext(), horizontalMargin);
            int childHeight = child.getMeasuredHeight() + DisplayUtils.dp2px(getContext(), horizontalMargin);
            // When margins are present they replace the horizontalMargin fallback for both width
            // and height.
            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }

            if (widthStack + childWidth <= maxWidth) {
                widthStack += childWidth;
                maxHeightStack = Math.max(maxHeightStack, childHeight);
            } else {
                // Closes the current row. Example with maxWidth 300: children 200x40 and 150x50
                // give a first row 200 wide and 40 tall, then a second row starting at 150 wide
                // and 50 tall, for a total height of 90.
                realMaxWidth = Math.max(realMaxWidth, Math.max(widthStack, childWidth));
                // If the row was empty, the child is wider than maxWidth, so its own height counts
                // for the row it fills alone.
                totalHeight += maxHeightStack == 0 ? childHeight : maxHeightStack;
                // a child too wide for an empty row takes that row alone
                if (widthStack == 0) {
                    childWidth = 0;
                }
                if (maxHeightStack == 0) {
                    childHeight = 0;
                }
                // next line
                maxHeightStack = childHeight;
                widthStack = childWidth;
                rowCount++;
                // Stopping here leaves the pending row out, and the check after the loop also
                // skips it.
                if (rowCount >= maxRows) {
                    break;
                }
            }
        }

        // 最后一行
        if (rowCount < maxRows) {
            totalHeight += maxHeightStack;
            realMaxWidth = Math.max(realMaxWidth, widthStack);
        }


        // Splitting here only supplies the row count for the vertical gaps. Heights still come
        // from totalHeight.
        splitIntoRows(sizeWidth);

        int currentRows = rowHeights.size();

        if (currentRows > 0) {
            // Gaps go only between rows: three rows with an 8dp verticalMargin add two gaps. With
            // no visible children, splitIntoRows still records one empty row, so no gap is added.
            totalHeight += (currentRows - 1) * DisplayUtils.dp2px(getContext(), verticalMargin);
        }

        // An EXACTLY spec keeps its size. Any other mode uses the content size computed above plus padding.
        setMeasuredDimension(
                modeWidth == MeasureSpec.EXACTLY ? sizeWidth : realMaxWidth + getPaddingLeft() + getPaddingRight(),
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : totalHeight + getPaddingTop() + getPaddingBottom());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Splits again using the final width, which can differ from the width the measure spec
        // gave.
        splitIntoRows(getWidth());
        int childCount = rows.size();

        int top = 0;
        for (int i = 0; i < childCount; i++) {
            List<View> row = rows.get(i);

            int rowHeight = rowHeights.get(i);

            int rowWidth = rowWidths.get(i);

            int currentViewLeft = 0;


            currentViewLeft += computeRowOffset(row, rowWidth, getWidth());

            int rowSize = row.size();

            for (int j = 0; j < rowSize; j++) {
                View rowItem = row.get(j);

                if (rowItem.getVisibility() == GONE) {
                    continue;
                }

                // The x step is the child's width plus horizontalMargin. leftMargin shifts only
                // this child's own left edge.
                int offset = DisplayUtils.dp2px(getContext(), horizontalMargin);

                int rowItemWidth = rowItem.getMeasuredWidth();

                int rowItemHeight = rowItem.getMeasuredHeight();

                int gravityOffset = 0;

                int leftMargin = 0;
                int topMargin = 0;

                if (rowItem.getLayoutParams() instanceof MarginLayoutParams) {
                    MarginLayoutParams lp = (MarginLayoutParams) rowItem.getLayoutParams();


                    leftMargin = lp.leftMargin;
                    topMargin = lp.topMargin;

                    int bottomMargin = lp.bottomMargin;


                    // Example for center: a row 60 tall, a child 40 tall, and margins 4 and 6 give
                    // (60 - 40 - 10) / 2 = 5. Any other value leaves the child at the top.
                    // Children without MarginLayoutParams are always top-aligned.
                    switch (verticalGravity) {
                        case 2:
                            gravityOffset = (rowHeight - rowItemHeight - topMargin - bottomMargin) / 2;
                            break;
                        case 3:
                            gravityOffset = (rowHeight - rowItemHeight - topMargin - bottomMargin);
                            break;
                    }
                }

                int left = leftMargin + currentViewLeft + getPaddingLeft();
                int top1 = topMargin + top + getPaddingTop() + gravityOffset;
                rowItem.layout(left, top1, left + rowItem.getMeasuredWidth(), top1 + rowItem.getMeasuredHeight());
                currentViewLeft += (rowItemWidth + offset);
            }
            // The next row starts below this row's height plus the converted verticalMargin.
            top += rowHeight + DisplayUtils.dp2px(getContext(), verticalMargin);
        }
    }


    /**
     * Clears and rebuilds the three row lists from the children's current measured sizes.
     */
    protected void splitIntoRows(int resultWidth) {
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();

        int maxWidth = resultWidth - (getPaddingRight() + getPaddingLeft());

        List<View> row = new ArrayList<>();

        int count = getChildCount();

        int maxHeightStack = 0;
        int widthStack = 0;

        int rowCount = 0;

        for (int index = 0; index < count; index++) {
            View child = getChildAt(index);

            if (child.getVisibility() == GONE) {
                continue;
            }

            int offset = DisplayUtils.dp2px(getContext(), horizontalMargin);
            int verticalOffset = offset;

            if (child.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                offset = lp.leftMargin + lp.rightMargin;
                verticalOffset = lp.topMargin + lp.bottomMargin;
            }

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            childWidth += offset;


            // Wraps only if the row already has a child, so a child wider than maxWidth gets a row
            // of its own.
            if (widthStack + childWidth > maxWidth && !row.isEmpty()) {
                // next line
                rowCount++;

                rowHeights.add(maxHeightStack);
                rowWidths.add(widthStack);
                rows.add(row);

                row = new ArrayList<>();

                // Example with maxRows 2: the second wrap stores the second row and stops here, so
                // the third row is dropped.
                if (rowCount >= maxRows) {
                    break;
                }

                // rebuild
                widthStack = 0;
                maxHeightStack = 0;
            }

            widthStack += childWidth;
            maxHeightStack = Math.max(maxHeightStack, childHeight + verticalOffset);
            row.add(child);
        }

        // Adds the trailing row, which also covers the case of no visible children (one empty
        // row).
        if (rowCount < maxRows) {
            rowHeights.add(maxHeightStack);
            rowWidths.add(widthStack);
            rows.add(row);
        }
    }

    /**
     * Returns how far to shift a row right for horizontal gravity. Left gravity (1) and unknown
     * values give 0.
     */
    protected int computeRowOffset(@Nullable List<View> row, int rowWidth, int containerWidth) {
        if (horizontalGravity == 1) {
            return 0;
        }
        int horizontalOffset = rowWidth;
        if (!CollectionUtils.isEmpty(row)) {
            View lastElementOfLine = row.get(row.size() - 1);
            if (lastElementOfLine.getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams marginLayoutParams =
                        (MarginLayoutParams) lastElementOfLine.getLayoutParams();
                // The last child's right margin is left out, so a trailing margin does not push
                // the row off center.
                horizontalOffset -= marginLayoutParams.rightMargin;
            }
        }

        int leftOffset = 0;
        if (horizontalGravity == 2) {
            // Example: containerWidth 300, rowWidth 210 and a last rightMargin of 10 give 200.
            // Center gives 50 and right gives 100.
            leftOffset = (containerWidth - horizontalOffset) / 2;
        } else if (horizontalGravity == 3) {
            leftOffset = containerWidth - horizontalOffset;
        }

        return leftOffset;
    }


    /**
     * The setters only store values and do not request layout; changes take effect on the next
     * measure and layout pass.
     */
    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setHorizontalGravity(int horizontalGravity) {
        this.horizontalGravity = horizontalGravity;
    }

    public void setVerticalGravity(int verticalGravity) {
        this.verticalGravity = verticalGravity;
    }
}
