/*
 * A one-button notice on DialogBase with a fixed title; the button only dismisses it.
 */
package com.bralavan.chengxin.mall.activity;

import android.content.Context;

import com.bralavan.chengxin.base.dialog.DialogBase;
import com.bralavan.chengxin.mall.R;

/**
 * Tells the user the account can't be written off here (no write-off page is configured).
 */
public class ResignFailDialog extends DialogBase {

    public ResignFailDialog(Context context) {
        super(context);
        setTitleText(R.string.screens_resign_fail);
        setPositiveButton(context.getString(R.string.screens_known), v -> dismiss());
    }
}
