package com.didi.sdk.logging;

/**
 * A named logger of the logging SDK, got from LoggerFactory.
 */
public interface Logger {

    void debug(String msg);

    void debug(String msg, Throwable e);

    void info(String msg);

    void info(String msg, Throwable e);

    void warn(String msg);

    void warn(String msg, Throwable e);

    void error(String msg);

    void error(String msg, Throwable e);
}
