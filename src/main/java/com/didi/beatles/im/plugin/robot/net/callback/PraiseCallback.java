/*
 * Receives the outcome of a praise-list request: a possibly null list of praises on success, or a
 * bare error signal.
 */
package com.didi.beatles.im.plugin.robot.net.callback;

import androidx.annotation.Nullable;

import com.didi.beatles.im.plugin.robot.net.response.IMRobotPraise;

import java.util.List;

public interface PraiseCallback {
    void onSuccess(@Nullable List<IMRobotPraise> praises);

    void onError();
}
