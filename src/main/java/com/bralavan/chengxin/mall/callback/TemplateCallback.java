/*
 * Result callback: onSuccess carries the parsed model, and onFailure carries no cause.
 */
package com.bralavan.chengxin.mall.callback;

/**
 * 模板数据请求结果
 */
public interface TemplateCallback<T> {
    void onSuccess(T model);

    void onFailure();
}
