/*
 * Holds the pin's bubble layout and a reference to its map marker, and runs a one-shot completion
 * callback. setCallback fires the callback at once when not loading; otherwise stopLoading fires
 * it. Either way the callback is cleared before it runs, so it never runs twice.
 */
package com.didi.sdk.map.common.base.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.common.map.model.MapMarker;

/**
 * The pin view of the poi-select pages: a bubble layout over the pin. Its visibility follows the
 * pin's map marker.
 */
public class CommonPoiSelectMarkerView extends FrameLayout {

    public interface Callback {
        void onComplete();
    }

    private final FrameLayout bubbleLayout;
    private MapMarker mapMarker;
    private Callback callback;
    private boolean loading;

    public CommonPoiSelectMarkerView(Context context) {
        super(context);
        bubbleLayout = new FrameLayout(context);
        addView(bubbleLayout);
    }

    public FrameLayout getBubbleLayout() {
        return bubbleLayout;
    }

    public void attach(MapMarker marker) {
        mapMarker = marker;
    }

    /**
     * Hides or shows both the view and the attached marker; before attach, only the view changes.
     */
    public void setVisible(boolean visible) {
        setVisibility(visible ? View.VISIBLE : View.GONE);
        if (mapMarker != null) {
            mapMarker.setVisible(visible);
        }
    }

    /** The callback runs once the pin's current animation (loading or landing) has ended. */
    public void setCallback(Callback callback) {
        this.callback = callback;
        if (!loading) {
            complete();
        }
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
        complete();
    }

    public boolean isLoading() {
        return loading;
    }

    private void complete() {
        Callback c = callback;
        // Cleared before the call, so a callback that installs a new callback keeps it instead of
        // having it wiped.
        callback = null;
        if (c != null) {
            c.onComplete();
        }
    }
}
