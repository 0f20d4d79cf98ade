package com.didi.universal.pay.biz.model;

/**
 * Stand-in for the universal pay SDK's pay method row. State: 0 disabled, 1 selected, 2
 * selectable, 3 know-more link, 4 no control, 5 loading.
 */
public class UniversalPayItemModel {
    public int id;
    public String name;
    public String value;
    public CharSequence descFirstLine;
    public String descSecondLine;
    public CharSequence marketDesc;
    public String iconURL;
    public String url;
    public boolean isHidden;
    public boolean canCancel;
    /** True for channels the platform settles itself (balance, enterprise, coupons). */
    public boolean isPlatform;
    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
