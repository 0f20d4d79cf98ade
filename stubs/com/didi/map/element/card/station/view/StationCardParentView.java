// Stand-in for the map element SDK's station entrance card (com.didi.map.element.card.station,
// not served): a plain view the card manager shows and dismisses.
package com.didi.map.element.card.station.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StationCardParentView extends FrameLayout {
    public StationCardParentView(Context context) {
        super(context);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
