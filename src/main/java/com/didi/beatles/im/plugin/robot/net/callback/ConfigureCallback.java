/*
 * Receives the outcome of a robot configuration request: a non-null response body on success, or a
 * bare error signal.
 */
package com.didi.beatles.im.plugin.robot.net.callback;

import androidx.annotation.NonNull;

import com.didi.beatles.im.plugin.robot.net.response.IMRobotGetConfigureResponse;

public interface ConfigureCallback {
    void onSuccess(@NonNull IMRobotGetConfigureResponse.Body body);

    void onError();
}
