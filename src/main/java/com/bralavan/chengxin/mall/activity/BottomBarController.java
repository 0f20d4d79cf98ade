/*
 * One callback telling the host whether its outer layout may scroll.
 */
package com.bralavan.chengxin.mall.activity;

/**
 * 由承载首页的 Activity 实现：首页列表滑到底部附近时允许外层滚动
 */
public interface BottomBarController {
    void setCanScroll(boolean canScroll);
}
