package com.bralavan.chengxin.env;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.bralavan.chengxin.R;

import java.net.URISyntaxException;

/**
 * 高德导航工具类
 *
 */
public class AmapNavigator {


    /**
     * Needs at least two values, read as latitude then longitude; a null or empty title becomes a
     * default place name.
     */
    @SuppressWarnings("unchecked")
    public static void navigateAmap(Context context,String title, double... values) {



        if (MapAppChecker.isAppInstalled(context, "com.autonavi.minimap")) {// 高德地图
            StringBuilder loc = new StringBuilder();
            // 规则
            loc.append("androidamap://navi?sourceApplication=").append(
                    context.getResources().getString(R.string.app_name)).append(
                    "&poiname=");
            // 终点
            loc.append(TextUtils.isEmpty(title)?"我的目的地":title).append(
                    "&lat=").append(values[0])
                    .append("&lon=").append(values[1]).append("&dev=0");
            try {
                // With no '#' in the string, Intent.getIntent yields an ACTION_VIEW intent
                // carrying this URI.
                Intent intent = Intent.getIntent(loc.toString());
                context.startActivity(intent); // 启动调用
            } catch (URISyntaxException e) {
                // On a parse failure the trace is printed and no activity is started.
                e.printStackTrace();
            }
        } else {
            // 未安装
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri
                    .parse("market://details?id=com.autonavi.minimap");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        }
    }

}
