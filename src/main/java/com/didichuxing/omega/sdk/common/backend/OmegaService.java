/*
 * A service that cannot be bound, since onBind returns null for every intent.
 */
package com.didichuxing.omega.sdk.common.backend;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OmegaService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
