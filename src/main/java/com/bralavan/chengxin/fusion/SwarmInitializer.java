package com.bralavan.chengxin.fusion;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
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
        SwarmHelper.setApplication(context);
        SwarmHelper.startFramework(context);
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        return null;
    }
}
