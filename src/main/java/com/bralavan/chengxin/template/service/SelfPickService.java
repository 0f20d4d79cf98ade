package com.bralavan.chengxin.template.service;

import android.view.View;

/**
 * 首页模板提货点栏的动作（由 ServiceLoader 提供实现）
 */
public interface SelfPickService {

    /**
     * 打开提货点选择
     *
     * @param text 当前显示的提货点文案
     */
    void openSelfPick(View view, String text);

    /**
     * 分享提货点
     *
     * @param leaderId 群主id
     */
    void share(View view, String text, String leaderId);
}
