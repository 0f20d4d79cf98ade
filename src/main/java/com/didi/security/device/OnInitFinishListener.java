/*
 * Callback that receives an integer result code when initialization finishes.
 */
package com.didi.security.device;

public interface OnInitFinishListener {
    void onInitFinish(int code);
}
