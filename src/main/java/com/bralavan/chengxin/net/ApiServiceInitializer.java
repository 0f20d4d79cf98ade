/*
 * Registered as a NamedInitializer service whose tag matches the name
 * ApiServiceFactory.getApiService passes to InitializerManager.ensureReady. initialize builds the
 * API service through ApiServiceFactory.init, which asserts the main thread, and then starts
 * MacaroonManager's refresh.
 */
package com.bralavan.chengxin.net;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.drouter.annotation.Service;
import com.bralavan.chengxin.foundation.toolkit.initializer.Initializer;
import com.bralavan.chengxin.foundation.toolkit.initializer.NamedInitializer;

import java.util.List;

@Service(function = NamedInitializer.class)
public final class ApiServiceInitializer implements NamedInitializer {

    @Override
    public void initialize(@NonNull Application context) {
        ApiServiceFactory.init(context);
        // The security token (wsgenv) that CommonParamInterceptor sends is fetched from here on.
        MacaroonManager.getInstance().startRefresh();
    }

    @Override
    @NonNull
    public String tag() {
        return "ApiServiceFactory";
    }

    @Nullable
    @Override
    public List<Class<? extends Initializer>> dependencies() {
        // Returns null instead of a list, so no dependency initializers are declared.
        return null;
    }
}
