/*
 * A simple frame holding one TextView for the poi name. Its public markerType starts as
 * TYPE_NORMAL, and HpCommonPoiMarker.add sets it for each pin.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.map.common.base.model.HpCommonPoiMarker;

/**
 * The display part of a pin: which pin style it is and the poi name it shows.
 */
public class CommonPoiSelectDisplayMarkerView extends FrameLayout {
    public HpCommonPoiMarker.MarkerType markerType = HpCommonPoiMarker.MarkerType.TYPE_NORMAL;
    private final TextView nameView;

    public CommonPoiSelectDisplayMarkerView(Context context) {
        super(context);
        nameView = new TextView(context);
        addView(nameView);
    }

    public void setPoiDisplayName(String name) {
        nameView.setText(name);
    }

    /**
     * Returns the TextView's current text, which is empty rather than null before a name is set.
     */
    public CharSequence getPoiDisplayName() {
        return nameView.getText();
    }
}
