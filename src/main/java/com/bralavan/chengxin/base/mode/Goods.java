/*
 * Holds the fields of one goods item as a mutable, Serializable bean, with one getter and one
 * setter per field and no logic of its own. Values pass in and out unchanged: no setter validates,
 * converts or defaults anything, so an unset numeric field reads as 0 and an unset reference reads
 * as null. Only setGoods_id returns the instance, so only that call can start a setter chain;
 * every other setter returns void. SecKillGoods keeps lists of these objects.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {

    /**
     * Numeric identifier. Its setter is the only one that returns this, so new
     * Goods().setGoods_id(7) yields that same object for further calls.
     */
    private int goods_id;

    private String pic_urls;

    private String video_url;

    private String name;

    /**
     * is_top, is_limit and limit_number are kept as Strings rather than boolean or int, so any
     * caller that needs a flag or a count has to parse the text itself.
     */
    private String is_top;

    private String property;

    private String short_name;

    private String supplier_id;

    private String is_limit;

    private String limit_number;

    private int sold;

    private int sort;

    private int status;

    /**
     * price and line_price are doubles, and getPrice and getLine_price return them exactly as
     * stored, with no rounding.
     */
    private double price;

    private double line_price;

    private int stock_id;

    /**
     * Held as a long, so it can carry values beyond the int range.
     */
    private long send_time;

    private String supplier_name;

    private int stocks;

    private int leader_ratio;

    private int cart_num;

    /**
     * The setter stores the given list reference and the getter returns that same reference, so a
     * change made through either side shows on the other. For Java serialization to succeed, the
     * list instance itself must also be serializable.
     */
    private List<String> stock_list;

    public int getGoods_id() {
        return goods_id;
    }

    public Goods setGoods_id(int goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public String getPic_urls() {
        return this.pic_urls;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return this.video_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_top() {
        return this.is_top;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return this.property;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getShort_name() {
        return this.short_name;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_id() {
        return this.supplier_id;
    }

    public void setIs_limit(String is_limit) {
        this.is_limit = is_limit;
    }

    public String getIs_limit() {
        return this.is_limit;
    }

    public void setLimit_number(String limit_number) {
        this.limit_number = limit_number;
    }

    public String getLimit_number() {
        return this.limit_number;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getSold() {
        return this.sold;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return this.sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return this.price;
    }

    public void setLine_price(int line_price) {
        this.line_price = line_price;
    }

    public double getLine_price() {
        return this.line_price;
    }

    public void setStock_id(int stock_id) {
        this.stock_id = stock_id;
    }

    public int getStock_id() {
        return this.stock_id;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_name() {
        return this.supplier_name;
    }

    public void setSend_time(long send_time) {
        this.send_time = send_time;
    }

    public long getSend_time() {
        return send_time;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public int getStocks() {
        return stocks;
    }

    public void setCart_num(int cart_num) {
        this.cart_num = cart_num;
    }

    public int getCart_num() {
        return cart_num;
    }

    public void setLeader_ratio(int leader_ratio) {
        this.leader_ratio = leader_ratio;
    }

    public int getLeader_ratio() {
        return leader_ratio;
    }

    public void setStock_list(List<String> stock_list) {
        this.stock_list = stock_list;
    }

    public List<String> getStock_list() {
        return stock_list;
    }
}
