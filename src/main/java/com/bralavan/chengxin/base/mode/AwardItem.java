/*
 * One serializable award entry whose name, description, discount, threshold and enable and expire
 * times are all strings.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

public class AwardItem implements Serializable {

    public String awardDesc;
    public String awardName;
    public String discountValue;
    public String enableTime;
    public String expireTime;
    public String thresholdValue;
    public String thresholdValueDesc;
}
