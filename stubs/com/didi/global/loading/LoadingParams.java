package com.didi.global.loading;

/**
 * Stand-in for the global loading library's parameters (not served): whether a loader can be
 * cancelled and the colour of the mask it lays over its container.
 */
public class LoadingParams {
    public final boolean cancelable;
    public final int maskColor;

    private LoadingParams(Builder builder) {
        cancelable = builder.cancelable;
        maskColor = builder.maskColor;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean cancelable;
        private int maskColor;

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMaskColor(int maskColor) {
            this.maskColor = maskColor;
            return this;
        }

        public LoadingParams build() {
            return new LoadingParams(this);
        }
    }
}
