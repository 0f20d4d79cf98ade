/*
 * Opens Tencent Map's drive route planner through a qqmap URI when the app is present; otherwise
 * it shows a toast and opens the store page for that app.
 */
package com.bralavan.chengxin.env;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 腾讯地图导航工具类
 */
public class TencentNavigator {

    /**
     * Drives from the current place (or from, when given) to the point; Tencent Map takes the
     * GCJ-02 coordinates as they are.
     */
    public static void navigateTencent(Context context, String from, String title, double lat, double lon) {
        // Installation is checked by package name.
        if (MapAppChecker.isAppInstalled(context, "com.tencent.map")) {// 腾讯地图
            StringBuilder loc = new StringBuilder("qqmap://map/routeplan?type=drive");
            if (!TextUtils.isEmpty(from)) {
                loc.append("&from=").append(Uri.encode(from));
            }
            loc.append("&to=").append(Uri.encode(TextUtils.isEmpty(title) ? "我的目的地" : title))
                    .append("&tocoord=").append(lat).append(",").append(lon);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(loc.toString()));
            context.startActivity(intent); // 启动调用
        } else {
            // 未安装
            Toast.makeText(context, "您尚未安装腾讯地图", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.tencent.map"));
            context.startActivity(intent);
        }
    }
}
