package com.didi.sdk.logging;

/**
 * Log levels, lowest first; LogConfig's level is the lowest that is written.
 */
public enum Level {
    DEBUG, INFO, WARN, ERROR
}
