package com.didi.sdk.push;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tracks callbacks for sent requests by the 8-byte little-endian sequence id at the start of the
 * header. It completes them when the matching response arrives and runs every callback on a cached
 * thread pool. A cleanup task is started on the first stored callback. It waits on the map's
 * monitor and, once more than 50 callbacks are pending, evicts the 30 with the lowest ids. The
 * map's monitor guards both the map and cleanerRunning, and is also the wait/notify channel
 * between storeCallback and the cleaner.
 */
class ResponseRouter {

    /**
     * Eviction threshold: cleanup starts once the map holds more than this many entries, for
     * example at 51.
     */
    private static final int QUEUE_BUFFER_SIZE = 50;

    public final Map<Long, PushResponseListener> pendingResponses = new HashMap<Long, PushResponseListener>();

    /**
     * Read and set only under the pendingResponses lock. Because the cleanup loop never returns,
     * the task is started only once.
     */
    private boolean cleanerRunning = false;

    private Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            while (true) {
                // With 51 entries the 30 lowest ids are removed, leaving 21. The loop then runs
                // again and, now at or below the threshold, goes back to waiting.
                if (pendingResponses.size() > QUEUE_BUFFER_SIZE) {
                    synchronized (pendingResponses) {
                        // evict the 30 lowest sequence ids
                        Set<Long> keys = pendingResponses.keySet();
                        List<Long> keyArray = new ArrayList<>(keys);
                        Collections.sort(keyArray);
                        for (int i = 0; i < 30; i++) {
                            Long key = keyArray.get(i);
                            pendingResponses.remove(key);
                        }
                        continue;
                    }
                }

                synchronized (pendingResponses) {
                    try {
                        // Woken by storeCallback's notify once the map grows past the threshold.
                        // An interrupt is ignored and the loop simply checks again.
                        pendingResponses.wait();
                    } catch (InterruptedException e) {
                    }
                }

            }
        }
    };

    /**
     * Shared by the cleanup loop, which keeps one thread for itself, and by every callback
     * invocation, which runs on other pooled threads.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    private ResponseRouter() {
    }

    public static ResponseRouter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    void storeCallback(byte[] header, PushResponseListener callback) {
        if (header == null || callback == null) {
            return;
        }

        // 头部的前8个字节是序列号
        ByteBuffer buffer = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        // A header shorter than 8 bytes makes getLong throw BufferUnderflowException.
        long seqId = buffer.getLong();
        // A zero sequence id is never stored, so such a callback is neither completed nor evicted.
        if (seqId == 0) {
            return;
        }

        synchronized (pendingResponses) {
            pendingResponses.put(seqId, callback);

            // callback cleaner task
            if (!cleanerRunning) {
                cleanerRunning = true;
                executor.execute(cleanupTask);
            }

            // Only wakes the cleaner when eviction is due, so the cleaner stays idle below the
            // threshold.
            if (pendingResponses.size() > QUEUE_BUFFER_SIZE) {
                pendingResponses.notify();
            }
        }
    }

    void completeResponse(PushResponseListener.PushResponse response) {
        // The response data must start with the same little-endian sequence id that the request
        // header carried.
        long seqId = ByteBuffer.wrap(response.data).order(ByteOrder.LITTLE_ENDIAN).getLong();

        PushResponseListener callback;
        synchronized (pendingResponses) {
            // An unknown or evicted id gives null here, and invokeCallback then does nothing.
            callback = pendingResponses.remove(seqId);
        }

        invokeCallback(callback, response);
    }

    void invokeCallback(final PushResponseListener listener, final PushResponseListener.PushResponse response) {
        if (listener == null || response == null) {
            return;
        }

        // Callbacks always run on a pool thread, never on the caller's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(response);
            }
        });
    }

    private static class InstanceHolder {
        public static ResponseRouter INSTANCE = new ResponseRouter();
    }

}
