/*
 * Manages one station entrance card over the page. addCard must come first: it stores the base
 * info and listener and creates the hidden card view once; show then makes it visible and slides
 * it up. hide sets it gone and clears the base info, while destroy also cancels the animation,
 * drops the singleton and view and dismisses the card type in CardManager. Card events reach the
 * current listener through cardListener.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.map.element.card.CardManager;
import com.didi.map.element.card.station.view.StationCardParentView;
import com.sdk.address.anim.InterpolatorProvider;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;

/**
 * 站点卡片添加
 */
public class StationCardEntrance {

    /**
     * After destroy clears instance, the next call builds a new, empty entrance.
     */
    public static StationCardEntrance getInstance() {
        if (instance == null) {
            instance = new StationCardEntrance();
        }
        return instance;
    }

    public View entranceView;

    private RpcPoiBaseInfo baseInfo;


    private ObjectAnimator animator;
    public StationCardListener listener;
    private String state = "empty";

    /**
     * Adds the station card (hidden until show) over the page's container for the pickup point;
     * its events go to the listener.
     */
    public void addCard(ViewGroup container, RpcPoiBaseInfo baseInfo, StationCardListener listener) {
        // Info and listener are replaced on every call, but the view is built only once, so later
        // calls keep the first container.
        this.baseInfo = baseInfo;
        this.listener = listener;
        if (entranceView == null) {
            // cardListener reads the listener field when an event fires, so swapping the listener
            // retargets events without rebuilding the view.
            entranceView = CardManager.getInstance().createStationCard(container.getContext(), cardListener);
            entranceView.setVisibility(View.GONE);
            container.addView(entranceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /**
     * Does nothing until addCard has made entranceView. The registry call runs only on a
     * hidden-to-visible change, so repeated shows do not register twice.
     */
    public void show() {
        if (entranceView == null) {
            return;
        }

        // hide sets GONE, so the next show registers visibility with CardManager again.
        if (entranceView.getVisibility() != View.VISIBLE) {
            CardManager.getInstance().updateCardVisibility("station_entrance_type", true);
        }

        entranceView.setVisibility(View.VISIBLE);
        animateIn();
    }

    private void animateIn() {
        if (entranceView == null) {
            return;
        }

        // A running slide is cancelled so two animations do not fight over translationY.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Slides up by the view's own height, e.g. 300 px to 0 over 200 ms; a view not yet laid
        // out has height 0 and shows no slide.
        animator = ObjectAnimator.ofFloat(entranceView, "translationY", entranceView.getHeight(), 0f);
        animator.setDuration(200);
        animator.setInterpolator(InterpolatorProvider.getInstance().getInterpolator());
        animator.start();
    }

    /**
     * Unlike destroy, keeps the view, listener and CardManager entry.
     */
    public void hide() {
        baseInfo = null;
        state = "empty";
        if (entranceView == null) {
            return;
        }
        entranceView.setVisibility(View.GONE);
    }

    public boolean isShowing() {
        return entranceView != null && entranceView.getVisibility() == View.VISIBLE;
    }


    /**
     * Unlike hide, also drops the singleton and view, so a later addCard creates a new card.
     */
    public void destroy() {
        if (entranceView != null) {
            entranceView.setVisibility(View.GONE);
        }
        if (animator != null) {
            animator.cancel();
        }

        baseInfo = null;
        state = "empty";
        instance = null;
        entranceView = null;
        CardManager.getInstance().dismissCard("station_entrance_type");
    }

    /**
     * Each event is dropped while no listener is set.
     */
    private StationCardParentView.CardListener cardListener = new StationCardParentView.CardListener() {
        @Override
        public void onFunctionAreaSelected(StationV2FunctionAreaList areaList, StationV2FunctionArea area) {
            if (listener != null) {
                listener.onFunctionAreaSelected(areaList, area);
            }
        }

        @Override
        public void onExpandChanged(boolean isExpand) {
            if (listener != null) {
                listener.onExpandChanged(isExpand);
            }
        }

        @Override
        public void onEntranceClick() {
            if (listener != null) {
                listener.onEntranceClick();
            }
        }
    };


    public interface StationCardListener {
        void onFunctionAreaSelected(StationV2FunctionAreaList areaList, StationV2FunctionArea area);

        void onExpandChanged(boolean isExpand);

        void onEntranceClick();
    }

    private static StationCardEntrance instance;
}
