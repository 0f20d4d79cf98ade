package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 上车点推荐卡片
 */
public class DepartureRecCard {

    private static DepartureRecCard instance;

    private DepartureRecCard() {
    }

    public static DepartureRecCard getInstance() {
        if (instance == null) {
            instance = new DepartureRecCard();
        }
        return instance;
    }

    public View cardView;
    private ObjectAnimator animator;

    public void dismiss() {
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        if (animator != null) {
            animator.cancel();
        }

        // Clears the singleton so the next getInstance builds a fresh card. The
        // "departure_rec_type" key is released from the shared card registry.
        instance = null;
        cardView = null;
        com.didi.map.element.card.CardManager.getInstance().dismissCard("departure_rec_type");
    }


    public interface  DepartureRecCardListener {

    }

}
