/*
 * Maps a numeric payment channel id to a new SignChannel or SignChannelOperator on every call.
 * Nothing is cached, so each call gets fresh channel state. SignDispatcher uses createChannel for
 * every sign; getChannel serves the channels that take a parameter map.
 */
package com.didi.payment.paymethod.sign.channel;

import android.content.Context;

import com.didi.payment.paymethod.sign.channel.impl.AlipaySignChannel;
import com.didi.payment.paymethod.sign.channel.impl.CmbSignChannel;
import com.didi.payment.paymethod.sign.channel.impl.CreditCardSignChannel;
import com.didi.payment.paymethod.sign.channel.impl.CreditPaySignChannel;
import com.didi.payment.paymethod.sign.channel.impl.DidipaySignChannel;
import com.didi.payment.paymethod.sign.channel.impl.HebeSignChannel;
import com.didi.payment.paymethod.sign.channel.impl.NoOpSignChannel;
import com.didi.payment.paymethod.sign.channel.impl.PayPalSignChannel;
import com.didi.payment.paymethod.sign.channel.impl.PayPaySignChannel;
import com.didi.payment.paymethod.sign.channel.impl.QqSignChannel;

/**
 * The sign channel of a payment channel id (the ids the channels give themselves); an id with no
 * sign channel gets one that does nothing.
 */
public class SignChannelFactory {

    public static SignChannel createChannel(Context context, int channelId) {
        switch (channelId) {
            // Alipay and card are the only classes here that serve two ids each, and only they
            // receive the id.
            case 134:
            case 162:
                return new AlipaySignChannel(context, channelId);
            case 144:
                return new QqSignChannel(context);
            case 135:
            case 136:
                return new CmbSignChannel(context);
            case 150:
            case 192:
                return new CreditCardSignChannel(context, channelId);
            case 161:
                return new CreditPaySignChannel(context);
            case 169:
                return new DidipaySignChannel(context);
            case 405:
                return new HebeSignChannel(context);
            // Unknown ids, including 0 from a SignParam whose channelId was never set, get
            // NoOpSignChannel rather than null, so callers need no null check.
            default:
                return new NoOpSignChannel();
        }
    }

    /** The channels signed through their own pages: 182 PayPay, 183 PayPal. */
    public static SignChannelOperator getChannel(int channelId) {
        // Any id other than 182 yields PayPal, including the ids handled above; for example,
        // getChannel(134) returns a PayPalSignChannel.
        return channelId == 182 ? new PayPaySignChannel() : new PayPalSignChannel();
    }
}
