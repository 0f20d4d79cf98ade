package com.bralavan.chengxin.template.service;

/**
 * 模板控件读取的当前用户（由 ServiceLoader 提供实现）
 */
public interface UserService {

    /**
     * 当前用户 id，未登录时为空
     */
    String getUid();

    /**
     * 当前用户手机号，未知时为空
     */
    String getPhone();
}
