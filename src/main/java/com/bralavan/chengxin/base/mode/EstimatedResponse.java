/*
 * Serializable estimate holding total price and discount amount, both strings.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

public class EstimatedResponse  implements Serializable{

    public String totalPrice;
    public String discountAmount;
}
