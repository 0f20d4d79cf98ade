/*
 * Holds a fixed set of numeric defaults for buffers, retries, intervals, timeouts, logging and
 * lengths; every instance starts from the same constants, and create simply returns a fresh copy
 * that callers may change independently.
 */
package com.didi.sdk.push;

class ConfigDefaults {
    public int sendBufferSize;
    public int receiveBufferSize;
    public int connectRetryCount;
    public int reconnectIntervalSeconds;
    public int heartbeatIntervalSeconds;
    public int maxRetryCount;
    public int ackTimeoutSeconds;
    public int maxLogFileSize;
    public int logBufferSize;
    public int logLevel;
    public int requestTimeoutSeconds;
    public int maxConcurrentRequests;
    public int pingIntervalSeconds;
    public int keyLength;
    public int sessionTimeoutMinutes;
    public int idleTimeoutSeconds;
    public int tokenLength;
    public int maxMessageSize;

    /**
     * Units follow the field names: fields ending in Seconds or Minutes are in those units, while
     * the others carry no unit in this code.
     */
    ConfigDefaults() {
        this.sendBufferSize = 1024;
        this.receiveBufferSize = 1024;
        this.connectRetryCount = 5;
        this.reconnectIntervalSeconds = 5;
        this.heartbeatIntervalSeconds = 30;
        this.maxRetryCount = 3;
        this.ackTimeoutSeconds = 5;
        this.maxLogFileSize = 102400;
        this.logBufferSize = 1024;
        this.logLevel = 1;
        this.requestTimeoutSeconds = 5;
        this.maxConcurrentRequests = 5;
        this.pingIntervalSeconds = 15;
        this.keyLength = 16;
        this.sessionTimeoutMinutes = 120;
        this.idleTimeoutSeconds = 30;
        this.tokenLength = 16;
        this.maxMessageSize = 128;
    }

    public static ConfigDefaults create() {
        return new ConfigDefaults();
    }
}
