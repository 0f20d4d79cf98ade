package com.tencent.mobileqq.openpay.data.base;

/** Stand-in for the QQ wallet open SDK's request base: app id and serial number. */
public abstract class BaseApi {
    public String appId;
    public String serialNumber;
    public String callbackScheme;

    public abstract boolean checkParams();
}
