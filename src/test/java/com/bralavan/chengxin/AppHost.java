/*
 * Test helper that makes Robolectric's application act like a freshly started process. It creates
 * every content provider the manifest declares, and one of them starts the app's initializers.
 * Tests call start first, in their @Before or at the top of the test.
 */
package com.bralavan.chengxin;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What Android's host does at process start and Robolectric leaves out: creating the content
 * providers that the manifest declares (the app starts its initializers from one).
 */
public final class AppHost {

    private AppHost() {
    }

    @SuppressWarnings("unchecked")
    public static Application start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Without the GET_PROVIDERS flag the providers array is not filled. It is also null when
        // the manifest declares none.
        ProviderInfo[] providers = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers;
        if (providers != null) {
            for (ProviderInfo info : providers) {
                // Each provider class is loaded by its manifest name, then created and started
                // under its declared authority.
                Robolectric.setupContentProvider((Class<ContentProvider>) Class.forName(info.name), info.authority);
            }
        }
        return app;
    }
}
