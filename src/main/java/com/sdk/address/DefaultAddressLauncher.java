/*
 * Opens the address search, POI select, destination confirm, POI confirm and city pages with
 * startActivityForResult, from an activity or a fragment. Each call packs its param under
 * "ExtraAddressParam" ("ExtraCityParam" for the city page); most also add the optional theme and,
 * when asked, CLEAR_TOP|SINGLE_TOP, then set an entry animation. Opening the address page first
 * checks for a city. Without one, selectCityThen registers a local broadcast receiver, opens the
 * city page with request code 1112, and on a selection fills the param and continues to the
 * address page. One static pending receiver is shared by all instances, so starting a new city
 * selection drops the previous one's listener.
 */
package com.sdk.address;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.view.AddressActivity;
import com.sdk.address.city.CityParam;
import com.sdk.address.city.store.CityTypeRegistry;
import com.sdk.address.city.view.CityActivity;
import com.sdk.address.util.AddressParamValidator;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.concurrent.Executor;

public class DefaultAddressLauncher implements AddressLauncher2 {

    /**
     * Optional page theme. When it is null, no "extraTheme" extra is added and POI select falls
     * back to the default right-in animation.
     */
    private DidiAddressTheme theme;

    /**
     * Receiver of the city selection still waiting for a broadcast, if any.
     */
    private static BroadcastReceiver pendingCityReceiver;

    public Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    /**
     * Package-private constructors; the no-argument one builds a launcher with no theme.
     */
    DefaultAddressLauncher() {
        this(null);
    }

    DefaultAddressLauncher(DidiAddressTheme theme2) {
        this.theme = theme2;
    }

    @Override
    public void openAddress(Activity activity, AddressParam addressParam, int i) throws AddressException {
        // Always asks for CLEAR_TOP|SINGLE_TOP on the address page.
        openAddressChecked(activity, addressParam, i, true);
    }

    @Override
    public void openAddressChecked(final Activity activity, final AddressParam addressParam, final int i, final boolean z) throws AddressException {
        if (activity == null)
            return;
        // Without a usable city the launch is deferred into the CityChosen callback, and this
        // method returns right after the city page is started.
        if (needsCity(addressParam)) {
            selectCityThen(activity, addressParam, new CityChosen() {
                @Override
                public void open() throws AddressException {
                    launchAddressActivity(activity, addressParam, i, z);
                }
            });
        } else {
            launchAddressActivity(activity, addressParam, i, z);
        }
    }

    /**
     * Fragment side of openAddressChecked: the result returns to the fragment, and without a
     * valid city the city page opens first from the fragment's activity.
     */
    public void openAddressFromFragment(final Fragment fragment, final AddressParam addressParam, final int i, final boolean z) throws AddressException {
        // Also returns when the fragment has no activity, since the city page and the address page
        // animation both go through it.
        if (fragment == null || fragment.getActivity() == null)
            return;
        if (needsCity(addressParam)) {
            selectCityThen(fragment.getActivity(), addressParam, new CityChosen() {
                @Override
                public void open() throws AddressException {
                    launchAddressFromFragment(fragment, addressParam, i, z);
                }
            });
        } else {
            launchAddressFromFragment(fragment, addressParam, i, z);
        }
    }

    /**
     * True when any city check fails. For example, city_id 0 gives true; city_id 5 with
     * targetAddress null gives true; city_id 5 with targetAddress.city_id 5 gives false. A null
     * addressParam throws NullPointerException here.
     */
    private static boolean needsCity(AddressParam addressParam) {
        return addressParam.city_id < 1 || addressParam.targetAddress == null || addressParam.targetAddress.city_id < 1;
    }

    /**
     * Deferred launch run once the city has been filled in; it passes on the launch's
     * AddressException.
     */
    private interface CityChosen {
        void open() throws AddressException;
    }

