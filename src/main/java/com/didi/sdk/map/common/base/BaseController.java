/*
 * Map callbacks reach the hooks only while started is true, so a subclass switches event handling
 * on and off through that one flag. The inner listener never consumes a gesture, so the map keeps
 * its own gesture handling. initialize resets the run flags; dispose only clears what the fence
 * and marker layers drew. requestId lets an address result be checked against the newest request
 * before it is applied.
 */
package com.didi.sdk.map.common.base;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.fence.FenceOverlay;
import com.didi.sdk.map.common.base.model.ControllerParams;
import com.didi.sdk.map.common.base.recommend.PoiMarkerManager;
import com.didi.sdk.map.common.base.util.MapConfig;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the pin controllers: holds the page's params, the fence and recommended-marker layers,
 * and turns the map's camera and gesture events into the hooks below (a drag's first move is
 * onScroll, each camera change onCameraChange and checkDestinationChanged, the map coming to rest
 * onMapStopMove then onCameraIdle).
 */
public abstract class BaseController {

    /** What shows the page's load result (the confirm page's bottom panel). */
    public interface ResultPanel {
        void onLoadSuccess();

        void onLoadFailed();
    }

    /** The page's tip over the map. */
    public interface TipsView {
        void hide();
    }

    protected final Context context;
    /**
     * paramConfig and controllerParams are the same object; the constructor assigns both together.
     */
    protected final ControllerParams paramConfig;
    public final ControllerParams controllerParams;
    public FenceOverlay fenceController;
    public PoiMarkerManager recommendController;
    public ResultPanel resultPanel = new ResultPanel() {
        @Override
        public void onLoadSuccess() {
        }

        @Override
        public void onLoadFailed() {
        }
    };
    public TipsView tipsView = new TipsView() {
        @Override
        public void hide() {
        }
    };

    /** The zoom levels the controller works with: best view and recommended-marker threshold. */
    protected float[] config;
    /**
     * Volatile, so a change made on any thread is seen by the listener callbacks that test it.
     */
    protected volatile boolean started;
    /**
     * Starts at -1, before any zoom level has been recorded.
     */
    protected float lastZoomLevel = -1;
    protected boolean moveLocked;
    protected boolean firstRun = true;
    /**
     * Cleared on each touch-down, then read and cleared when the map settles, so the value from
     * one gesture never carries into the next.
     */
    protected boolean scrollStarted;
    protected boolean pendingRequest;
    /** Id of the latest address request; bumping it makes earlier requests stale. */
    protected final AtomicInteger requestId = new AtomicInteger();
    /** Whether the pin's address still belongs to the map center (cleared when the map moves off it). */
    protected boolean addressValid;
    protected boolean selected;

    /**
     * Typed as Object, so registering it with the map needs a cast to the two listener interfaces
     * it implements.
     */
    protected final Object mapListener = new MapListener();

    public BaseController(@NonNull ControllerParams params) {
        this.context = params.context;
        this.paramConfig = params;
        this.controllerParams = params;
        this.fenceController = new FenceOverlay(params);
        this.recommendController = new PoiMarkerManager(params);
    }

    /**
     * Index 0 is the best-view zoom and index 1 the recommended-marker threshold. Both are read
     * from MapConfig on every call.
     */
    protected float[] createConfig(Context context) {
        return new float[]{MapConfig.getBestViewMapLevel("min_maplevel"), MapConfig.getOverlayMapLevel()};
    }

    /**
     * Returns the flags to their first-run values and re-enables both layers, so a controller
     * reused after dispose starts like a new one.
     */
    protected void initialize() {
        firstRun = true;
        scrollStarted = false;
        pendingRequest = false;
        fenceController.enabled = true;
        recommendController.setEnabled(true);
    }

    /**
     * Leaves started and the layers' enabled state unchanged, so map events keep reaching the
     * hooks until started is cleared.
     */
    protected void dispose() {
        fenceController.clear();
        recommendController.removeMarkers();
    }

    /**
     * Compare this with the id a request was issued under: a mismatch means a newer request has
     * started.
     */
    public int getLatestTaskId() {
        return requestId.get();
    }

    /**
     * Returns null when there is no map or no camera position yet, so callers must handle null.
     */
    protected LatLng getMapCenter() {
        Map map = paramConfig.map;
        if (map == null || map.getCameraPosition() == null) {
            return null;
        }
        return map.getCameraPosition().target;
    }

    /**
     * Keeps this flag and the recommended markers' selected state in step.
     */
    protected void setSelected(boolean selected) {
        this.selected = selected;
        recommendController.setMarkersSelected(selected);
    }

    protected void invalidateAddress() {
        addressValid = false;
    }

    public abstract void refresh();

    public abstract void onMapStopMove(boolean isCameraChangeFromGes);

    protected void onCameraIdle() {
    }

    protected void onScroll() {
    }

    protected void checkDestinationChanged() {
    }

    protected void onCameraChange(CameraPosition cameraPosition) {
    }

    private class MapListener implements Map.OnCameraChangeListener, Map.OnMapGestureListener {

        @Override
        public void onCameraChange(CameraPosition position) {
            // Null positions are dropped. onCameraChange always runs before
            // checkDestinationChanged.
            if (!started || position == null) {
                return;
            }
            BaseController.this.onCameraChange(position);
            checkDestinationChanged();
        }

        @Override
        public boolean onDown(float x, float y) {
            scrollStarted = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onMapDrag(float x, float y) {
            if (started) {
                onScroll();
            }
            return false;
        }

        @Override
        public void onMapStable() {
            if (!started) {
                return;
            }
            // The flag is captured and reset before onMapStopMove, so a move started from that
            // hook begins with a clean flag.
            boolean fromGesture = scrollStarted;
            scrollStarted = false;
            onMapStopMove(fromGesture);
            // Checked again because onMapStopMove may have stopped the controller; in that case
            // onCameraIdle is skipped.
            if (started) {
                onCameraIdle();
            }
        }
    }
}
