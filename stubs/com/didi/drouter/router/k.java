package com.didi.drouter.router;

import android.content.Intent;

/**
 * Stand-in for the router library's route result holder (obfuscated name k): its callback type
 * for an activity started for a result.
 */
public class k {
    public interface a_2 {
        void a(int resultCode, Intent data);
    }
}
