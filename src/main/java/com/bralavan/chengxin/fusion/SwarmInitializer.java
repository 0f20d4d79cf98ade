/*
 * Two steps, in order: the Swarm helper receives the Application, and then the framework starts. A
 * login-result listener is then added, and each later successful sign-in is forwarded to the
 * plug-ins through SwarmHelper.onLaunch.
 */
package com.bralavan.chengxin.fusion;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.didi.unifylogin.api.LoginSwitch;
import com.didi.unifylogin.listener.LoginListeners;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;
import com.bralavan.chengxin.swarm.SwarmHelper;

import java.util.List;

/**
 * Starts the Swarm plug-in framework with the app's host services.
 */
@Service(function = Initializer.class)
public class SwarmInitializer implements Initializer {

    @Override
    public void initialize(@NonNull Application context) {
        // The Application is handed over before startFramework, which receives the same context.
        SwarmHelper.setApplication(context);
        SwarmHelper.startFramework(context);
        // A sign-in is handed to the plug-ins with the account's phone, uid and ticket.
        LoginSwitch.getInstance().addListener(new LoginListeners.LoginResultListener() {
            @Override
            public void onSuccess(Activity activity, String ticket) {
                // Phone and uid are read from LoginSwitch when the callback fires, so they belong
                // to the account that just signed in. The ticket argument travels under the key
                // "token".
                Bundle bundle = new Bundle();
                bundle.putString("phone", LoginSwitch.getInstance().getPhone());
                bundle.putString("uid", LoginSwitch.getInstance().getUserId());
                bundle.putString("token", ticket);
                SwarmHelper.onLaunch(context, bundle);
            }

            // A cancelled sign-in forwards nothing to the plug-ins.
            @Override
            public void onCancel() {
            }
        });
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        // Null here: this initializer names no other initializer it must follow.
        return null;
    }
}
