package com.didi.beatles.im.access;

import android.content.Context;

import com.didi.beatles.im.access.handler.IMMessageHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the IM SDK's engine (com.didi.beatles.im, not served; a chat engine is not rebuilt):
 * keeps the host's text overrides and business config, and once initialised hands the host a
 * handler that keeps each pushed IM message with the code of its channel (no chat store, no
 * notification of its own).
 */
public class IMEngine {
    private static IMEngine instance;

    private final Map<String, Integer> textResources = new HashMap<>();
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private IMBusinessConfig config;

    private final IMMessageHandler handler = new IMMessageHandler() {
        @Override
        public void handleMessage(String message, int source) {
            received.add(new Received(message, source));
        }
    };

    public static synchronized IMEngine getInstance(Context context) {
        if (instance == null) {
            instance = new IMEngine();
        }
        return instance;
    }

    public void setTextResources(Map<String, Integer> resources) {
        textResources.putAll(resources);
    }

    public void init(IMBusinessConfig config, IMInitCallback callback) {
        this.config = config;
        if (callback != null) {
            callback.onInitialized(handler);
        }
    }

    public IMBusinessConfig getConfig() {
        return config;
    }

    /** The IM messages handed to the engine so far. */
    public List<Received> getReceived() {
        return received;
    }

    public static class Received {
        public final String message;
        public final int source;

        Received(String message, int source) {
            this.message = message;
            this.source = source;
        }
    }
}
