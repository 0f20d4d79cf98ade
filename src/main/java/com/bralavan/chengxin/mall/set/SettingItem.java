/*
 * Immutable settings row: a display name and the action run when it is tapped.
 */
package com.bralavan.chengxin.mall.set;

import android.view.View;

/**
 * One row of the settings list: its name and what a tap does.
 */
public class SettingItem {
    public final String name;
    public final View.OnClickListener listener;

    public SettingItem(String name, View.OnClickListener listener) {
        this.name = name;
        this.listener = listener;
    }
}
