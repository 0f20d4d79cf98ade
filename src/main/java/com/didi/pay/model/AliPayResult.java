/*
 * Splits the raw string on semicolons and takes each known key's value from between key={ and the
 * last closing brace of that part.
 */
package com.didi.pay.model;

import android.text.TextUtils;

/**
 * Parses Alipay's raw result string: resultStatus={...};memo={...};result={...}.
 */
public class AliPayResult {
    public String resultStatus;
    public String resultInfo;
    public String memo;

    public AliPayResult(String raw) {
        // Null or empty input leaves all three fields null.
        if (TextUtils.isEmpty(raw)) {
            return;
        }
        for (String part : raw.split(";")) {
            // resultStatus must be tested first because it also starts with "result"; swapping the
            // checks would put the status into resultInfo.
            if (part.startsWith("resultStatus")) {
                resultStatus = valueOf(part, "resultStatus");
            } else if (part.startsWith("result")) {
                resultInfo = valueOf(part, "result");
            } else if (part.startsWith("memo")) {
                memo = valueOf(part, "memo");
            }
        }
    }

    private static String valueOf(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        int end = content.lastIndexOf("}");
        // A missing prefix, or no brace after it, gives an empty string. For example, result={ok}
        // gives ok.
        if (start < 0 || end < start + prefix.length()) {
            return "";
        }
        return content.substring(start + prefix.length(), end);
    }
}
