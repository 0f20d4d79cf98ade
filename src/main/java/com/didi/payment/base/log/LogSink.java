/*
 * Contract for writing a named event together with a map of values.
 */
package com.didi.payment.base.log;

import java.util.Map;

public interface LogSink {
    void log(String name, Map<String, Object> value);
}
