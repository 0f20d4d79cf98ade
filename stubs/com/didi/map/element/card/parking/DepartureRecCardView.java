// Stand-in for the map element SDK's departure recommendation card (com.didi.map.element.card.parking,
// not served): a plain view with its top title that the card manager shows, hides and dismisses.
package com.didi.map.element.card.parking;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class DepartureRecCardView extends FrameLayout {
    private final TextView titleView;

    public DepartureRecCardView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        addView(titleView);
    }

    private String topTitle = "";

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
        titleView.setText(topTitle);
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
