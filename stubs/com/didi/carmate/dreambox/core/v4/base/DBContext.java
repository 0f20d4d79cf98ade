// Stand-in for the DreamBox engine core (com.didi.carmate.dreambox, not served): the context a
// DreamBox widget is built with (only the Android context it wraps).
package com.didi.carmate.dreambox.core.v4.base;

import android.content.Context;

public class DBContext {

    private final Context context;

    public DBContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
