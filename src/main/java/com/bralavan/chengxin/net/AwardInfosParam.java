/*
 * Award request parameters that add a takeAwards flag, true by default, to the GrantAwardParam
 * fields.
 */
package com.bralavan.chengxin.net;

/**
 * 领取奖励参数
 */
public class AwardInfosParam extends GrantAwardParam {

    public boolean takeAwards = true;

    public AwardInfosParam(String taskInstanceId) {
        super(taskInstanceId);
    }

    public boolean getTakeAwards(){
        return takeAwards;
    }
}
