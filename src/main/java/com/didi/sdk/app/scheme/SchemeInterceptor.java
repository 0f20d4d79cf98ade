/*
 * Hook that may consume an incoming intent; returning true stops SchemeDispatcherActivity from
 * routing it.
 */
package com.didi.sdk.app.scheme;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

public interface SchemeInterceptor {

    boolean handleIntent(Activity activity, @Nullable Intent intent);

}
