/*
 * Holder-based singleton whose getLevel always reports INFO as the logging level, with no other
 * state.
 */
package com.didi.sdk.logging.config;

import com.didi.sdk.logging.Level;

public class LogConfig {

    public static LogConfig getInstance(){
        return Holder.instance;
    }

    private static final class Holder{
        public static final LogConfig instance = new LogConfig();
    }

    public Level getLevel(){
        return Level.INFO;
    }
}
