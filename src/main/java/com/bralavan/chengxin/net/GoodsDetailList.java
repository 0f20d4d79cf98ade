/*
 * Serializable wrapper that holds an array of GoodsDetailParam items.
 */
package com.bralavan.chengxin.net;

import java.io.Serializable;

public class GoodsDetailList implements Serializable {
    public  GoodsDetailParam[] goodsDetailParamArrayList;

}
