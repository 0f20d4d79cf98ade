/*
 * Serializable award result: a list of AwardItem, a total discount string, an int status and a
 * task instance id.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.List;

public class AwardInfoResponse  implements Serializable{

    public String allDiscountValue;
    public List<AwardItem> awards;
    public int status;
    public String taskInstanceId;

}
