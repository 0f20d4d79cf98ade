/*
 * SignRpcServiceImpl passes both fields to SignService.sign, with no app id, return URL or scene.
 */
package com.didi.payment.paymethod.server.global.request;

import java.io.Serializable;

/**
 * A sign request of a channel signed through its own pages.
 */
public class SignRequest implements Serializable {
    public int channelId;
    public int bindType;
}
