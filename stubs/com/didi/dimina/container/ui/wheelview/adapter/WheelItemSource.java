package com.didi.dimina.container.ui.wheelview.adapter;

/**
 * Stand-in for the container's wheel view item source (not in this tree): the items a picker
 * wheel shows, by index.
 */
public interface WheelItemSource {
    Object getItem(int index);

    int getCount();
}
