/*
 * Holds map region listeners in one static list, so every instance adds to and removes from the
 * same set.
 */
package com.didi.dimina.container.jsbridge.map;

import android.content.Context;

import com.didi.common.listener.MapStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners told of map region changes.
 */
public class MapJsBridge {
    /**
     * Copy-on-write lets the list be iterated while other threads add or remove listeners.
     */
    private static final List<MapStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final Context context;

    public MapJsBridge(Context context) {
        this.context = context;
    }

    public void addListener(MapStatusListener listener) {
        listeners.add(listener);
    }

    public void removeListener(MapStatusListener listener) {
        listeners.remove(listener);
    }
}
