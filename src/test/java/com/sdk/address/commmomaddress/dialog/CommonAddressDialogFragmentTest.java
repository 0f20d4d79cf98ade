/*
 * Opens the POI select page with a signed-in user and common addresses turned on, then drives the
 * common-address sheet from the page. The place to add is taken from the page's first
 * recommendation and fed to the sheet as if its picker had returned it, so no second page is
 * built. The first addition must close the sheet, toast success and list the place on the page;
 * the same place again must toast a refusal and keep the sheet open. Both steps poll the main
 * looper, since the addition goes through the stub POI server.
 */
package com.sdk.address.commmomaddress.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.AddressResult;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.address.address.view.PoiSelectActivity;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.UserInfoCallback;
import com.sdk.poibase.model.RpcPoi;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The common-address sheet of the POI select page: a place added there is collected on the POI
 * server and listed on the page; the same place a second time is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressDialogFragmentTest {

    /**
     * Serializable because it travels inside the parameter extra; it returns the same token and
     * uid on every call, so both additions are made as one user.
     */
    static class SignedIn implements UserInfoCallback, Serializable {
        public String getToken() {
            return "sheet-user";
        }

        public String getUid() {
            return "sheet-user";
        }

        public String getPhoneNumber() {
            return "";
        }
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * The click adds the sheet through a fragment transaction, which only commits once the main
     * looper is idled.
     */
    private static CommonAddressDialogFragment openSheet(PoiSelectActivity page) {
        page.findViewById(R.id.layout_common_address).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CommonAddressDialogFragment sheet = page.bottomListContainer.commonAddressFragment;
        assertNotNull(sheet);
        assertTrue(sheet.isAdded());
        return sheet;
    }

    /**
     * Builds the result intent the way a picker reply is expected to look: type 1 and the place
     * under "ExtraAddressResult".
     */
    private static Intent picked(RpcPoi poi) {
        AddressResult result = new AddressResult();
        result.type = 1;
        result.address = poi;
        return new Intent().putExtra("ExtraAddressResult", result);
    }

    @Test
    public void addedPlaceIsCollectedAndListedAndRefusedTwice() throws Exception {
        AppHost.start();
        AddressRepositoryTest.poiServer();
        PoiSelectParam param = com.sdk.address.address.view.PoiSelectActivityTest.param();
        param.getUserInfoCallback = new SignedIn();
        param.isShowCommonAddress = true;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AddressLauncher.getInstance(host).openPoiSelect(host, param, 7, false);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        final PoiSelectActivity page = Robolectric.buildActivity(PoiSelectActivity.class, intent).setup().get();
        idleUntil(() -> page.bottomListContainer.poiList != null);
        RpcPoi place = page.bottomListContainer.poiList.get(0);

        CommonAddressDialogFragment sheet = openSheet(page);
        // The sheet's add button starts another POI select page with addressType 1 and
        // hideHomeCompany set.
        sheet.getView().findViewById(R.id.add_common_address_layout).performClick();
        Intent pick = Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(PoiSelectActivity.class.getName(), pick.getComponent().getClassName());
        PoiSelectParam pickParam = (PoiSelectParam) pick.getSerializableExtra("ExtraAddressParam");
        assertEquals(1, pickParam.addressType);
        assertTrue(pickParam.hideHomeCompany);

        // Request code 2001 is the one the sheet expects for its picker reply; the reply is
        // delivered straight to the sheet.
        sheet.onActivityResult(2001, Activity.RESULT_OK, picked(place));
        final CommonAddressDialogFragment added = sheet;
        // The page's list of common addresses is set and the sheet is removed once the server has
        // accepted the place.
        idleUntil(() -> page.bottomListContainer.commonAddresses != null && !added.isAdded());
        assertEquals(page.getString(R.string.poi_one_address_add_common_address_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, page.bottomListContainer.commonAddresses.size());
        // Exactly one entry, and it is the added place by poi_id.
        assertEquals(place.base_info.poi_id, page.bottomListContainer.commonAddresses.get(0).base_info.poi_id);

        final CommonAddressDialogFragment again = openSheet(page);
        // A new sheet is opened, since the first one was dismissed after the addition.
        again.onActivityResult(2001, Activity.RESULT_OK, picked(place));
        idleUntil(() -> page.getString(R.string.poi_one_address_already_add).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(page.getString(R.string.poi_one_address_already_add), ShadowToast.getTextOfLatestToast());
        // On refusal the sheet stays open.
        assertTrue(again.isAdded());
    }
}
