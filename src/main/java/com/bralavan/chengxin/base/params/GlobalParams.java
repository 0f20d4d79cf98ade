/*
 * Holds the app type, key and secret in static fields; each setParams call replaces all three.
 */
package com.bralavan.chengxin.base.params;

public final class GlobalParams {

    private static int appType;

    private static String appKey;

    private static String appSecret;

    public static void setParams(int initAppType, String initAppKey, String initAppSecret){
        appType = initAppType;
        appKey = initAppKey;
        appSecret = initAppSecret;
    }
}
