/*
 * Adds no behaviour of its own: it only forwards the type and context to BindSignMethod2 and
 * inherits everything else.
 */
package com.didi.pay.method;

import android.content.Context;

/**
 * Channel 162: signs as BindSignMethod2 does (SignHelper's channel 162); other operations keep
 * PayMethod2's defaults.
 */
public class ChannelPayMethod extends BindSignMethod2 {

    public ChannelPayMethod(int type, Context context) {
        super(type, context);
    }
}
