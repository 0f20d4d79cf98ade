/*
 * Registered through the router's service annotation as an Initializer, with no prerequisites and
 * priority -1. Its initialize makes three starts, each given the same Application: push, then
 * message center, then IM.
 */
package com.bralavan.chengxin.framework.init.initializers;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;
import com.bralavan.chengxin.messagecenter.MessageCenterBootstrap;
import com.bralavan.chengxin.messagecenter.im.IMService;
import com.bralavan.chengxin.messagecenter.push.PushHelper;

import java.util.List;

/**
 * Starts the app's push wiring: the long connection (at once when signed in, else on sign-in) and
 * the app's push listeners, then the message center with its vendor channels, and the IM engine
 * with its push listeners.
 */
@Service(function = Initializer.class)
public class PushInitializer implements Initializer {
    @Override
    public @Nullable
    List<Class<? extends Initializer>> dependencies() {
        // Null here: this initializer names no other initializer it must follow.
        return null;
    }

    @Override
    public int priority() {
        // No declared level: runs after the others, once the login session and toggles are set up.
        return -1;
    }

    @Override
    public void initialize(@NonNull Application application) {
        // The starts run in the order the class comment gives. The message center and IM engine
        // start after the push helper has begun.
        PushHelper.getInstance().start(application);
        MessageCenterBootstrap.init(application);
        IMService.init(application);
    }
}
