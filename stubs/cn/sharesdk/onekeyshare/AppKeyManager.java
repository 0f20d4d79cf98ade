package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.didi.onekeyshare.entity.SharePlatform;

/**
 * Stand-in for the share library's app key store (cn.sharesdk.onekeyshare, not served): a
 * platform's app id from the manifest's meta-data "share_app_key_" + platform name, or null.
 */
public final class AppKeyManager {
    private static final AppKeyManager INSTANCE = new AppKeyManager();

    public static AppKeyManager getManager() {
        return INSTANCE;
    }

    public String getKey(Context context, SharePlatform platform) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("share_app_key_" + platform.platformName());
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
