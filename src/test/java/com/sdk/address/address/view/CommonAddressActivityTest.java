/*
 * Opens the common-address page directly with a parameter extra and walks one home address through
 * its life: empty prompt, pick, save, show, delete. Picking is done on a real address page built
 * from the intent the settings page starts for a result, and that page's result is handed back
 * with receiveResult. The home row's text view is kept across all steps, so each check reads the
 * same widget the page updates. Saving and deleting go through the stub POI server, so both waits
 * poll the looper rather than idle once.
 */
package com.sdk.address.address.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bralavan.chengxin.core.sug.UserInfoCallback;
import com.sdk.address.R;
import com.sdk.address.address.model.AddressRepositoryTest;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import com.bralavan.chengxin.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The common-address settings page: the home row opens the address page as a home picker, the
 * place picked there is saved on the POI server and shows in the home row when the page comes
 * back; delete mode removes it again.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonAddressActivityTest {

    @Test
    public void homeIsPickedSavedShownAndDeleted() throws Exception {
        // Started before the page is built, as in the other page tests.
        AppHost.start();
        AddressRepositoryTest.poiServer();
        AddressParam param = new AddressParam();
        param.getUserInfoCallback = new UserInfoCallback();
        param.city_id = 1;
        RpcPoiBaseInfo target = new RpcPoiBaseInfo();
        target.city_id = 1;
        target.lat = 39.9963;
        target.lng = 116.4806;
        param.targetAddress = target;
        // Built by hand rather than through the launcher, with the parameter under the
        // "ExtraAddressParam" extra key.
        Intent open = new Intent().setClassName("com.bralavan.chengxin", CommonAddressActivity.class.getName());
        open.putExtra("ExtraAddressParam", param);
        final CommonAddressActivity page = Robolectric.buildActivity(CommonAddressActivity.class, open).setup().get();
        // Waits until the home row exists and its text is filled, which at this point is the
        // set-home prompt.
        PoiSelectActivityTest.idleUntil(() -> page.homeAddressView != null
                && ((TextView) page.homeAddressView.findViewById(R.id.common_address_item_content)).length() > 0);
        TextView home = page.homeAddressView.findViewById(R.id.common_address_item_content);
        assertEquals(page.getString(R.string.poi_one_address_set_home), home.getText().toString());

        page.homeAddressView.performClick();
        ShadowActivity shadowPage = Shadows.shadowOf(page);
        ShadowActivity.IntentForResult picker = shadowPage.getNextStartedActivityForResult();
        assertEquals(AddressActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is started for a result with request code 101, which the returned result must
        // match.
        assertEquals(101, picker.requestCode);

        final AddressActivity address = Robolectric.buildActivity(AddressActivity.class, picker.intent).setup().get();
        // The address page receives a parameter with addressType 3 when started from the home row.
        assertEquals(3, address.addressParam.addressType);
        PoiSelectActivityTest.idleUntil(() -> address.pois != null);
        // Cleared so the next wait ends only on the result for the typed text.
        address.pois = null;
        address.headerView.searchAddressEditText.setText("望京SOHO");
        PoiSelectActivityTest.idleUntil(() -> address.pois != null && !address.pois.isEmpty());
        ListView list = address.findViewById(R.id.list_content);
        // The list carries header views, so its adapter is a wrapper; the wrapped adapter's
        // position 0 is the first place, not a header.
        PoiAddressAdapter adapter = (PoiAddressAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        adapter.getView(0, null, list).performClick();
        // Tapping a place finishes the address page with its result.
        PoiSelectActivityTest.idleUntil(address::isFinishing);
        ShadowActivity shadowAddress = Shadows.shadowOf(address);
        assertEquals(Activity.RESULT_OK, shadowAddress.getResultCode());

        // Robolectric does not deliver results between activities, so the address page's result
        // intent is handed to the settings page as the reply to the picker intent.
        shadowPage.receiveResult(picker.intent, Activity.RESULT_OK, shadowAddress.getResultIntent());
        // The home row now shows the picked place's name, taken from the first match for "望京SOHO".
        assertEquals("望京SOHO", home.getText().toString());

        // Enters edit mode directly through the listener; after that a tap on the row shows its
        // delete menu instead of opening the picker.
        page.enterEditModeListener.onClick(null);
        page.homeAddressView.performClick();
        assertTrue(page.homeAddressView.isDeleteMenuShown());
        page.homeAddressView.findViewById(R.id.common_address_item_delete).performClick();
        // Deletion goes to the server, so the prompt text returns only after the reply is handled.
        PoiSelectActivityTest.idleUntil(() -> home.getText().toString().equals(page.getString(R.string.poi_one_address_set_home)));
        assertEquals(page.getString(R.string.poi_one_address_set_home), home.getText().toString());
    }
}
