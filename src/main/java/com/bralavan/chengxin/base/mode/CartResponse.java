/*
 * Serializable cart totals with plain getters and setters that store values unchecked.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.List;

public class CartResponse implements Serializable {

    /**
     * Kept as the string given; nothing here converts or validates it.
     */
    private String totalPrice;
    /**
     * Held as an int, unlike totalPrice and actualPayment, which are strings.
     */
    private int discountAmount;
    private String actualPayment;
    /**
     * Setter and getter share this list reference; no copy is made.
     */
    private List<String> couponSelection;
    /**
     * Plain int, 0 until set.
     */
    private int carCurrentStockSum;

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setActualPayment(String actualPayment) {
        this.actualPayment = actualPayment;
    }

    public String getActualPayment() {
        return actualPayment;
    }

    public void setCouponSelection(List<String> couponSelection) {
        this.couponSelection = couponSelection;
    }

    public List<String> getCouponSelection() {
        return couponSelection;
    }

    public void setCarCurrentStockSum(int carCurrentStockSum) {
        this.carCurrentStockSum = carCurrentStockSum;
    }

    public int getCarCurrentStockSum() {
        return carCurrentStockSum;
    }
}
