/*
 * Shows a settings screen with two fixed rows, home and company, filled from a list handed to
 * showCommonPoiList or showEmptyView. onCreate reads an AddressParam and a theme from the
 * launching Intent, closes at once if the param is missing, builds the presenter, and wires each
 * row's click and delete listeners before loading content. A row click either toggles that row's
 * delete menu or opens the address picker with a cloned param typed 3 or 4, and a successful pick
 * returns through onActivityResult to the presenter. Edit mode is state shared by both rows: the
 * toolbar menu swaps between enterEditModeListener and exitEditModeListener, flipping both rows'
 * delete state together.
 */
package com.sdk.address.address.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.address.AddressLauncher;
import com.sdk.address.R;
import com.sdk.address.address.AddressException;
import com.sdk.address.address.DidiAddressTheme;
import com.sdk.address.address.presenter.AddressQueryListener;
import com.sdk.address.address.presenter.CommonAddressPresenter;
import com.sdk.address.address.widget.CommonAddressItemView;
import com.sdk.address.fastframe.BaseActivity;
import com.sdk.address.fastframe.CollectionUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.PoiDebugLog;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * 常用地址设置页
 */
public class CommonAddressActivity extends BaseActivity implements CommonPoiView {
    /**
     * Optional; when present, only its default background color is used.
     */
    private DidiAddressTheme theme;
    private ViewGroup contentLayout;

    //常用地址
    public CommonAddressItemView homeAddressView;
    public CommonAddressItemView companyAddressView;
    /**
     * Last list passed to showCommonPoiList; loadContentView reuses it instead of asking the
     * presenter when a saved state exists.
     */
    private ArrayList<RpcCommonPoi> commonAddresses;

