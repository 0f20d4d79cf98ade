/*
 * Holds a sold total, a web link, a list of buyer strings and a list of Goods. The first three
 * come from snake_case JSON keys, while goods uses its field name. The setters for the link, the
 * buyers and the goods return this for chaining; setSoldTotal does not.
 */
package com.bralavan.chengxin.mall.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SecKillGoods implements Serializable {

    @SerializedName("sold_total")
    private int soldTotal;
    @SerializedName("web_url")
    private String webUrl;
    @SerializedName("buy_user")
    private List<String> buyUser;


    public int getSoldTotal() {
        return soldTotal;
    }

    public void setSoldTotal(int soldTotal) {
        this.soldTotal = soldTotal;
    }


    private List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public SecKillGoods setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }

    public List<String> getBuyUser() {
        return buyUser;
    }

    public SecKillGoods setBuyUser(List<String> buyUser) {
        this.buyUser = buyUser;
        return this;
    }

    public SecKillGoods setGoods(List<Goods> goods) {
        this.goods = goods;
        return this;
    }
}
