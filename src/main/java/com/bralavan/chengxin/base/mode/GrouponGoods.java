/*
 * Holds one group-buy goods entry as read from JSON by Gson and passed on through Java
 * serialization: identifiers, stock and sold counts, price texts, a start and end time, a purchase
 * limit, state and progress values, user avatar strings and a watcher count. There is no logic
 * here. Each getter returns the stored field and each setter overwrites it. Missing JSON keys
 * leave ints at 0 and references at null, so callers must null-check the strings and the portrait
 * list.
 */
package com.bralavan.chengxin.base.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GrouponGoods implements Serializable {

    @SerializedName("goodsId")
    private int goodsId;
    @SerializedName("stockId")
    private int stockId;
    /**
     * sold and stocks are separate counters taken from the payload, and nothing here keeps them
     * consistent with each other.
     */
    private int stocks;
    private String cityId;
    private String name;
    private String picUrls;
    private String thumPic;
    /**
     * All four price fields are kept as text exactly as received, so any comparison or arithmetic
     * needs parsing, and the caller must handle a null or non-numeric value.
     */
    private String linePrice;
    private String price;
    @SerializedName("activityPrice")
    private String activityPrice;
    /**
     * Start and end times are plain strings; nothing here parses them or checks that the start
     * comes before the end.
     */
    private String startTime;
    private String endTime;
    /**
     * isLimit is an int rather than a boolean, so the JSON value must be numeric; it is stored
     * next to limitNumber with no check that the two agree.
     */
    private int isLimit;
    @SerializedName("limitNumber")
    private int limitNumber;
    private int sold;
    @SerializedName("discount")
    private String discount;
    @SerializedName("goodState")
    private int goodState;
    private int progressBar;//进度条
    @SerializedName("progressBarConfig")
    private int progressBarConfig;//规则
    /**
     * The getter and setter pass this list by reference, so a change made through one holder is
     * seen by every other user of the same list; it is null when the key is absent.
     */
    @SerializedName("userPortrait")
    private List<String> userPortrait;//拼团购用户头像
    @SerializedName("watchNum")
    private int watchNum;//围观人数

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public int getStockId() {
        return stockId;
    }

    public void setStockId(int stockId) {
        this.stockId = stockId;
    }

    public int getStocks() {
        return stocks;
    }

    public void setStocks(int stocks) {
        this.stocks = stocks;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrls() {
        return picUrls;
    }

    public void setPicUrls(String picUrls) {
        this.picUrls = picUrls;
    }

    public String getThumPic() {
        return thumPic;
    }

    public void setThumPic(String thumPic) {
        this.thumPic = thumPic;
    }

    public String getLinePrice() {
        return linePrice;
    }

    public void setLinePrice(String linePrice) {
        this.linePrice = linePrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getActivityPrice() {
        return activityPrice;
    }

    public void setActivityPrice(String activityPrice) {
        this.activityPrice = activityPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsLimit() {
        return isLimit;
    }

    public void setIsLimit(int isLimit) {
        this.isLimit = isLimit;
    }

    public int getLimitNumber() {
        return limitNumber;
    }

    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    public int getSold() {
        return sold;
    }

    public void setSold(int sold) {
        this.sold = sold;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public int getGoodState() {
        return goodState;
    }

    public void setGoodState(int goodState) {
        this.goodState = goodState;
    }

    public int getWatchNum() {
        return watchNum;
    }

    public void setWatchNum(int watchNum) {
        this.watchNum = watchNum;
    }

    public int getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(int progressBar) {
        this.progressBar = progressBar;
    }

    public int getProgressBarConfig() {
        return progressBarConfig;
    }

    public void setProgressBarConfig(int progressBarConfig) {
        this.progressBarConfig = progressBarConfig;
    }

    public List<String> getUserPortrait() {
        return userPortrait;
    }

    public void setUserPortrait(List<String> userPortrait) {
        this.userPortrait = userPortrait;
    }
}