    /**
     * No valid city yet: let the user pick one first, then fill the same AddressParam object the
     * caller passed in with it and open the page.
     */
    private void selectCityThen(final Activity activity, final AddressParam addressParam, final CityChosen then) {
        // Captures activity, addressParam and then; it unregisters itself on its first matching
        // broadcast, so it acts at most once.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            // Runs on the main thread once a city is chosen.
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && "sdk_address_city_selected_action_for_inner".equals(intent.getAction())) {
                    // Unregisters before reading the city, so an ignored or failing selection
                    // still leaves no receiver behind. It clears the shared slot only if no newer
                    // selection has replaced it.
                    LocalBroadcastManager.getInstance(activity).unregisterReceiver(this);
                    if (pendingCityReceiver == this)
                        pendingCityReceiver = null;
                    try {
                        RpcCity rpcCity = (RpcCity) intent.getSerializableExtra("city");
                        // A missing city or a cityId below 1 opens nothing; accepted ids meet the
                        // same bound of at least 1 that needsCity checks.
                        if (rpcCity != null && rpcCity.cityId >= 1) {
                            RpcPoiBaseInfo info = new RpcPoiBaseInfo();
                            info.lat = rpcCity.lat;
                            info.lng = rpcCity.lng;
                            info.city_id = rpcCity.cityId;
                            info.city_name = rpcCity.name;
                            // Writes into the caller's own AddressParam, so the caller sees the
                            // chosen city, and both city_id fields hold the picked id before the
                            // deferred launch.
                            addressParam.targetAddress = info;
                            addressParam.city_id = info.city_id;
                            then.open();
                        }
                    } catch (Exception e) {

                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("sdk_address_city_selected_action_for_inner");
        // Registered before the city page opens so the selection broadcast is not missed; if
        // none is ever sent, the receiver stays registered until the next city selection starts.
        if (pendingCityReceiver != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(pendingCityReceiver);
        // Static, so this slot is shared by every launcher instance, and only the latest
        // selection's receiver stays live.
        pendingCityReceiver = broadcastReceiver;
        LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);

        CityTypeRegistry.setAddressType(addressParam.addressType);
        CityParam cityParam = new CityParam();
        // A fontScale of 0.0 counts as unset and leaves CityParam's own value.
        if (addressParam.fontScale != 0.0f)
            cityParam.fontScale = addressParam.fontScale;
        cityParam.isDisplayTopCityTab = false;
        // Fixed request code 1112 for the city page, which openCity assigns to requestCode again.
        // This launcher learns the choice from the broadcast above.
        cityParam.requestCode = 1112;
        openCity(activity, cityParam, 1112);
    }

    /**
     * Starts the address page from activity; openAddressChecked calls it directly or after a city
     * is chosen.
     */
    public void launchAddressActivity(Activity activity, AddressParam addressParam, int i, boolean z) throws AddressException {
        // Validation runs first, so if it throws AddressException no page is started.
        AddressParamValidator.validate(addressParam);
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        // With z set, an AddressActivity already in the task is reused: activities above it are
        // cleared and it receives the intent in onNewIntent, so no second copy is created.
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, i);
        // Bottom-in entry with no exit animation; it must follow startActivityForResult to apply
        // to that transition.
        activity.overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    /**
     * Same as launchAddressActivity but started through the fragment, so the result arrives in the
     * fragment's onActivityResult. The fragment must have an activity.
     */
    public void launchAddressFromFragment(Fragment fragment, AddressParam addressParam, int i, boolean z) throws AddressException {
        AddressParamValidator.validate(addressParam);
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, i);
        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_bottom_in, 0);
    }

    @Override
    public void openPoiSelect(Activity activity, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException {
        // Unlike the address flow, POI select needs no city and does not validate its param.
        if (activity == null)
            return;
        launchPoiSelectActivity(activity, poiSelectParam, i, z);

    }

    @Override
    public void openPoiSelectFromFragment(Fragment fragment, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException {
        // A fragment that is not added has no host to start an activity from, so nothing opens.
        if (fragment == null || fragment.isAdded() == false) {
            return;
        }
        launchPoiSelectFromFragment(fragment, poiSelectParam, i, z);
    }

    @Override
    public void openDestinationConfirm(Activity activity, PoiSelectParam poiSelectParam, int i, String chooseType, String destinationMode) {
        if (activity == null)
            return;
        // Started by class name, with no theme and no reuse flags. The choose type and destination
        // mode go in as separate extras.
        Intent intent = new Intent().setClassName(activity, "com.sdk.address.address.confirm.destination.DestinationConfirmActivity");
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        intent.putExtra("map_choose_type_param", chooseType);
        intent.putExtra("map_destination_mode_param", destinationMode);
        activity.startActivityForResult(intent, i);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Opens the POI confirm page: a pin on the map starting at the param's target place (else its
     * current location); the confirmed place comes back under "poi_confirm_map_select_address".
     */
    public void openPoiConfirm(Activity activity, AddressParam addressParam, int i, String chooseType) {
        if (activity == null)
            return;
        // Passes an AddressParam, not a PoiSelectParam, under the same "ExtraAddressParam" key.
        Intent intent = new Intent().setClassName(activity, "com.sdk.address.address.poiconfirm.PoiConfirmSelectActivity");
        intent.putExtra("ExtraAddressParam", addressParam);
        intent.putExtra("map_choose_type_param", chooseType);
        activity.startActivityForResult(intent, i);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    private void launchPoiSelectActivity(Activity activity, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException {
        Intent intent = new Intent().setClassName(activity, "com.sdk.address.address.view.PoiSelectActivity");
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        // status_bar_transparent_listener is always passed as false.
        intent.putExtra("status_bar_transparent_listener", false);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        activity.startActivityForResult(intent, i);
        // A theme supplies both the enter and exit animations; without one, the page enters from
        // the right with no exit animation.
        if (theme != null) {
            activity.overridePendingTransition(theme.enterPageAnim, theme.exitPageAnim);
        } else {
            activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    private void launchPoiSelectFromFragment(Fragment fragment, PoiSelectParam poiSelectParam, int i, boolean z) throws AddressException {
        Intent intent = new Intent().setClassName(fragment.getActivity(), "com.sdk.address.address.view.PoiSelectActivity");
        intent.putExtra("ExtraAddressParam", poiSelectParam);
        intent.putExtra("status_bar_transparent_listener", false);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        fragment.startActivityForResult(intent, i);
        if (theme != null) {
            fragment.getActivity().overridePendingTransition(theme.enterPageAnim, theme.exitPageAnim);
        } else {
            fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_right_in, 0);
        }
    }

    /**
     * Like launchAddressActivity, but it skips the city check and the null check on activity. It
     * also hands rpcRecSug to the address page under "rec_sug_result" and enters from the right,
     * not the bottom.
     */
    public void openAddressWithRecSug(final Activity activity, final AddressParam addressParam, int i, boolean z, RpcRecSug rpcRecSug) throws AddressException {
        AddressParamValidator.validate(addressParam);
        Intent intent = new Intent(activity, AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("rec_sug_result", rpcRecSug);
        activity.startActivityForResult(intent, i);

        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Fragment form of openAddressWithRecSug. It also puts request code i in
     * "poi_confirm_to_sug_request_code_extra", which the activity form does not.
     */
    public void openAddressFromFragmentWithRecSug(final Fragment fragment, final AddressParam addressParam, int i, boolean z, RpcRecSug rpcRecSug) throws AddressException {
        AddressParamValidator.validate(addressParam);
        Intent intent = new Intent(fragment.getActivity(), AddressActivity.class);
        intent.putExtra("ExtraAddressParam", addressParam);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        intent.putExtra("poi_confirm_to_sug_request_code_extra", i);
        intent.putExtra("rec_sug_result", rpcRecSug);
        fragment.startActivityForResult(intent, i);

        fragment.getActivity().overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Always asks for CLEAR_TOP|SINGLE_TOP.
     */
    public void openCity(Activity activity, CityParam cityParam, int i) {
        openCityForResult(activity, cityParam, i, true);
    }

    public void openCityForResult(Activity activity, CityParam cityParam, int i, boolean z) {
        if (activity == null)
            return;
        // Overwrites the caller's requestCode with i, so the param sent to the city page matches
        // the code its result comes back under; selectCityThen, for example, passes 1112 both
        // ways.
        cityParam.requestCode = i;
        activity.startActivityForResult(buildCityIntent(activity, cityParam, z), i);
        activity.overridePendingTransition(R.anim.poi_one_address_right_in, 0);
    }

    /**
     * Shared by the city openers: puts cityParam under "ExtraCityParam", adds the optional theme,
     * and adds the reuse flags when z is true.
     */
    private Intent buildCityIntent(Activity activity, CityParam cityParam, boolean z) {
        Intent intent = new Intent(activity, CityActivity.class);
        intent.putExtra("ExtraCityParam", cityParam);
        if (theme != null)
            intent.putExtra("extraTheme", theme);
        if (z) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        return intent;
    }
}