    //数据层
    public AddressQueryListener presenter;
    public AddressParam addressParam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.poi_one_address_activity_common_address);
        setToolbarVisibility(View.VISIBLE);
        setTitle(getString(R.string.poi_one_address_setting));

        Intent intent = getIntent();
        if (intent != null) {
            // Either extra may be absent, leaving its field null; only a null addressParam stops
            // the screen.
            addressParam = (AddressParam) intent.getSerializableExtra("ExtraAddressParam");
            theme = (DidiAddressTheme) intent.getSerializableExtra("extraTheme");
        }
        PoiDebugLog.log("map-address",
                "CommonAddressActivity--onCreate--mAddressParam == null ==" + (addressParam == null));

        //非法性判断
        if (addressParam == null) {
            // Calls the parent finish directly, so the right-out transition added in this class's
            // finish is not applied on this early exit.
            super.finish();
            return;
        }

        // Set on the shared param before any row clones it, so every picker launch and presenter
        // call made later sees showSelectCity as true.
        addressParam.showSelectCity = true;
        // The activity fills two constructor arguments, once as itself and once as the
        // CommonPoiView; the flag comes from addressParam.isGlobalRequest, which is non-null by
        // this point.
        presenter = new CommonAddressPresenter(
                this,
                this,
                addressParam != null && addressParam.isGlobalRequest);

        contentLayout = (ViewGroup) findViewById(R.id.layout_content);
        if (theme != null) {
            contentLayout.setBackgroundColor(theme.defaultBackgroundColor);
        }

        //家
        homeAddressView = (CommonAddressItemView) findViewById(R.id.commonaddress_home);
        // Both rows start collapsed and out of delete mode until showCommonPoiList marks a saved
        // entry expandable.
        homeAddressView.setExpandable(false);
        homeAddressView.setDeleteState(false);
        homeAddressView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: an open delete menu is closed first, a row in delete state
                // opens its menu, and only otherwise is the picker opened, so a tap in edit mode
                // never launches the picker.
                if (homeAddressView.isDeleteMenuShown()) {
                    homeAddressView.hideDeleteMenu();
                } else if (homeAddressView.getDeleteState()) {
                    homeAddressView.showDeleteMenu();
                } else {
                    AddressParam tempParam = addressParam.clone();
                    // 3: home
                    tempParam.addressType = 3;
                    // Type 3 matches the type == 3 check in showCommonPoiList, and request code
                    // 101 is one of the two codes onActivityResult handles.
                    try {
                        AddressLauncher.getInstance(CommonAddressActivity.this)
                                .openAddress(CommonAddressActivity.this, tempParam, 101);
                    } catch (AddressException e) {
                        // A failure to open the picker is only printed; the row stays unchanged.
                        e.printStackTrace();
                    }
                }
            }
        });
        homeAddressView.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete tap hands the presenter a param typed 3 together with the home label
                // string.
                AddressParam tempParam = addressParam.clone();
                tempParam.addressType = 3;
                presenter.showError(tempParam, getString(R.string.poi_one_address_home_param));
            }
        });

        //公司
        companyAddressView = (CommonAddressItemView) findViewById(R.id.commonaddress_company);
        companyAddressView.setExpandable(false);
        companyAddressView.setDeleteState(false);
        companyAddressView.setDragClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (companyAddressView.isDeleteMenuShown()) {
                    companyAddressView.hideDeleteMenu();
                } else if (companyAddressView.getDeleteState()) {
                    companyAddressView.showDeleteMenu();
                } else {
                    AddressParam tempParam = addressParam.clone();
                    // 4: company
                    tempParam.addressType = 4;
                    // Same flow as the home row, with type 4 and request code 102.
                    try {
                        AddressLauncher.getInstance(CommonAddressActivity.this)
                                .openAddress(CommonAddressActivity.this, tempParam, 102);
                    } catch (AddressException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        companyAddressView.setDeleteClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddressParam tempParam = addressParam.clone();
                tempParam.addressType = 4;
                presenter.showError(tempParam, getString(R.string.poi_one_address_company_param));
            }
        });

        //设置内容
        loadContentView(savedInstanceState);
    }

    @Override
    public void loadContentView(Bundle savedInstanceState) {
        // A fresh start fetches the list through the presenter; a recreated activity redraws from
        // the commonAddresses field instead.
        if (savedInstanceState == null) {
            presenter.showCommonAddresses(addressParam);
        } else {
            showCommonPoiList(commonAddresses);
        }
    }

    @Override
    public void showCommonPoiList(ArrayList<RpcCommonPoi> commonAddresses) {
        // The menu is cleared first and only added back below when the list holds a home or
        // company entry, so a null or empty list leaves no delete menu.
        setSingleMenu(null, null);

        this.commonAddresses = commonAddresses;
        //默认的
        RpcCommonPoi tempSearchPoi = new RpcCommonPoi();
        tempSearchPoi.name = getString(R.string.poi_one_address_home);
        tempSearchPoi.displayName = getString(R.string.poi_one_address_set_home);
        homeAddressView.setCommonAddress(tempSearchPoi);
        homeAddressView.setExpandable(false);
        homeAddressView.setDeleteState(false);

        tempSearchPoi = new RpcCommonPoi();
        tempSearchPoi.name = getString(R.string.poi_one_address_company);
        tempSearchPoi.displayName = getString(R.string.poi_one_address_set_company);
        companyAddressView.setCommonAddress(tempSearchPoi);
        companyAddressView.setExpandable(false);
        companyAddressView.setDeleteState(false);

        //实际的
        PoiDebugLog.log("map-address",
                "CommonAddressActivity--updateCommonAddress--!CollectionUtil.isEmpty(commonAddresses) ==" + !CollectionUtil.isEmpty(commonAddresses));
        if (!CollectionUtil.isEmpty(commonAddresses)) {
            // Null entries and types other than 3 and 4 are skipped, and a later entry of the same
            // type replaces an earlier one; for example, a list of a type 4 entry, null, then a
            // type 3 entry fills company, then home, setting the delete menu twice.
            for (RpcCommonPoi temp : commonAddresses) {
                //Home
                if (temp != null && temp.type == 3) {
                    // Overwrites the name on the list item itself, the same object kept in
                    // commonAddresses.
                    temp.name = getString(R.string.poi_one_address_home);
                    homeAddressView.setCommonAddress(temp);
                    homeAddressView.setExpandable(true);

                    //editMenu
                    setSingleMenu(getString(R.string.poi_one_address_delete), enterEditModeListener);
                } else if (temp != null && temp.type == 4) {
                    temp.name = getString(R.string.poi_one_address_company);
                    companyAddressView.setCommonAddress(temp);
                    companyAddressView.setExpandable(true);

                    //editMenu
                    setSingleMenu(getString(R.string.poi_one_address_delete), enterEditModeListener);
                }
            }
        }
    }

    /**
     * Nothing to show (no param, or the list could not be loaded): the two rows as placeholders.
     */
    @Override
    public void showEmptyView() {
        // Null takes the same path as an empty list: placeholders only and no menu.
        showCommonPoiList(null);
    }

    /**
     * Turns the menu into finish and puts both rows in delete state, so later row taps open delete
     * menus.
     */
    public View.OnClickListener enterEditModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.poi_one_address_finish), exitEditModeListener);
            homeAddressView.setDeleteState(true);
            companyAddressView.setDeleteState(true);
        }
    };

    /**
     * Reverses enterEditModeListener: menu back to delete, both rows out of delete state.
     */
    public View.OnClickListener exitEditModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setSingleMenu(getString(R.string.poi_one_address_delete), enterEditModeListener);
            homeAddressView.setDeleteState(false);
            companyAddressView.setDeleteState(false);
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Adds the exit animation to every finish that goes through this override.
        overridePendingTransition(0, R.anim.poi_one_address_right_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (data != null && Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 101:
                case 102:
                    // Both request codes are handled alike, passing the original addressParam
                    // rather than a typed clone, so the presenter receives no row type here.
                    presenter.hideCommonAddresses(addressParam);
                    break;
            }
        }
    }
}
