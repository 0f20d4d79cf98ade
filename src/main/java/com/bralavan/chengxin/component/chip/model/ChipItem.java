/*
 * Pairs a served chip with the span it takes in the grid. Both are plain fields, null and 0 until
 * set, and ChipAdapter reads only the chip.
 */
package com.bralavan.chengxin.component.chip.model;

import com.bralavan.chengxin.base.mode.ResourceResp;

/**
 * One chip (entry tile) of the home chip area: the served chip and the span it takes.
 */
public class ChipItem {
    private ResourceResp.Chip chip;
    private int spanSize;

    public ResourceResp.Chip getChip() {
        return chip;
    }

    public void setChip(ResourceResp.Chip chip) {
        this.chip = chip;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public void setSpanSize(int spanSize) {
        this.spanSize = spanSize;
    }
}
