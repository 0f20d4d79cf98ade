/*
 * Static factories that build a new VerifyApiClient for the given context, or a new VerifyFeature,
 * each time they are called.
 */
package com.didi.payment.auth.open;

import android.content.Context;

import com.didi.payment.auth.api.verify.VerifyApiClient;
import com.didi.payment.auth.open.api.AuthApi;
import com.didi.payment.auth.open.feature.AuthFeature;

public class AuthSdk {
    public static AuthApi createApi(Context context) {
        return new VerifyApiClient(context);
    }

    public static AuthFeature createFeature() {
        return new com.didi.payment.auth.feature.verify.VerifyFeature();
    }
}
