package com.bralavan.chengxin.env;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralavan.chengxin.R;

import java.net.URISyntaxException;

/**
 * 百度导航工具类
 *
 */
public class BaiduNavigator {


    @SuppressWarnings("unchecked")
    public static void navigateBaidu(Context context,String title, double... values) {
        // The conversion runs before the install check, so values must hold at least two entries
        // even when only the market page is opened.
        double[] gc = CoordinateConverter.gcj02ToBd09(values[0], values[1]);
        if (MapAppChecker.isAppInstalled(context, "com.baidu.BaiduMap")) {// 百度地图
            StringBuilder loc = new StringBuilder();
            loc.append("intent://map/direction?destination=").append(
                    "latlng:").append(gc[0]).append(",")
                    .append(gc[1]).append("|name:");
            // 终点
            loc.append(TextUtils.isEmpty(title)?"我的目的地":title).append("&mode=driving")
                    .append("&region=")
                    .append("&src=").append(
                    context.getResources().getString(R.string.app_name))
                    .append("#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            try {
                // The trailing #Intent fragment is parsed here: it sets the target package and
                // swaps the intent scheme for bdapp in the resulting data URI.
                Intent intent = Intent.getIntent(loc.toString());
                context.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                e.printStackTrace();

            }

        } else {
            // 未安装
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri
                    .parse("market://details?id=com.baidu.BaiduMap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

}
