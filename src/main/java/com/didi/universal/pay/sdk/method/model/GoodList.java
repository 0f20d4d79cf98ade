/*
 * One offer: titles, name, original and current price as text, a description, a link, and selected
 * as an int.
 */
package com.didi.universal.pay.sdk.method.model;

import java.io.Serializable;

/**
 * A goods offer shown in the cashier, which the user may add to the order.
 */
public class GoodList implements Serializable {
    public String title;
    public String goods_name;
    public String original_price;
    public String price;
    public String goods_desc;
    public String priceTitle;
    public int selected;
    public String goods_url;
}
