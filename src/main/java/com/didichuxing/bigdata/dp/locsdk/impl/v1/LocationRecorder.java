/*
 * Keeps a process-wide list of the latest 60 fixes and answers delayed fallback requests from it.
 * record is static and synchronized, so the history is shared across all instances and threads,
 * and saveLocation both stores a result and records it. addCallback posts a task on the main
 * TaskScheduler one interval later; the task answers with the newest recorded fix if that fix
 * arrived after the request or is no older than the interval, and otherwise with error 1000. stop
 * cancels every task that is still pending, and start must be called before addCallback has any
 * effect.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import android.content.Context;

import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationUpdateOption;
import com.didichuxing.bigdata.dp.locsdk.LocResult;
import com.didichuxing.bigdata.dp.locsdk.impl.v2.TaskScheduler;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * The v1 engine's record of fixes: every fix the engine sees (record, at most 60), and the results
 * it handed out (saveLocation). A request waiting on a fallback (addCallback) is answered one
 * interval later, on the SDK's thread, with the newest fix recorded since the request, or the
 * newest one not older than the interval, or an error.
 */
public class LocationRecorder {

    public interface RecorderCallback {
        void onLocation(DIDILocation loc);

        void onLocationError(LocResult r);
    }

    private static final int MAX = 60;
    /**
     * This history is static, so every LocationRecorder instance reads and writes the same 60
     * entries.
     */
    private static final ArrayDeque<DIDILocation> recent = new ArrayDeque<>();

    private final Context context;
    private final List<Runnable> pending = new ArrayList<>();
    private volatile long interval = DIDILocationUpdateOption.IntervalMode.NORMAL.getValue();
    private volatile DIDILocation lastSaved;
    private volatile boolean started;

    public LocationRecorder(Context context) {
        this.context = context;
    }

    public static synchronized void record(DIDILocation location) {
        if (location == null) {
            return;
        }
        // When the history is full, the oldest entry is dropped before the new one is appended.
        // Null fixes never enter the history.
        if (recent.size() == MAX) {
            recent.removeFirst();
        }
        recent.addLast(location);
    }

    private static synchronized DIDILocation newest() {
        return recent.peekLast();
    }

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        // Each task is removed from the scheduler and from the pending list under one lock, so a
        // task already running finds itself gone and returns without answering.
        synchronized (pending) {
            for (Runnable task : pending) {
                TaskScheduler.getInstance().removeCallbacks(task);
            }
            pending.clear();
        }
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void saveLocation(DIDILocation location) {
        lastSaved = location;
        record(location);
    }

    /**
     * Requests made while stopped are ignored, and their callback is never called.
     */
    public void addCallback(final RecorderCallback callback) {
        if (!started) {
            return;
        }
        // Wall-clock time of the request; a fix with a local time at or after this counts as new
        // for the request.
        final long since = System.currentTimeMillis();
        Runnable task = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    // Only the party that removes the task from pending goes on, so a task
                    // cancelled by stop never answers.
                    if (!pending.remove(this)) {
                        return;
                    }
                }
                DIDILocation location = newest();
                long now = System.currentTimeMillis();
                // For example, with interval 3000 and a request at 10,000, the task runs at about
                // 13,000. A newest fix at 10,200 is delivered because it is newer than the
                // request. A fix at 9,500 is 3,500 ms old, which exceeds 3,000, so error 1000 is
                // given. The interval is read again at this point, so a setInterval call in
                // between changes the age limit but not the delay.
                if (location != null && (location.getLocalTime() >= since || now - location.getLocalTime() <= interval)) {
                    callback.onLocation(location);
                } else {
                    LocResult result = new LocResult();
                    result.errorCode = 1000;
                    result.errorMessage = "其他原因引起的定位失败。";
                    callback.onLocationError(result);
                }
            }
        };
        synchronized (pending) {
            pending.add(task);
        }
        // The delay uses the interval as it stands when the request is added.
        TaskScheduler.getInstance().postDelayed(task, interval);
    }
}
