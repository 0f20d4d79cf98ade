/*
 * Gson model for a response that carries a text message and a pay token.
 */
package com.didi.universal.pay.sdk.method.model;

import com.google.gson.annotations.SerializedName;

public class PayTokenResponse {

    @SerializedName("text") public String text;
    @SerializedName("pay_token") public String pay_token;
}
