/*
 * getGrouponGoods returns the held list itself, not a copy, or null when none was set.
 */
package com.bralavan.chengxin.base.mode;

import java.io.Serializable;
import java.util.List;

/**
 * 团购资源位信息
 */
public class GrouponInfo implements Serializable {

    private List<GrouponGoods> grouponGoods;

    public List<GrouponGoods> getGrouponGoods() {
        return grouponGoods;
    }
}
