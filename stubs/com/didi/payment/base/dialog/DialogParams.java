package com.didi.payment.base.dialog;

import android.app.Activity;

/**
 * Stand-in for the pay base library's dialog parameters (not in the tree).
 */
public class DialogParams {
    public Activity activity;
    public String title;
    public String buttonText;
    public String content;
    public String message;
    public int type;
}
