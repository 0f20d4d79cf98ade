/*
 * Presents a List as wheel items, with the count taken from the list size and lookups guarded by
 * range.
 */
package com.didi.dimina.container.ui.picker.adapter;

import com.didi.dimina.container.ui.wheelview.adapter.WheelItemSource;

import java.util.List;

public class ListWheelAdapter<T> implements WheelItemSource {

    private List<T> items;

    public ListWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public Object getItem(int index) {
        // An index outside 0..size-1 yields an empty string instead of throwing; with three items,
        // index 3 returns "".
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            return item;
        }
        return "";
    }

    @Override
    public int getCount() {
        // Reads the list live, so changes to the passed list show up in the count.
        return items.size();
    }
}
