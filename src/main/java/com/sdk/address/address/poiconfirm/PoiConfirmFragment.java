/*
 * Runs the POI confirm page over a map view that its host hands in. Once the view exists and the
 * map is ready, it builds one pin controller over that map, starts it at the caller's target place
 * or current place, and listens for the place the pin settles on. Each settled place replaces
 * confirmAddress and fills the bottom card. The card's button then returns that place as the
 * activity's result and finishes the activity. The controller is released when the view is
 * destroyed.
 */
package com.sdk.address.address.poiconfirm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallback;
import com.didi.common.map.model.LatLng;
import com.didi.map.poiconfirm.model.PoiConfirmAddress;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.sdk.address.R;
import com.sdk.address.address.poiconfirm.view.PoiConfirmBottomCardLayout;
import com.sdk.address.util.MapPaddingUtils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

/**
 * The POI confirm page's logic, over the map its activity hosts: a pin at the map's center starts
 * on the caller's target place (else the current location), names the place under it through the
 * pin controller (which asks the POI client), shows it in the bottom card, and the card's button
 * hands that place back to the caller under "poi_confirm_map_select_address".
 */
public class PoiConfirmFragment extends Fragment implements DepartureController.OnDepartureAddressChangedListener {

    /** Lets the page choose the exit animation of its next finish. */
    public interface OnExitAnimListener {
        void onExitToBottomChanged(boolean enable);
    }

    private static final String TAG = "PoiConfirmFragment";

    /**
     * Set only by newInstance. A fragment that the system recreates has this field and
     * addressParam both null, so no pin is started.
     */
    private MapView mapView;
    private AddressParam addressParam;
    private String chooseType;
    private OnExitAnimListener exitAnimListener;

    public PoiConfirmBottomCardLayout bottomCard;
    /**
     * Null until the map is ready, and null again after onDestroyView. While it is non-null, a
     * controller is live and reports to this fragment.
     */
    public DepartureController pin;
    /**
     * The last place the pin named. It is null until then, and confirm does nothing while it is
     * null.
     */
    public PoiConfirmAddress confirmAddress;

    /**
     * The map view is only kept: the host initialises it after this call, and the pin is put on
     * its map once the fragment's views exist.
     */
    public static PoiConfirmFragment newInstance(MapView mapView, AddressParam addressParam, String type) {
        PoiConfirmFragment fragment = new PoiConfirmFragment();
        fragment.mapView = mapView;
        fragment.addressParam = addressParam;
        // chooseType goes to the pin twice: as its operation and in its first forced task.
        fragment.chooseType = type;
        return fragment;
    }

    public void setOnExitAnimListener(OnExitAnimListener listener) {
        exitAnimListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here; the fragment manager adds the returned
        // view.
        return inflater.inflate(R.layout.poi_one_address_poi_confirm_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bottomCard = view.findViewById(R.id.poi_confirm_bottom_card);
        // The card gets the param before any place arrives.
        bottomCard.setmParam(addressParam);
        // Nothing to confirm until the pin has named a place.
        bottomCard.setBottomCardButtonState(false);
        bottomCard.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
        // A fragment rebuilt by the system has lost its host's map view and param.
        if (mapView == null || addressParam == null) {
            return;
        }
        // The map may become ready after this method returns, so the pin is built in the callback
        // and not here.
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(Map map) {
                startPin(map);
            }
        });
    }

    private void startPin(final Map map) {
        // The callback can arrive after the fragment is detached, or more than once. In either
        // case no second controller is built.
        if (!isAdded() || pin != null) {
            return;
        }
        final Context context = getContext();
        // Built once and captured, so the controller's model returns the same param object on
        // every call.
        final PoiSelectParam selectParam = toSelectParam(addressParam);
        pin = new DepartureController(new IDepartureParamModel() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public Map getMap() {
                return map;
            }

            @Override
            public PoiSelectParam getPoiSelectParam() {
                return selectParam;
            }
        });
        pin.setCallerIdAndExtendParams(addressParam.callerId, addressParam.extendParams);
        pin.setOperation(chooseType);
        // Registered before the first task, so the first result reaches onDepartureAddressChanged.
        pin.addDepartureAddressChangedListener(this);

        // The target place wins over the current location. For example, with both set, the pin
        // starts on the target's lat and lng.
        RpcPoiBaseInfo start = addressParam.targetAddress != null ? addressParam.targetAddress : addressParam.currentAddress;
        if (start == null) {
            // No place to start from: the card says so and the user drags the map to pick one.
            PoiLog.log(TAG, "no start place");
            // The listener stays registered, so a pin place reported later still fills the card
            // and replaces this message.
            bottomCard.setBottomCardDisableState(getString(R.string.poi_one_address_poi_confirm_failed));
            return;
        }
        // Centers the pin on the start place, passing chooseType and the default map padding.
        pin.forcePerformTask(true, chooseType, new LatLng(start.lat, start.lng), null,
                MapPaddingUtils.getDefaultPadding(context));
    }

    /**
     * Copies the address param's request fields into a new select param. Two names differ between
     * the classes (coordinate_type becomes coordinateType, extendParams becomes extendParam), so
     * any new field has to be mapped here by hand.
     */
    private static PoiSelectParam toSelectParam(AddressParam param) {
        PoiSelectParam selectParam = new PoiSelectParam();
        selectParam.addressType = param.addressType;
        selectParam.city_id = param.city_id;
        selectParam.productid = param.productid;
        selectParam.accKey = param.accKey;
        selectParam.mapType = param.mapType;
        selectParam.coordinateType = param.coordinate_type;
        selectParam.isGlobalRequest = param.isGlobalRequest;
        selectParam.currentAddress = param.currentAddress;
        selectParam.callerId = param.callerId;
        selectParam.extendParam = param.extendParams;
        selectParam.getUserInfoCallback = param.getUserInfoCallback;
        return selectParam;
    }

    /** The pin has settled on a place: it becomes the one to confirm. */
    @Override
    public void onDepartureAddressChanged(DepartureAddress address) {
        // A null place, a place without a POI, or a callback after the card is gone leaves the
        // previous confirmAddress untouched.
        if (address == null || address.getAddress() == null || bottomCard == null) {
            return;
        }
        PoiLog.log(TAG, "pin place: %s", address.getDepartureDisplayName());
        // Replaces any earlier place, so the button always confirms the latest pin result.
        confirmAddress = new PoiConfirmAddress(address.getAddress(), address.getDepartureDisplayName());
        bottomCard.setBottomCardAddress(confirmAddress);
    }

    private void confirm() {
        Activity activity = getActivity();
        // A click before the first pin place, or after the activity is gone, is ignored.
        if (activity == null || confirmAddress == null) {
            return;
        }
        RpcPoi poi = confirmAddress.getPoi();
        Intent data = new Intent();
        // The caller reads the place under this key.
        data.putExtra("poi_confirm_map_select_address", poi);
        // The result is set before finish so it is delivered when the page closes.
        activity.setResult(Activity.RESULT_OK, data);
        // A confirmed place leaves to the right; only going back slides the page down.
        if (exitAnimListener != null) {
            // Tells the host to use the non-bottom exit before finish runs its transition.
            exitAnimListener.onExitToBottomChanged(false);
        }
        activity.finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pin != null) {
            // The listener is removed before stop so that no place arrives during teardown.
            // Setting pin to null lets startPin build a new controller if the view is recreated.
            pin.removeDepartureAddressChangedListener(this);
            pin.stop();
            pin = null;
        }
    }
}
