/*
 * A shared, synchronized set of goods ids whose cart buttons were bound on the home page, kept in
 * first-added order with no duplicates. getGoodsIds returns a copy, so callers can iterate without
 * holding the lock.
 */
package com.bralavan.chengxin.template.virtualview.widget.carbutton;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页展示加购按钮的商品
 */
public class CarButtonManager {

    public static final CarButtonManager INSTANCE = new CarButtonManager();

    private final Set<String> goodsIds = new LinkedHashSet<>();

    public synchronized List<String> getGoodsIds() {
        return new ArrayList<>(goodsIds);
    }

    public synchronized void add(String goodsId) {
        goodsIds.add(goodsId);
    }

    public synchronized void clear() {
        goodsIds.clear();
    }
}
