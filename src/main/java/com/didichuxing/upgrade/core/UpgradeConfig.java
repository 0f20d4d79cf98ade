/*
 * Holds process-wide static settings and provider hooks that the host app fills in before checking
 * for updates, several of them through UpgradeController's setters. Nothing here defaults the
 * providers, so each stays null until set. maxRetryCount caps download retries in
 * UpgradeController: with the value 2, a download gets at most three attempts.
 */
package com.didichuxing.upgrade.core;

import androidx.annotation.NonNull;

import com.didichuxing.upgrade.ui.UpdateRequester;

import java.util.Map;

/**
 * 配置项
 */
public class UpgradeConfig {
    // 下载失败的最大重试次数
    public static int maxRetryCount = 2;

    // 应用id
    public static String appId = "";

    public static AppInfoProvider appInfoProvider;
    /**
     * Optional: UpgradeController checks it for null and leaves the phone out of reports when it
     * is unset.
     */
    public static PhoneProvider phoneProvider;
    public static AddressProvider addressProvider;
    public static ChannelProvider channelProvider;
    public static VersionCodeProvider versionCodeProvider;
    public static UpdateRequester requester;
    public static Map<String, String> extraParams;
    public static OaidProvider oaidProvider;
    public static DeviceIdProvider deviceIdProvider;
    public static UserIdProvider userIdProvider;
    public static TokenProvider tokenProvider;
    public static PlatformProvider platformProvider;
    public static TextProvider textProvider;
    public static String appName = "";

    /**
     * When true, UpgradeController treats the download like a forced update. It keeps the prompt
     * open on confirm, shows download progress in the prompt and opens the install step on patch
     * success.
     */
    public static boolean silentMode = false;

    /**
     * 表明自身业务的应用信息
     */
    public interface AppInfoProvider {
        /**
         * 返回应用id
         */
        @NonNull
        String getAppKey();

        /**
         * 返回应用vc
         */
        @NonNull
        int getVersionCode();

        /**
         * 返回业务方渠道号 appinfo 里面的渠道号
         */
        @NonNull
        String getChannel();

        /**
         * 返回应用名称 appName
         */
        @NonNull
        String getAppName();
    }

    /**
     * 获取当前渠道号
     */
    public interface ChannelProvider {
        String getChannel();
    }

    /**
     * 获取app 手机号
     */
    public interface PhoneProvider {
        String getPhone();
    }

    /**
     * 获取安装包Vc
     */
    public interface VersionCodeProvider {
        int getVersionCode();
    }

    // 获取手机地址
    public interface AddressProvider {
        String getAddress();
    }

    // 获取oaid
    public interface OaidProvider {
        String getOaid();
    }

    // 获取deviceId
    public interface DeviceIdProvider {
        String getDeviceId();
    }

    // 获取userId
    public interface UserIdProvider {
        String getUserId();
    }

    // 获取token
    public interface TokenProvider {
        String getToken();
    }

    // 获取平台类型
    public interface PlatformProvider {
        int getPlatform();
    }

    // 升级提示的文案与图标
    public interface TextProvider {
        String getTitle();

        String getDownloadingText();

        String getUpdateText();

        int getIconRes();
    }
}
