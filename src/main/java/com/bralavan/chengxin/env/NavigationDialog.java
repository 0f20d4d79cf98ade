/*
 * Shows a bottom sheet that lets the user pick a map app to navigate with. showNavigationDialog
 * inflates the layout and styles a title-less, full-width Dialog anchored to the bottom. It then
 * asks MapAppChecker which of the three map apps exist, reveals the matching rows, and wires each
 * row to the AmapNavigator, BaiduNavigator or TencentNavigator call. Every row click launches the
 * app and then dismisses the dialog, and the destination passed on is always slat and slon.
 */
package com.bralavan.chengxin.env;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavan.chengxin.R;

import java.util.List;

public final class NavigationDialog {
    /**
     * 导航选择弹出框
     *
     * @param context
     *            上下文
     * @param name
     *            位置名称
     *
     */
    public static void showNavigationDialog(Context context,
                                            String title,
                                            final String name,
                                            final double latitude,
                                            final double longitude,
                                            final double slat,
                                            final double slon) {

        // Inflated without a parent, so the root's own layout params are dropped; the width is set
        // on the window below instead.
        View mNavigationDialog = LayoutInflater.from(context).inflate(
                R.layout.cf_navigation_dialog, null);

        LinearLayout bdnavi = (LinearLayout) mNavigationDialog
                .findViewById(R.id.baiduLayout);
        LinearLayout amapnavi = (LinearLayout) mNavigationDialog
                .findViewById(R.id.gaodeLayout);
        LinearLayout qqnavi = (LinearLayout) mNavigationDialog
                .findViewById(R.id.tencentLayout);
        TextView mNavigationDismiss = (TextView) mNavigationDialog
                .findViewById(R.id.dismiss);

        // The Dialog is built before the install check but shown only at the end, so the early
        // return leaves it unseen.
        final Dialog mNavigationHintDialog = new Dialog(context);
        mNavigationHintDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mNavigationHintDialog.setContentView(mNavigationDialog);
        Window dialogWindow = mNavigationHintDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimViewshow);
        // Reading, editing and writing back the attributes makes the window span the full screen
        // width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        mNavigationHintDialog.setCanceledOnTouchOutside(true);
        // 检测目前安装了哪些地图软件

        List<String> appsPkg = MapAppChecker.getInstalledMapApps(context);
        // With none of the three apps installed, the user gets a toast and no dialog appears.
        if (appsPkg.size() == 0) {

            Toast.makeText(context, "请安装导航软件。", Toast.LENGTH_LONG).show();
            return;
        }

        // Rows are only ever made visible here; a row for a missing app keeps whatever visibility
        // the layout gives it.
        for (String pkg : appsPkg) {
            if (pkg.equals("com.baidu.BaiduMap")) {
                bdnavi.setVisibility(View.VISIBLE);
            } else if (pkg.equals("com.autonavi.minimap")) {
                amapnavi.setVisibility(View.VISIBLE);
            } else if (pkg.equals("com.tencent.map")) {
                qqnavi.setVisibility(View.VISIBLE);
            }
        }

        bdnavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Baidu receives the raw slat/slon, because BaiduNavigator converts them itself.
                BaiduNavigator.navigateBaidu(v.getContext(),name,
                        slat, slon);
                mNavigationHintDialog.dismiss();
            }
        });

        amapnavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AmapNavigator.navigateAmap(v.getContext(),name,
                        slat, slon);
                mNavigationHintDialog.dismiss();
            }
        });
        qqnavi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String latlng = String.valueOf(slat) + "," +
                        String.valueOf(slon);
                // The second argument is passed as null; name is the place title, and slat and
                // slon are the destination.
                TencentNavigator.navigateTencent(v.getContext(),null,name,slat,slon);

                mNavigationHintDialog.dismiss();
            }
        });

        // The dismiss text closes the dialog without launching anything, as does touching outside
        // it through setCanceledOnTouchOutside.
        mNavigationDismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNavigationHintDialog.dismiss();

            }
        });
        mNavigationHintDialog.show();

    }
}
