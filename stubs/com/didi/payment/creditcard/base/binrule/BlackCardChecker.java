package com.didi.payment.creditcard.base.binrule;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Stand-in for the card SDK's blocked-BIN check (not in the tree): the toggle named by the caller
 * lists blocked card prefixes in its "bins" parameter, comma separated.
 */
public class BlackCardChecker {
    private final String[] bins;

    public BlackCardChecker(Context context, String apolloName) {
        IToggle toggle = apolloName == null || apolloName.isEmpty() ? null : Apollo.getToggle(apolloName);
        String list = toggle != null && toggle.allow() ? toggle.getExperiment().getParam("bins", "") : "";
        bins = list.isEmpty() ? new String[0] : list.split(",");
    }

    public boolean isBlackCard(String number) {
        String digits = number == null ? "" : number.replace(" ", "");
        for (String bin : bins) {
            if (!bin.trim().isEmpty() && digits.startsWith(bin.trim())) {
                return true;
            }
        }
        return false;
    }
}
