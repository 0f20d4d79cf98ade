package com.didi.drouter.router;

import android.content.Intent;

/**
 * Stand-in for the router library's route result holder: its callback type for an activity
 * started for a result.
 */
public class RouterCallback {
    public interface ActivityCallback {
        void onActivityResult(int resultCode, Intent data);
    }
}
