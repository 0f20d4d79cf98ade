package com.tencent.mobileqq.openpay.api;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.tencent.mobileqq.openpay.data.base.BaseApi;
import com.tencent.mobileqq.openpay.data.pay.PayApi;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

/**
 * Stand-in for the QQ wallet open SDK's factory: QQ counts as installed when its package is on
 * the device; a pay request is handed to QQ by a deep link; QQ's answer comes back on the return
 * link it was given (the request's callbackScheme), in its query: retCode, retMsg, serialNumber.
 */
public class OpenApiFactory {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    public static IOpenApi getInstance(final Context context, final String appId) {
        return new IOpenApi() {
            @Override
            public boolean isMobileQQInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isMobileQQSupportApi(String apiName) {
                return isMobileQQInstalled() && "pay".equals(apiName);
            }

            @Override
            public boolean execApi(BaseApi api) {
                if (!isMobileQQInstalled() || !(api instanceof PayApi)) {
                    return false;
                }
                PayApi pay = (PayApi) api;
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqapi://wallet/open_pay?appId=" + pay.appId
                        + "&tokenId=" + pay.tokenId + "&callbackScheme=" + pay.callbackScheme));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IOpenApiListener listener) {
                Uri answer = intent == null ? null : intent.getData();
                if (answer == null || listener == null || answer.getQueryParameter("retCode") == null) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = Integer.parseInt(answer.getQueryParameter("retCode"));
                response.retMsg = answer.getQueryParameter("retMsg");
                response.serialNumber = answer.getQueryParameter("serialNumber");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
