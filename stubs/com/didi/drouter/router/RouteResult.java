package com.didi.drouter.router;

import android.content.Intent;

/**
 * Stand-in for the router library's route result holder: its callback type for an activity
 * started for a result.
 */
public class RouteResult {
    public interface ActivityResultCallback {
        void onResult(int resultCode, Intent data);
    }
}
