/*
 * Serializable award-grant request with a fixed task type, the task instance id passed in, and the
 * user id and city id read from the LoginManager singleton.
 */
package com.bralavan.chengxin.net;

import com.bralavan.chengxin.base.login.LoginManager;

import java.io.Serializable;

/**
 * 领取奖励参数
 */
public class GrantAwardParam implements Serializable {

    public String taskType = "BuyFullReturn";// 任务类型 固定值
    /**
     * Field initializers run before the constructor body, so uid and cityId hold the login state
     * at construction time and do not follow later changes.
     */
    public String uid = String.valueOf(LoginManager.getInstance().getUid());// 用户id
    public int cityId = LoginManager.getInstance().getCityId(); // 城市id
    public String taskInstanceId; // 任务实例id

    public GrantAwardParam(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public String getTaskType() {
        return taskType;
    }

    public String getUid() {
        return uid;
    }

    public int getCityId() {
        return cityId;
    }
}
