/*
 * Owns at most one map view, created lazily by obtainView, and forwards start, resume, pause, stop
 * and destroy to it. The lifecycle methods do nothing when no view exists. After destroy, the next
 * obtainView builds a fresh view.
 */
package com.didi.dimina.container.ui.map;

import android.content.Context;
import android.view.View;

import com.didi.common.map.MapView;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.util.Callback;

/**
 * Holds the map view a page embeds and passes the host's lifecycle on to it.
 */
public class MapViewHolder {
    private MapView view;

    public View obtainView(Context context, DMPage page) {
        if (view == null) {
            view = new MapView(context);
            // The map view's own create step runs once, right after construction, with no saved
            // state.
            view.onCreate(null);
        }
        return view;
    }

    /** Hands the map of the view to the callback once it is ready; null when no view is held. */
    public void getMapAsync(Callback<Object> callback) {
        if (view == null) {
            // The callback is still called, with null, so a caller waiting for the map is not left
            // waiting.
            callback.callback(null);
            return;
        }
        view.getMapAsync(callback::callback);
    }

    public void start() {
        if (view != null) view.onStart();
    }

    public void resume() {
        if (view != null) view.onResume();
    }

    public void pause() {
        if (view != null) view.onPause();
    }

    public void stop() {
        if (view != null) view.onStop();
    }

    public void destroy() {
        if (view != null) view.onDestroy();
        view = null;
    }
}
