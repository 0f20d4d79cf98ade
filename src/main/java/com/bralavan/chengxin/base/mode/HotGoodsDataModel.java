package com.bralavan.chengxin.base.mode;

import java.io.Serializable;

/**
 * 推荐商品列表的一页（listRecommendGoods 的结果）
 */
public class HotGoodsDataModel implements Serializable {
}
