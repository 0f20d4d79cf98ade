/*
 * Shows the user's common addresses in a bottom sheet and lets them add one. newInstance stores
 * the list and the PoiSelectParam in the arguments; onCreate reads them back and builds a PoiApi;
 * onCreateView lays out either an empty tip or the list. Tapping the add row opens the address
 * picker with request code 2001. onActivityResult sends the chosen poi to addCollection and, on
 * success, tells the listener the list changed and closes the sheet. Tapping a row hands that
 * RpcPoi to the listener without closing.
 */
package com.sdk.address.commmomaddress.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.sdk.util.ToastHelper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.AddressResult;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.address.util.DensityUtil;
import com.sdk.poibase.PoiApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.PoiCallback;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.collection.AddCollection;

import java.io.IOException;
import java.util.ArrayList;

public class CommonAddressDialogFragment extends BottomSheetDialogFragment {

    public ArrayList<RpcPoi> addresses;
    public RecyclerView listView;
    private TextView tipsView;
    private LinearLayout addLayout;
    private CommonAddressAdapter adapter;
    public PoiSelectParam param;
    private PoiApi manager;

    /**
     * Both values go in as Serializable arguments so a recreated fragment can read them again; the
     * keys must match those read in onCreate.
     */
    public static CommonAddressDialogFragment newInstance(ArrayList<RpcPoi> list, PoiSelectParam param) {
        CommonAddressDialogFragment fragment = new CommonAddressDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable("common_address_list", list);
        args.putSerializable("param_common_address", param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
        if (getArguments() != null) {
            addresses = (ArrayList<RpcPoi>) getArguments().getSerializable("common_address_list");
            param = (PoiSelectParam) getArguments().getSerializable("param_common_address");
        }
        // With no param the sheet is dismissed, but the factory call below still runs and gets
        // false for the global flag.
        if (param == null) {
            dismiss();
        }
        manager = PoiBaseApiFactory.create(getContext(), param != null && param.isGlobalRequest);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_common_address, container, false);
        initViews(view);
        return view;
    }

    /**
     * Set by the host after newInstance. It is not kept in the arguments, so a recreated fragment
     * has no listener until the host sets it again.
     */
    public CommonAddressListener listener;

    public interface CommonAddressListener {

        /**
         * 列表数据变化后的回调
         */
        void onListChanged();

        /**
         * 列表item被点击后的回调
         */
        void onAddressSelected(RpcPoi selectedPoi);

    }

    private void initViews(View view) {

        tipsView = view.findViewById(R.id.add_common_address_tips);
        addLayout = view.findViewById(R.id.add_common_address_layout);
        tipsView = view.findViewById(R.id.add_common_address_tips);
        listView = view.findViewById(R.id.common_address_list_view);
        boolean isEmpty = CollectionUtil.isEmpty(addresses);
        // A null or empty list shows the tip and hides the list; otherwise the reverse.
        tipsView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // Posting runs the check after a layout pass, when the list has a real height. A list
        // taller than 198dp is capped at 198dp so it scrolls inside the sheet; the cast assumes
        // the list's parent is a LinearLayout.
        listView.post(new Runnable() {
            @Override
            public void run() {
                int maxHeight = DensityUtil.dip2px(getContext(), 198.0F);
                if (listView.getHeight() > DensityUtil.dip2px(getContext(), 198.0F)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) listView.getLayoutParams();
                    params.height = maxHeight;
                    listView.setLayoutParams(params);
                }
            }
        });

        view.findViewById(R.id.cancel_add_common_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the launch when the fragment is detached or its activity is finishing,
                // since the picker is started from this fragment's context.
                if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                try {
                    PoiSelectParam copy = param.clone();
                    copy.hideHomeCompany = true;
                    copy.addressType = 1;
                    copy.callerId = "manta";
                    copy.searchHint =  getContext().getResources().getString(R.string.poi_one_address_set_common_address);
                    // Request code 2001 is the one onActivityResult checks. An AddressException
                    // from the launcher is only printed, so the tap has no visible effect.
                    AddressLauncher.getInstance(getContext()).openPoiSelectFromFragment(CommonAddressDialogFragment.this, copy, 2001, false);
                } catch (AddressException ex) {
                    ex.printStackTrace();
                }
            }
        });

        adapter = new CommonAddressAdapter(this, getContext(), addresses);
        adapter.listener = new CommonAddressAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Checks the position against addresses, the same list the adapter shows, so a
                // click cannot index past its end.
                if (CollectionUtil.isEmpty(addresses) || position < 0 || position >= addresses.size()) {
                    return;
                }
                if (listener != null) {
                    listener.onAddressSelected(addresses.get(position));
                }
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(view.getContext(),
                LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the picker launched with 2001 is handled. Other request
        // codes, a cancel, missing data or a missing AddressResult all end here without sending a
        // request.
        if (requestCode != 2001 || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        AddressResult result = (AddressResult) data.getSerializableExtra("ExtraAddressResult");
        if (result == null) {
            return;
        }
        // The param from the arguments, not the copy given to the picker, is sent along with the
        // chosen poi.
        addCommonAddress(param, result.address, new PoiCallback<AddCollection>() {
            @Override
            public void onSuccess(AddCollection addCollection) {
                if (addCollection == null) {
                    ToastHelper.showShortInfo(getContext(), R.string.poi_one_address_add_common_address_failure);
                    return;
                }
                // A nonzero errno means the add was refused: 15 shows the already-added toast, 14
                // the limit toast, and any other value the generic failure. The sheet stays open
                // in each of these cases.
                if (0 != (int) (addCollection.errno)) {
                    if (15 == (int) (addCollection.errno)) {
                        //toast already
                        ToastHelper.showShortInfo(getContext(), R.string.poi_one_address_already_add);
                    } else if (14 == (int) (addCollection.errno)) {
                        ToastHelper.showShortInfo(getContext(), R.string.poi_one_address_add_limit);
                    } else {
                        ToastHelper.showShortInfo(getContext(), R.string.poi_one_address_add_common_address_failure);
                    }
                    return;
                }
                // Only on errno 0 is the listener told of the change, after which the sheet
                // closes.
                if (listener != null) {
                    listener.onListChanged();
                }
                ToastHelper.showShortInfo(getContext(), R.string.poi_one_address_add_common_address_success);
                dismiss();
            }

            @Override
            public void onFailure(IOException e) {
                // A request failure shows the failure text in the error toast style and leaves the
                // sheet open.
                ToastHelper.showShortError(getContext(), R.string.poi_one_address_add_common_address_failure);
            }
        });
    }

    /**
     * 添加常用地点
     */
    private void addCommonAddress(PoiSelectParam param, RpcPoi poi, PoiCallback<AddCollection> cb) {
        manager.addCollection(param, poi, cb);
    }

}
