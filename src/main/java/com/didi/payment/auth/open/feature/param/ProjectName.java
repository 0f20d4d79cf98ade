/*
 * Two fixed values; VerifyParam uses DIDI when the caller does not choose one.
 */
package com.didi.payment.auth.open.feature.param;

/**
 * The host product a verification is started for; it picks the source code sent to the server.
 */
public enum ProjectName {
    DIDI,
    SODA
}
