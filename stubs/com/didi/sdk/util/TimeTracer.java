// Stand-in for the SDK's start-up step timer (com.didi.sdk.util, not served): only the members the code calls.
package com.didi.sdk.util;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TimeTracer {

    private static final TimeTracer instance = new TimeTracer();

    private final Map<String, Long> started = new HashMap<>();

    public static TimeTracer getInstance() {
        return instance;
    }

    public synchronized void begin(String process, String module, String step) {
        started.put(process + "/" + module + "/" + step, SystemClock.elapsedRealtime());
    }

    /**
     * Logs the time since the matching begin; an end without a begin is ignored.
     */
    public synchronized void end(String process, String module, String step) {
        Long begin = started.remove(process + "/" + module + "/" + step);
        if (begin != null) {
            Log.d("TimeTracer", process + " " + module + " " + step + ": "
                    + (SystemClock.elapsedRealtime() - begin) + "ms");
        }
    }
}
