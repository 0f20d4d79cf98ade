package com.bralavan.chengxin.component.chip.model;

/**
 * One chip (entry tile) of the home chip area.
 */
public class ChipItem {
    private String title;

    public String getTitle() {
        return title;
    }

}
