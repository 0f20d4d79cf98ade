/*
 * Embeds a MapViewHolder view in a page and ties it to fragment lifecycle events. createView
 * builds the holder and registers callbacks on the page host's child FragmentManager. Those
 * callbacks forward start, resume, pause and stop to the holder. On start the page's
 * MapSubJSBridge restores its map, and on stop it clears it. A fragment destroy event runs
 * destroy, which removes the registry entry and the bridge and releases the holder. The callbacks
 * do not check which fragment fired them, so any direct child fragment of the host drives the map.
 */
package com.didi.dimina.container.ui.embed.platform;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.didi.dimina.container.jsbridge.MapSubJSBridge;
import com.didi.dimina.container.ui.embed.BaseEmbedView;
import com.didi.dimina.container.ui.embed.ViewComponentRegistry;
import com.didi.dimina.container.ui.map.MapViewHolder;
import com.didi.dimina.container.util.DiminaLog;

import java.util.Map;

public class MapEmbedView extends BaseEmbedView {

    public MapViewHolder mapView;

    @Override
    public View createView(Context context, Map<String, Object> params) {
        mapView = new MapViewHolder();
        // Registration happens here, so lifecycle forwarding only starts once bindView has created
        // the view; false limits events to direct children of this FragmentManager.
        page.getHost().getChildFragmentManager().registerFragmentLifecycleCallbacks(lifecycleCallbacks, false);
        return mapView.obtainView(context, page);
    }

    @Override
    public void update(Map<String, Object> params) {

    }

    @Override
    public void destroy() {
        // Unregisters the view id and drops the page's bridge before destroying the holder, so
        // bridge lookups in later callbacks find nothing.
        ViewComponentRegistry.remove(viewId);
        MapSubJSBridge.removeBridge(page);

        if (mapView != null) {
            mapView.destroy();
        }
        // Nulling the holder makes the null checks in every callback skip it after destruction.
        mapView = null;
    }

    private FragmentManager.FragmentLifecycleCallbacks lifecycleCallbacks = new FragmentManager.FragmentLifecycleCallbacks() {
        @Override
        public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
            super.onFragmentCreated(fm, f, savedInstanceState);
        }

        @Override
        public void onFragmentStarted(@NonNull FragmentManager fm, @NonNull Fragment f) {
            DiminaLog.logInfo("map.onStart()");
            if (mapView != null) {
                mapView.start();
            }
            // The bridge is looked up per page each time and may be absent, for example after
            // destroy removed it.
            MapSubJSBridge sobBridge = MapSubJSBridge.getBridge(page);
            if (sobBridge != null) {
                sobBridge.restoreMap();
            }
        }

        @Override
        public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            DiminaLog.logInfo("map.onResume()");
            if (mapView != null) {
                mapView.resume();
            }
        }

        @Override
        public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
            DiminaLog.logInfo("map.onPause()");
            if (mapView != null) {
                mapView.pause();
            }
        }

        @Override
        public void onFragmentStopped(@NonNull FragmentManager fm, @NonNull Fragment f) {
            DiminaLog.logInfo("map.onStop()");
            if (mapView != null) {
                mapView.stop();
            }
            MapSubJSBridge sobBridge = MapSubJSBridge.getBridge(page);
            if (sobBridge != null) {
                sobBridge.clearMap();
            }
        }

        @Override
        public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
            DiminaLog.logInfo("map.onDestroy()");
            // Ends this embed completely when the fragment goes, since nothing else here calls
            // destroy.
            MapEmbedView.this.destroy();
        }
    };
}
