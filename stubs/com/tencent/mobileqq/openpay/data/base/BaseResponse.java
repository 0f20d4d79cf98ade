package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for the QQ wallet open SDK's response base: 0 success, -1 cancelled, else failed. */
public class BaseResponse {
    public int retCode;
    public String retMsg;
    public String serialNumber;

    public boolean isSuccess() {
        return retCode == 0;
    }
}
