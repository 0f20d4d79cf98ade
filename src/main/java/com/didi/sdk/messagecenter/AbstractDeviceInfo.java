/*
 * Implements several provider interfaces with device, app, network and build facts. Identifiers,
 * network type, channel and version come from SystemUtil; OS version, brand and model come from
 * android.os.Build. The remaining methods return fixed values: map type "soso", coordinates 0,
 * language "zh-CN", and empty phone, SUUID, uid and token. The class is abstract, so a concrete
 * subclass is needed and can override any of these.
 */
package com.didi.sdk.messagecenter;

import android.content.Context;
import android.os.Build;

import com.didi.sdk.data.AppInfoProvider;
import com.didi.sdk.data.DeviceInfoProvider;
import com.didi.sdk.data.HardwareInfoProvider;
import com.didi.sdk.data.LocaleInfoProvider;
import com.didi.sdk.data.LocationInfoProvider;
import com.didi.sdk.data.NetworkInfoProvider;
import com.didi.sdk.data.SystemInfoProvider;
import com.didi.sdk.data.UserInfoProvider;
import com.didi.sdk.push.TokenProvider;
import com.didi.sdk.util.SystemUtil;

/**
 * 获取设备基本信息的抽象类
 */

public abstract class AbstractDeviceInfo implements AppInfoProvider, DeviceInfoProvider, LocationInfoProvider,
        HardwareInfoProvider, NetworkInfoProvider, SystemInfoProvider,
        LocaleInfoProvider, UserInfoProvider, TokenProvider {

    @Override
    public String getIMEI() {
        return SystemUtil.getIMEI();
    }

    @Override
    public String getMacSerialno() {
        return SystemUtil.getMacSerialno();
    }

    @Override
    public String getCPUSerialno() {
        return SystemUtil.getCPUSerialno();
    }

    @Override
    public String getAndroidID() {
        return SystemUtil.getAndroidID();
    }

    @Override
    public String getNetworkType() {
        return SystemUtil.getNetworkType();
    }

    @Override
    public String getOsVersion() {
        // Build.VERSION.RELEASE is the user-visible version string, not the numeric API level.
        return Build.VERSION.RELEASE;
    }

    @Override
    public String getBrand() {
        return Build.BRAND;
    }

    @Override
    public String getModel() {
        return Build.MODEL;
    }

    @Override
    public String getChannelId() {
        return SystemUtil.getChannelId();
    }

    @Override
    public int getVersionCode() {
        return SystemUtil.getVersionCode();
    }

    @Override
    public String getVersionName() {
        return SystemUtil.getVersionName();
    }

    @Override
    public String getMapType(Context context) {
        // The same map type is returned whatever the context.
        return "soso";
    }

    @Override
    public double getLatitude(Context context) {
        // Both coordinate getters return 0 whatever the context, so callers see 0,0 unless a
        // subclass overrides them.
        return 0d;
    }

    @Override
    public double getLongitude(Context context) {
        return 0d;
    }

    @Override
    public String getLanguage() {
        // A fixed language tag, not read from the device locale.
        return "zh-CN";
    }

    @Override
    public String getPhone() {
        // Identity and token getters return empty strings, never null, in this class.
        return "";
    }

    @Override
    public String getSUUID() {
        return "";
    }

    @Override
    public String getUid() {
        return "";
    }

    @Override
    public String getToken() {
        return "";
    }
}
