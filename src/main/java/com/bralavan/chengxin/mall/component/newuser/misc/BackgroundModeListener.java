/*
 * Callback a host context implements to be told each new background mode.
 */
package com.bralavan.chengxin.mall.component.newuser.misc;

/**
 * A home screen that switches its background to the new-person block's content.
 */
public interface BackgroundModeListener {

    void onBackgroundModeChanged(BackgroundMode mode);
}
