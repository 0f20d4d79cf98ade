// Stand-in for the map element SDK's station entrance card (com.didi.map.element.card.station,
// not served): a plain view the card manager shows and dismisses; a tap is the entrance click.
package com.didi.map.element.card.station.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

public class StationCardParentView extends FrameLayout {
    /** Card events: a function area picked, the card expanded or folded, the entrance tapped. */
    public interface CardListener {
        void onFunctionAreaSelected(StationV2FunctionAreaList areaList, StationV2FunctionArea area);

        void onExpandChanged(boolean isExpand);

        void onEntranceClick();
    }

    private CardListener cardListener;

    public StationCardParentView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (cardListener != null) {
                cardListener.onEntranceClick();
            }
        });
    }

    public void setCardListener(CardListener cardListener) {
        this.cardListener = cardListener;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }
}
