// Stand-in for the map element SDK's departure recommendation card (com.didi.map.element.card.parking,
// not served): a plain view the card manager shows, hides and dismisses.
package com.didi.map.element.card.parking;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class DepartureRecCardView extends FrameLayout {
    public DepartureRecCardView(Context context) {
        super(context);
    }

    private String topTitle = "";

    public String getTopTitle() {
        return topTitle;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
