package com.bralavan.chengxin.base.config;

import com.didi.sdk.util.p;
import com.bralavan.chengxin.base.entity.RequestParams;

/**
 * 公共资源缺省配置
 */
public class ConfigHolder {

    public RequestParams config;

    // 获取初始化配置
    public static ConfigHolder getInstance() {
        // Returns whatever p.a supplies for this class; config may still be null.
        return p.a(ConfigHolder.class);
    }
}
