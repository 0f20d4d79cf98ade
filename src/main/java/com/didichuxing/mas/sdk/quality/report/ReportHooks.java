/*
 * Holds three global hook slots for flush notification, leveled logging and URL rewriting. Each is
 * a public static field that stays null until assigned.
 */
package com.didichuxing.mas.sdk.quality.report;

/**
 * 外部钩子集合
 */
public class ReportHooks {

    public interface ReportFlushListener {
        void onFlush();
    }

    /**
     * 提供日志打印能力
     */
    public interface ReportLogger {
        void printLog(int level, String msg, Throwable e);
    }

    public interface ReportUrlProcessor {
        String process(String url);
    }

    public static ReportFlushListener flushListener;
    public static ReportLogger logger;
    public static ReportUrlProcessor urlProcessor;
}
