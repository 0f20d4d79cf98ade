/*
 * Has no @SerializedName, so Gson's JSON keys are the field names themselves, e.g. "goods_id";
 * renaming a field changes the JSON it reads and writes.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

/**
 * 购物车中的一行商品，字段名与网关和 H5 页面的 JSON 一致
 */
public class ShopCart implements Serializable {
    private int goods_id;
    private int stock_id;
    private int category_id;
    /**
     * 加购数量
     */
    private int number;
    private double price;
    /**
     * 1 在售
     */
    private int status;
    /**
     * 库存
     */
    private int stocks;
    /**
     * Not transient, so the selection is serialized along with the row.
     */
    private boolean selected;

    public int getGoods_id() {
        return goods_id;
    }

    public int getStock_id() {
        return stock_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public int getNumber() {
        return number;
    }

    public double getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getStocks() {
        return stocks;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only setter; every other field is read-only after parsing.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
