/*
 * Callback that receives a result either as an integer code or as text.
 */
package com.telvevan.common.tracesdk.data;

public interface ResultCallback {

    public void onCode(int code);

    public void onText(String text);
}
