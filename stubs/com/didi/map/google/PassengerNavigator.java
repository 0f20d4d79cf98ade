// Stand-in for DiDi's Google-map order route SDK (com.didi.map.google, not served): the
// passenger's navigator (nothing calls into it).
package com.didi.map.google;

import android.content.Context;

public class PassengerNavigator {

    public PassengerNavigator(Context context) {
    }
}
