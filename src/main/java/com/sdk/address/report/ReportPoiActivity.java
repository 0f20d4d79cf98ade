/*
 * Reads the page param and a place list from the launching intent and shows one row per place
 * name. A tap opens the wrong-address report for that place and finishes.
 */
package com.sdk.address.report;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.didi.sdk.keyreport.ReportEntry;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * Lists the addresses the search showed ("addresses") so the user picks the wrong one, then
 * opens the wrong-address report for it with the page's search context ("param").
 */
public class ReportPoiActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final AddressParam param = (AddressParam) getIntent().getSerializableExtra("param");
        final ArrayList<RpcPoi> pois = (ArrayList<RpcPoi>) getIntent().getSerializableExtra("addresses");
        final ArrayList<String> names = new ArrayList<String>();
        if (pois != null) {
            for (RpcPoi poi : pois) {
                // A null place, or one without base info, still gets a row with empty text, so row
                // positions stay aligned with indices in pois.
                names.add(poi != null && poi.base_info != null ? poi.base_info.displayname : "");
            }
        }
        ListView listView = new ListView(this);
        listView.setAdapter(new ReportReasonAdapter(this, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes pois directly; this holds because names was filled in the same
                // order with exactly one entry per element of pois.
                AddressReporter.openReportPage(ReportPoiActivity.this, param,
                        ReportEntry.DetailPageType.TYPE_WRONG_ADDRESS, pois.get(position));
                // finish removes this picker from the back stack, so returning from the report
                // does not land here again.
                finish();
            }
        });
        setContentView(listView);
    }
}
