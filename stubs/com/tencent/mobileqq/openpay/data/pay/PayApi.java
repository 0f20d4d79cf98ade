/*
 * checkParams accepts a request once six of its fields are non-empty.
 */
package com.tencent.mobileqq.openpay.data.pay;

import android.text.TextUtils;

import com.tencent.mobileqq.openpay.data.base.BaseApi;

/** Stand-in for the QQ wallet open SDK's pay request. */
public class PayApi extends BaseApi {
    public String pubAcc;
    public String pubAccHint;
    public String nonce;
    public String tokenId;
    public String bargainorId;
    public String sig;
    public String sigType;
    public long timeStamp;

    @Override
    public boolean checkParams() {
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(bargainorId)
                && !TextUtils.isEmpty(nonce) && !TextUtils.isEmpty(sig) && !TextUtils.isEmpty(serialNumber);
    }
}
