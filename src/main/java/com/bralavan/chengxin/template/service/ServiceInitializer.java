/*
 * A single init(Context) hook; TemplateServiceInitializer is the implementation in this code.
 */
package com.bralavan.chengxin.template.service;

import android.content.Context;

/**
 * 首页模板用到的服务的初始化（由 ServiceLoader 提供实现）
 */
public interface ServiceInitializer {

    void init(Context context);
}
