/*
 * Keeps one lazily created recommendation card built by CardManager. show adds the view to the
 * container on first use, sets its title, marks the card type visible in CardManager and fades it
 * in; dismiss hides the view, cancels the fade, drops the singleton and view and dismisses the
 * card type in CardManager.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.map.element.card.CardManager;
import com.didi.map.element.card.parking.DepartureRecCardView;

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

    /**
     * Shows the card over the page's container with the recommended point's name; the card
     * manager holds the view and tells the page's callback (set before).
     */
    public void show(ViewGroup container, String title) {
        // The view is created and added only on the first show; later calls reuse it and ignore a
        // different container.
        if (cardView == null) {
            cardView = CardManager.getInstance().createDepartureCard(container.getContext());
            container.addView(cardView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        ((DepartureRecCardView) cardView).setTopTitle(title);
        CardManager.getInstance().updateCardVisibility("departure_rec_type", true);
        // A new animator on every show, so each show restarts the fade from alpha 0.
        animator = ObjectAnimator.ofFloat(cardView, "alpha", 0f, 1f);
        animator.start();
    }

    public void dismiss() {
        if (cardView != null) {
            cardView.setVisibility(View.GONE);
        }
        if (animator != null) {
            animator.cancel();
        }

        // After dismiss, getInstance builds a fresh object; a reference kept to the old one sees a
        // null cardView.
        instance = null;
        cardView = null;
        CardManager.getInstance().dismissCard("departure_rec_type");
    }


    public interface  DepartureRecCardListener {

    }

}
