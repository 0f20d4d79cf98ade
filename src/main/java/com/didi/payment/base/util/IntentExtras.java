/*
 * Copies an Intent's extras into a plain map.
 */
package com.didi.payment.base.util;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IntentExtras {
    public IntentExtras() {
    }

    public static Map<String, Object> extrasToMap(Intent intent) {
        Map<String, Object> map = null;
        // A null intent or a missing extras bundle gives null.
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            Iterator<String> iterator = bundle.keySet().iterator();

            while(iterator.hasNext()) {
                String key = iterator.next();
                // The map is created on the first key, so an extras bundle with no keys also
                // returns null rather than an empty map.
                if (map == null) {
                    map = new HashMap<>();
                }

                // Values are read with Bundle.get, so each one keeps its original type.
                map.put(key, bundle.get(key));
            }

            return map;
        } else {
            return null;
        }
    }
}
