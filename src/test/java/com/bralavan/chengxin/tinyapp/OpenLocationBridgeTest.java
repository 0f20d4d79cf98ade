/*
 * Calls OpenLocationBridge.openLocation directly with a JSON location and a null callback, after
 * the app and an activity have started. With one navigation package installed on the shadow
 * package manager, the choice dialog opens with that package's row visible. With none installed,
 * only a toast appears.
 */
package com.bralavan.chengxin.tinyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.View;

import com.bralavan.chengxin.AppHost;
import com.bralavan.chengxin.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mini program's openLocation: the navigation choice dialog opens over the top activity.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenLocationBridgeTest {

    @Test
    public void openLocationShowsTheNavigationDialogOverTheTopActivity() throws Exception {
        AppHost.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // The shadow package manager now reports this package as installed, and the dialog's
        // gaodeLayout row is expected to be visible.
        Shadows.shadowOf(activity.getPackageManager()).installPackage(amap);
        new OpenLocationBridge().openLocation(new JSONObject()
                .put("name", "自提点").put("latitude", 39.9).put("longitude", 116.4), null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.gaodeLayout).getVisibility());
    }

    @Test
    public void withNoMapAppOnlyAToastAsksForOne() throws Exception {
        AppHost.start();
        // Only an activity on top is needed here, and no package is installed.
        Robolectric.buildActivity(Activity.class).setup();
        new OpenLocationBridge().openLocation(new JSONObject().put("name", "自提点"), null);
        assertEquals("请安装导航软件。", ShadowToast.getTextOfLatestToast());
        // No dialog was created at all, not merely hidden.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
