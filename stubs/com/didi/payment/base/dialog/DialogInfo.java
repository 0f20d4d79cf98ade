package com.didi.payment.base.dialog;

import android.content.Context;

/**
 * Stand-in for the pay base library's dialog description (not in the tree).
 */
public class DialogInfo {
    public Context context;
    public String title;
    public String message;
    public String subMessage;
    public String buttonText;
    public int type;
}
