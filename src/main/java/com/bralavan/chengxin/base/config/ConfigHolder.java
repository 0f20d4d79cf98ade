package com.bralavan.chengxin.base.config;

import com.bralavan.chengxin.base.entity.RequestParams;
import com.bralavan.chengxin.foundation.toolkit.SingletonRegistry;

/**
 * 公共资源缺省配置
 */
public class ConfigHolder {

    public RequestParams config;

    // 获取初始化配置
    public static ConfigHolder getInstance() {
        // One instance for the process; config may still be null.
        return SingletonRegistry.getInstance(ConfigHolder.class);
    }
}
