/*
 * Builds the city page in code: a header with a query box above a container that holds one
 * CityFragment. Every change to the query reruns the fragment's filter. A tapped city is broadcast
 * locally and returned as the activity result in the same intent, and then the page closes. The
 * back button closes the page without setting a result.
 */
package com.sdk.address.city.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sdk.address.city.CityParam;
import com.sdk.address.city.store.CityTypeRegistry;
import com.sdk.address.city.widget.CityHeaderView;
import com.sdk.poibase.model.city.RpcCity;

/**
 * The city page: a query box over the city list. The chosen city goes back as the result
 * ("city") and as the inner broadcast the launcher waits for before opening the address page.
 */
public class CityActivity extends FragmentActivity {

    private CityFragment cityFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The param may be absent; a null param means the top tab is shown.
        CityParam cityParam = (CityParam) getIntent().getSerializableExtra("ExtraCityParam");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        CityHeaderView headerView = new CityHeaderView(this);
        root.addView(headerView);
        FrameLayout listLayout = new FrameLayout(this);
        // A generated id lets the fragment transaction find this container.
        listLayout.setId(View.generateViewId());
        // A height of 0 with a weight of 1 lets the list take all the space under the header.
        root.addView(listLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        cityFragment = new CityFragment();
        cityFragment.setNeedDisplayCityTopTab(cityParam == null || cityParam.isDisplayTopCityTab);
        cityFragment.setCitySelectedListener(new CityFragment.CitySelectedListener() {
            @Override
            public void onCitySelected(RpcCity city) {
                // One intent serves both paths, so the broadcast receiver and the activity result
                // read the city from the same "city" extra.
                Intent data = new Intent("sdk_address_city_selected_action_for_inner");
                data.putExtra("city", city);
                LocalBroadcastManager.getInstance(CityActivity.this).sendBroadcast(data);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        headerView.addQueryTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The type read from the registry is passed back to filterView, which stores it
                // again, so filtering leaves the type unchanged.
                cityFragment.filterView(CityTypeRegistry.getAddressType(), s.toString());
            }
        });
        headerView.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Allowing state loss keeps the commit from throwing if the state was already saved.
        getSupportFragmentManager().beginTransaction().replace(listLayout.getId(), cityFragment)
                .commitAllowingStateLoss();
    }
}
