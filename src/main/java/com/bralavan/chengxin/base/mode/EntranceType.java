/*
 * Enumerates entrance kinds, each holding a fixed Chinese label that getValue returns.
 */
package com.bralavan.chengxin.base.mode;

/**
 * 入口类型定义
 *
 */
public enum EntranceType {
    // 首页
    FEED("首页"),
    // 金刚位
    JGW("金刚位"),;

    private final String value;
    EntranceType(String value) {
        this.value = value;
    }
    public  String getValue(){
        return this.value;
    }


}
