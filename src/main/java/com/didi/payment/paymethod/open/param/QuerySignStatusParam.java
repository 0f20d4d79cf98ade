/*
 * Same shape as CancelSignParam without the email; its public fields carry no checks or defaults.
 */
package com.didi.payment.paymethod.open.param;

import java.io.Serializable;

/**
 * What a sign-status query needs.
 */
public class QuerySignStatusParam implements Serializable {
    public int channelId;
    /** The action type sent to the server (0: none). */
    public int cmbParam;
    public String signScene;
}
