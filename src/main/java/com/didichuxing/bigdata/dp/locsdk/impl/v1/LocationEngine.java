/*
 * Declares a location source that can be started and stopped, given an interval, a callback and
 * options, and asked to append debug text.
 */
package com.didichuxing.bigdata.dp.locsdk.impl.v1;

import androidx.annotation.NonNull;

interface LocationEngine {
    void start();

    void setInterval(long timeInterval);

    void setCallback(@NonNull LocationCallbacks.LocationCallbackItem callback);

    void setOptions(LocationCallback callback);

    void appendDebugInfo(StringBuilder info);

    void stop();
}
