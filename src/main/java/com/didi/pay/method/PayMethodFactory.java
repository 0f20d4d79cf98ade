/*
 * Picks the PayMethod2 subclass for a channel id and pay mode. The single combined check comes
 * first: channel 305 with pay mode 10 gets the newer Hebe flow, while 305 with any other mode
 * falls through to the plain Hebe method in the switch. Every other case depends on the channel id
 * alone. Unknown ids get DefaultPayMethod, so the result is never null.
 */
package com.didi.pay.method;

import android.content.Context;

import java.util.Map;

public class PayMethodFactory
{
    /**
     * params is passed only to the constructors that accept it. channelId becomes the created
     * method's type field.
     */
    public static PayMethod2 createPayMethod(int channelId, int payMode, Context context, Map<String, Object> params)
    {
        PayMethod2 method = null;
        // This check must come before the switch, because case 305 would otherwise also catch pay
        // mode 10. For example, (305, 10) gives HebePayNewMethod and (305, 5) gives HebePayMethod.
        if(channelId == 305 && payMode == 10) {
            method = new HebePayNewMethod(channelId, context, params);
        } else {
            switch(channelId) {
                case 108:
                case 115:
                case 118:
                case 123:
                case 9100:
                    // These ids get the same class as the default branch, so removing them would
                    // not change the result.
                    method = new DefaultPayMethod(channelId, context);
                    break;
                case 121:
                    method = new EnterpriseMethod(channelId, context);
                    break;
                case 126:
                case 180:
                    method = new CouponPayMethod(channelId, context);
                    break;
                case 127:
                case 133:
                case 171:
                case 173:
                    // One class serves four ids. WeChatAppPayMethod checks its own type and treats
                    // 173 differently when probing the app.
                    method = new WeChatAppPayMethod(channelId, context);
                    break;
                case 128:
                case 134:
                case 170:
                case 172:
                    method = new AliPayMethod2(channelId, context);
                    break;
                case 132:
                case 144:
                    method = new QQPayMethod2(channelId, context);
                    break;
                case 135:
                case 136:
                    method = new CmbPayMethod(channelId, context);
                    break;
                case 150:
                case 192:
                    method = new VisaSignMethod(channelId, context);
                    break;
                case 152:
                case 183:
                    method = new BindSignMethod(channelId, context);
                    break;
                case 161:
                    method = new VerifyPwdMethod(channelId, context);
                    break;
                case 162:
                    method = new ChannelPayMethod(channelId, context);
                    break;
                case 166:
                case 185:
                case 186:
                    method = new DidipayPayMethod(channelId, context, params);
                    break;
                case 182:
                    // 182 gets the no-op method, whose operations all answer with the base
                    // defaults.
                    method = new NoOpPayMethod(channelId, context);
                    break;
                case 302:
                    method = new DcepPayMethod(channelId, context, params);
                    break;
                case 305:
                    method = new HebePayMethod(channelId, context, params);
                    break;
                case 309:
                    method = new PosPayMethod(channelId, context, params);
                    break;
                case 2004:
                    method = new WeChatMiniPayMethod(channelId, context);
                    break;
                case 2005:
                    method = new AliPayHzgPayMethod(channelId, context);
                    break;
                case 2006:
                    method = new AliPayPreauthMethod(channelId, context);
                    break;
                default:
                    method = new DefaultPayMethod(channelId, context);
                    break;
            }

        }

        return method;
    }
}
