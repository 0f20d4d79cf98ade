package com.bralavan.chengxin.mall.component.newuser.misc;

/**
 * @description 背景模式 0 无数据 1 只有商品 2 只有券 3 商品和券
 */
public enum BackgroundMode {
    //无数据
    NO_DATA(0),
    //只有商品
    ONLY_GOODS(1),
    //只有券
    ONLY_COUPON(2),
    //商品和券
    GOODS_AND_COUPON(3);

    /**
     * Numeric code for the mode; values are 0 to 3 as listed above.
     */
    private final int value;

    BackgroundMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
