package com.tencent.mobileqq.openpay.api;

import com.tencent.mobileqq.openpay.data.base.BaseResponse;

/** Stand-in for the QQ wallet open SDK's listener for responses that QQ returns. */
public interface IOpenApiListener {
    void onOpenResponse(BaseResponse response);
}
