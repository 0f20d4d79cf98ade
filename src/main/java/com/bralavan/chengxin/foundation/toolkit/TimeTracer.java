/*
 * Measures the elapsed time of named operations, with optional split points and timeouts.
 * getInstance creates the singleton and looks up a TraceReporter through DRouter. start registers
 * a TimeTrace in the static traces map by tag, and mark records splits on it; end, cancel or the
 * timeout removes it. Timeouts are delayed messages on a main-looper handler keyed by the tag's
 * hash code, so timeout callbacks run on the main thread.
 */
package com.bralavan.chengxin.foundation.toolkit;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.HashMap;
import java.util.Map;

/**
 * 计时器
 */
public final class TimeTracer {

    public static final Map<String, TimeTrace> traces = new HashMap<>(8);
    public static final TimeoutHandler timeoutHandler = new TimeoutHandler();
    @Nullable
    public static TraceReporter reporter = null;
    private static volatile TimeTracer instance;

    private TimeTracer() {
        reporter = com.didi.drouter.api.DRouter.build(TraceReporter.class).getService();
    }

    public static TimeTracer getInstance() {
        if (instance == null) {
            synchronized (TimeTracer.class) {
                if (instance == null) {
                    instance = new TimeTracer();
                }
            }
        }
        return instance;
    }

    public TimeTrace start(@NonNull String tag) {
        // Only this overload rejects a tag already in use; the timed overloads replace any
        // existing entry.
        if (traces.containsKey(tag)) {
            throw new IllegalArgumentException("已有同样tag的时间在记录中...");
        }
        return start(tag, 0);
    }

    /**
     * A timeout of 0 or less schedules nothing, so the trace waits for end or cancel.
     */
    public TimeTrace start(@NonNull String tag, @Size(min = 0) long timeout) {
        return start(tag, timeout, null);
    }

    public TimeTrace start(@NonNull String tag,
                           @Size(min = 0) long timeout,
                           @Nullable TimeoutCallback timeoutCallback) {
        TimeTrace timeTrace = new TimeTrace(tag, timeout, timeoutCallback);
        traces.put(tag, timeTrace);
        return timeTrace;
    }

    public void mark(@NonNull String tag, @NonNull String point) {
        TimeTrace timeTrace = traces.get(tag);
        // Unknown, ended, cancelled or timed-out tags are ignored.
        if (timeTrace != null) {
            timeTrace.recordSplit(point);
        }
    }

    public interface TimeoutCallback {

        void onTimeout();
    }

    public static class TimeTrace {

        public final String name;
        private final long startTime;
        @Nullable
        private Map<String, Long> splits;
        @Nullable
        private final TimeoutCallback timeoutCallback;

        public TimeTrace(String tag, long time, @Nullable TimeoutCallback timeoutCallback) {
            this.name = tag;
            this.startTime = System.currentTimeMillis();
            this.timeoutCallback = timeoutCallback;

            CxLogger.getLogger().logInfo("CxTimeTrace-T", "start: [" + tag + "] by " + time);

            // Scheduling happens in the constructor, so each new trace starts its countdown at
            // once.
            timeoutHandler.scheduleTimeout(this, time);
        }

        public void cancel() {
            traces.remove(name);

            // Removes the pending timeout message so onTimeout cannot fire later; nothing is
            // reported.
            timeoutHandler.removeMessages(name.hashCode());

            CxLogger.getLogger().logInfo("CxTimeTrace-T", "cancel: [" + name + "]");
        }

        public void end() {
            traces.remove(name);

            // Example: a trace started at 1000 ms and ended at 1350 ms gives a takeTime of 350.
            long takeTime = System.currentTimeMillis() - startTime;

            CxLogger.getLogger().logInfo("CxTimeTrace-T", "end: [" + name + "], take " + takeTime + "ms.");

            timeoutHandler.removeMessages(name.hashCode());

            if (reporter != null) {
                // splits is null when no split was recorded.
                reporter.onTraceEnd(name, takeTime, splits);
            }
        }

        public void recordSplit(@NonNull String point) {
            if (splits == null) {
                splits = new HashMap<>(4); // 当调用此函数时 即创建
            }
            // Stores the offset from start, not a wall-clock time; recording the same point again
            // overwrites it.
            splits.put(point, System.currentTimeMillis() - startTime);
        }

        /**
         * Runs on the main thread from TimeoutHandler; the trace leaves the map before the
         * callback and the reporter are told.
         */
        void onTimeout() {
            traces.remove(name);
            CxLogger.getLogger().logInfo("CxTimeTrace-T", "Booooooooomb! [" + name + "], it's out of time.");

            if (timeoutCallback != null) {
                timeoutCallback.onTimeout();
            }
            if (reporter != null) {
                reporter.onTimeout(name, System.currentTimeMillis() - startTime);
            }
        }
    }

    private static class TimeoutHandler extends Handler {

        public TimeoutHandler() {
            super(Looper.getMainLooper());
        }

        void scheduleTimeout(TimeTrace trace, long timeout) {
            if (timeout <= 0L) {
                return;
            }
            // what is the tag's hash code, which matches the removeMessages calls in cancel and
            // end.
            sendMessageDelayed(obtainMessage(trace.name.hashCode(), trace), timeout);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            TimeTrace timeTrace = (TimeTrace) msg.obj;
            timeTrace.onTimeout();
        }
    }
}
