/*
 * Presents the integers from start to end inclusive as wheel items, computed rather than stored.
 */
package com.didi.dimina.container.ui.picker.adapter;

import com.didi.dimina.container.ui.wheelview.adapter.WheelItemSource;

public class RangeWheelAdapter implements WheelItemSource {

    private int start, end;

    public RangeWheelAdapter(int start, int end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public Object getItem(int index) {
        if (index >= 0 && index < getCount()) {
            // With start 5 and end 9, index 2 gives 7, while index 5 is out of range and gives 0.
            return start + index;
        }
        return 0;
    }

    @Override
    public int getCount() {
        // Both ends count, so start 5 and end 9 give 5; when end is below start the count is zero
        // or negative.
        return end - start + 1;
    }
}
