/*
 * Checks NavigationDialog.showNavigationDialog against the packages installed in Robolectric's
 * package manager. With no map app installed it only shows a hint toast and opens no dialog. With
 * apps installed, the sheet shows options only for those apps, and tapping one dismisses it and
 * starts an intent carrying the pickup point. One app receives the point unchanged; the other
 * receives it converted, which the test checks within a tolerance.
 */
package com.bralavan.chengxin.env;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.bralavan.chengxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Navigating to a pickup point: without a map app only a hint shows; with one the sheet offers
 * it, and the app gets the point (converted to BD-09 for Baidu Map).
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationDialogTest {

    /**
     * Registering the PackageInfo makes the dialog treat that package as installed.
     */
    private static void install(Activity activity, String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void noMapAppShowsOnlyAHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NavigationDialog.showNavigationDialog(activity, "", "自提点", 0, 0, 39.9, 116.4);
        // The hint toast alone shows; no dialog was created.
        assertEquals("请安装导航软件。", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void installedAppsAreOfferedAndGetThePoint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.autonavi.minimap");
        install(activity, "com.baidu.BaiduMap");
        NavigationDialog.showNavigationDialog(activity, "", "自提点", 0, 0, 39.9, 116.4);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // An option whose app is not installed is hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tencentLayout).getVisibility());

        dialog.findViewById(R.id.gaodeLayout).performClick();
        assertTrue(!dialog.isShowing());
        Uri amap = shadowOf(activity).getNextStartedActivity().getData();
        // The first app gets the coordinates as passed, without conversion.
        assertEquals("39.9", amap.getQueryParameter("lat"));
        assertEquals("116.4", amap.getQueryParameter("lon"));

        NavigationDialog.showNavigationDialog(activity, "", "自提点", 0, 0, 39.9, 116.4);
        ShadowDialog.getLatestDialog().findViewById(R.id.baiduLayout).performClick();
        Intent baidu = shadowOf(activity).getNextStartedActivity();
        // The intent is pinned to that app's package.
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // destination looks like "latlng:<lat>,<lng>|…"; the part before the first "|" is taken
        // and its prefix stripped.
        String latlng = baidu.getData().getQueryParameter("destination").split("\\|")[0].substring("latlng:".length());
        // BD-09 lies about 0.006 north and east of GCJ-02 here.
        assertEquals(39.906, Double.parseDouble(latlng.split(",")[0]), 0.001);
        // The longitude shift here is about 0.0065, and the 0.001 tolerance allows for rounding in
        // the conversion.
        assertEquals(116.4065, Double.parseDouble(latlng.split(",")[1]), 0.001);
    }
}
