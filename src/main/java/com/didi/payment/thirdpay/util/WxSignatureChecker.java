/*
 * Reads the signatures of package com.tencent.mm, requested with GET_SIGNATURES, and logs each one
 * as a lowercased character string; the method returns nothing. Null package info or a null
 * signature array ends the method after one log line. Any exception, including a missing package,
 * is caught and logged as a single line.
 */
package com.didi.payment.thirdpay.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public class WxSignatureChecker {

    public static void verifySignature(Context context) {
        try {
            PayLog.logDebug("WXPackageUtil", "validate WX signature start，");
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_SIGNATURES);
            if (pkgInfo == null) {
                PayLog.logDebug("WXPackageUtil", "WX packageInfo is null");
                return;
            }
            Signature[] signatures = pkgInfo.signatures;
            if (signatures == null) {
                PayLog.logDebug("WXPackageUtil", "WX signatures is null");
                return;
            }
            for (Signature signature : signatures) {
                PayLog.logDebug("WXPackageUtil", "check signature:" + signature.toCharsString().toLowerCase());
            }
        } catch (Exception e) {
            PayLog.logDebug("WXPackageUtil", "get WX packageInfo error");
        }

    }

}
