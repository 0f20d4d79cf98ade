/*
 * Adds the presentation mode, page type and token to the base parameters, and renders extInfo as a
 * query string.
 */
package com.didi.didipay.pay.model.pay;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public abstract class DDPSDKPageParams extends AbsParams {

    public String presentMode = "1";
    @NonNull
    public PageType pageType;

    @NonNull
    public String token;

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        if (extInfo != null) {
            for (Map.Entry<String, String> entryOutside : extInfo.entrySet()) {
                stringBuffer.append("&").append(entryOutside.getKey()).append("=").append(entryOutside.getValue());
            }
        }
        String result = stringBuffer.toString();
        // Each entry was written with a leading &, so the first one is stripped. For example,
        // {a=1, b=2} gives a=1&b=2 in map order, and a null or empty map gives an empty string.
        if (!TextUtils.isEmpty(result) && result.startsWith("&")) {
            result = result.substring(1);
        } else {
            result = "";
        }
        return result;
    }
}
