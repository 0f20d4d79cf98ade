/*
 * Holds a face check request as four public strings, all null until a caller sets them.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

/**
 * A face check of the wallet's user.
 */
@Keep
public class DDPSDKFaceParams extends AbsParams {
    public String token;
    public String appSource;
    public String usageScene;
    public String clientSource;
}
