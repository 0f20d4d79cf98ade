/*
 * Routing hook loaded by SchemeDispatcherActivity and called with the dispatcher and the incoming
 * intent.
 */
package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;

public interface SchemeHandler {

    void route(Activity activity, Intent intent);

}
