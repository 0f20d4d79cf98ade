/*
 * Implementations come from SignChannelFactory.getChannel. Every input, the host context included,
 * travels in the untyped map, so callers and channels must agree on keys and value types, and the
 * compiler cannot check them.
 */
package com.didi.payment.paymethod.sign.channel;

import androidx.annotation.NonNull;

import com.didi.payment.paymethod.open.callback.SignCallback;

import java.util.HashMap;

/**
 * A channel signed through its own pages with a loose parameter map ("context" holds the
 * Activity or Fragment).
 */
public interface SignChannelOperator {
    void sign(@NonNull HashMap<String, Object> params, @NonNull SignCallback callback);

    void showDetail(@NonNull HashMap<String, Object> params, @NonNull SignCallback callback);

    void queryStatus(@NonNull HashMap<String, Object> params, SignCallback callback);
}
