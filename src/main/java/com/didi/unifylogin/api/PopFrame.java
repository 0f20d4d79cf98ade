/*
 * Implemented by the host. Each call may build a new FrameInfo, whose four public strings are set
 * directly and may be left null.
 */
package com.didi.unifylogin.api;

import android.content.Context;

/**
 * Supplied by the host app: the frame to show before a password is reset, or null for none.
 */
public interface PopFrame {

    FrameInfo getPopFrameInfo(Context context);

    class FrameInfo {
        public String title;
        public String message;
        public String positiveText;
        public String negativeText;
    }
}
