package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

/**
 * 首页卡片（ThanosModel 的 body）
 */
public class ThanosMelonHomeCardModel implements Serializable {
}
