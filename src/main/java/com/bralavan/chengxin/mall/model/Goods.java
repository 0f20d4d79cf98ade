/*
 * A plain Serializable product record with id, media, naming, supplier, price, sales, stock and
 * cart fields; each field has a getter and a setter, and there is no other logic. Only setGoods_id
 * returns the object for chaining, and the other setters return nothing. Field names are
 * snake_case, so any mapping by field name expects the same keys.
 */
package com.bralavan.chengxin.mall.model;

import java.io.Serializable;
import java.util.List;

public class Goods implements Serializable {

    private int goods_id; //商品id
    /**
     * A single String; nothing here splits it into separate URLs.
     */
    private String pic_urls;
    private String video_url;
    private String name;
    /**
     * is_top, is_limit and limit_number are held as text rather than boolean or int, so callers
     * compare or parse them themselves.
     */
    private String is_top;
    private String property;
    private String short_name;
    private String supplier_id;
    private String is_limit;
    private String limit_number;
    /**
     * sold, sort and status are plain ints with no range checks in this class.
     */
    private int sold;
    private int sort;
    private int status;
    /**
     * price and line_price are doubles, which cannot hold every decimal amount exactly.
     */
    private double price;
    private double line_price;
    private int stock_id;
    private String supplier_name;
    private long send_time;
    private int stocks; //库存
    private int cart_num; //商品添加的购物车数量
    private int leader_ratio;
    private List<String> stock_list;

    public int getGoods_id() {
        return goods_id;
    }

    /**
     * Returns this so the id can be set in a chained call.
     */
    public Goods setGoods_id(int goods_id) {
        this.goods_id = goods_id;
        return this;
    }

    public void setPic_urls(String pic_urls) {
        this.pic_urls = pic_urls;
    }

    public String getPic_urls() {
        return pic_urls;
    }

    public void setVideo_url(String video_url) {
        this.video_url = video_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getProperty() {
        return property;
    }

    public void setShort_name(String short_name) {
        this.short_name = short_name;
    }

    public String getShort_name() {
        return short_name;
    }

    public void setSupplier_id(String supplier_id) {
        this.supplier_id = supplier_id;
    }

    public String getSupplier_id() {
        return supplier_id;
    }

    public void setIs_limit(String is_limit) {
        this.is_limit = is_limit;
    }

    public String getIs_limit() {
        return is_limit;
    }

    public void setLimit_number(String limit_number) {
        this.limit_number = limit_number;
    }

    public String getLimit_number() {
        return limit_number;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public int getSold() {
        return sold;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getSort() {
        return sort;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPrice() {
        return price;
    }

    /**
     * Takes an int, which Java widens into the double field; getLine_price returns it as a double.
     */
    public void setLine_price(int line_price) {
        this.line_price = line_price;
    }

    public double getLine_price() {
        return line_price;
    }

    public void setStock_id(int stock_id) {
        this.stock_id = stock_id;
    }

    public int getStock_id() {
        return stock_id;
    }

    public void setSupplier_name(String supplier_name) {
        this.supplier_name = supplier_name;
    }

    public String getSupplier_name() {
        return supplier_name;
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

    /**
     * Returns the stored list itself, so changes made through it show up in this object.
     */
    public List<String> getStock_list() {
        return stock_list;
    }
}
