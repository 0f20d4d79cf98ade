package com.didi.payment.paymethod.open.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * withholdNo may be null; cardNo is declared non-null.
 */
public interface SignCallback {
    void onResult(int result, @NonNull String cardNo, @Nullable String withholdNo);
}
