/*
 * Lets a web page's host show or hide its native title bar.
 */
package com.bralavan.chengxin.mall.page;

/**
 * 承载网页的页面：按网页显示或隐藏自己的标题栏
 */
public interface TitleBarCallback {

    void setTitleBarVisible(boolean visible);
}
