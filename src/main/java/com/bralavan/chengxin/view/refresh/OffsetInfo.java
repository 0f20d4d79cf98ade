/*
 * Holds the current pull offset and the one before it. Each set shifts current into last, so
 * callers can compare the two.
 */
package com.bralavan.chengxin.view.refresh;

/**
 * 下拉距离：本次和上次的位置
 */
public class OffsetInfo {

    private int currentOffset;
    private int lastOffset;

    void setCurrentOffset(int offset) {
        lastOffset = currentOffset;
        currentOffset = offset;
    }

    public int getCurrentOffset() {
        return currentOffset;
    }

    public int getLastOffset() {
        return lastOffset;
    }
}
