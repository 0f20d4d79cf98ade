package com.didi.payment.paymethod.open.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The outcome of a sign, cancel or status request: 0 for success, a negative code otherwise;
 * errorCode may be null.
 */
public interface SignCallback {
    void onError(int result, @NonNull String msg, @Nullable String errorCode);
}
