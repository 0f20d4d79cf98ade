/*
 * Plain Serializable holder; its public fields carry no checks or defaults, so channelId 0 and
 * null strings are left to whoever reads them.
 */
package com.didi.payment.paymethod.open.param;

import java.io.Serializable;

/**
 * What a cancel-sign request needs.
 */
public class CancelSignParam implements Serializable {
    public int channelId;
    /** The cancel action type sent to the server (0: none). */
    public int cmbParam;
    public String signScene;
    public String email;
}
