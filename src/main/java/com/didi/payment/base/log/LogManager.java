/*
 * Hands out one shared LogSinkImpl through a holder class, created the first time getInstance
 * runs.
 */
package com.didi.payment.base.log;

public class LogManager {
    public static LogSink getInstance() {
        return LogManager.LogSinkHolder.INSTANCE;
    }

    private static class LogSinkHolder {
        public static LogSinkImpl INSTANCE = new LogSinkImpl();

        private LogSinkHolder() {
        }
    }
}
