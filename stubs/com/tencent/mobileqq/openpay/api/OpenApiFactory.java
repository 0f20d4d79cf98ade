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
 * the device; a pay request is handed to QQ by a deep link; QQ's answer comes back as extras on
 * the intent that starts the entry activity.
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
                if (intent == null || listener == null || !intent.hasExtra("_mqqpay_baseresp_retcode")) {
                    return false;
                }
                PayResponse response = new PayResponse();
                response.retCode = intent.getIntExtra("_mqqpay_baseresp_retcode", -1);
                response.retMsg = intent.getStringExtra("_mqqpay_baseresp_retmsg");
                response.serialNumber = intent.getStringExtra("_mqqpay_payapi_serialnumber");
                listener.onOpenResponse(response);
                return true;
            }
        };
    }
}
