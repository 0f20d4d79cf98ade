/*
 * Gson-mapped bundle of a web URL, a sold total, a list of buyer strings and a list of Goods, each
 * with a getter and a setter.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SecKillGoods implements Serializable {
    @SerializedName("web_url")
    private String webUrl;

    @SerializedName("sold_total")
    private int soldTotal;

    @SerializedName("buy_user")
    private List<String> buyUser;

    private List<Goods> goods;

    public List<Goods> getGoods() {
        return goods;
    }

    public String getWebUrl() {
        return webUrl;
    }

    /**
     * setWebUrl, setBuyUser and setGoods return this for chaining, whereas setSoldTotal returns
     * void and ends a chain.
     */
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

    public int getSoldTotal() {
        return soldTotal;
    }

    public void setSoldTotal(int soldTotal) {
        this.soldTotal = soldTotal;
    }
}
