package com.didi.pay.method;

import android.content.Context;

/**
 * Channel 162: keeps PayMethod2's default operations.
 */
public class ChannelPayMethod extends PayMethod2 {

    public ChannelPayMethod(int type, Context context) {
        super(type, context);
    }
}
