/*
 * Joins all given addresses with ';', the multi-address form that onResolveHost may return.
 */
package com.didi.sdk.push;

import android.text.TextUtils;

import java.util.List;

/**
 * Hands every address to the connection library, which tries them in turn.
 */
class MultiAddressSelector implements ItemSelector {

    @Override
    public String select(List<String> availableAreas) {
        // The list ["a", "b"] gives "a;b", and an empty list gives "".
        return TextUtils.join(";", availableAreas);
    }
}
