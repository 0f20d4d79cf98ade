package com.didi.sdk.logging;

import com.didi.sdk.logging.util.Getter;

/**
 * Stand-in for the logging SDK's settings (not served): the phone number getter tags uploads.
 */
public class LoggerConfig {
    private final Getter phoneNumberGetter;

    private LoggerConfig(Builder builder) {
        this.phoneNumberGetter = builder.phoneNumberGetter;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Getter phoneNumberGetter;

        public Builder setPhoneNumberGetter(Getter getter) {
            this.phoneNumberGetter = getter;
            return this;
        }

        public LoggerConfig build() {
            return new LoggerConfig(this);
        }
    }
}
