/*
 * Static initialization hook whose body does nothing with the given application.
 */
package com.didi.dimina.init;

import android.app.Application;

public class DiminaInitializer {

    public static void initialize(Application application) {
        // intentionally empty
    }
}
