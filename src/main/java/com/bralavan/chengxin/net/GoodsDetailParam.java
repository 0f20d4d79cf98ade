/*
 * Serializable line item holding goods id, stock id, quantity and price, set only through the
 * constructor.
 */
package com.bralavan.chengxin.net;

import java.io.Serializable;

public class GoodsDetailParam implements Serializable {


    /**
     * Takes number before price and stock id last; the double price is boxed into a Double.
     */
    public GoodsDetailParam(int goods_id, int number, double price, int stock_id){
        this.goods_id=goods_id;
        this.number=number;
        this.price = price;
        this.stock_id = stock_id;
    }
    /**
     * 商品id
     */
    private int goods_id;
    /**
     * 库存id
     */
    private int stock_id;
    /**
     * 数量
     */
    private int number;

    private Double price ;


}
