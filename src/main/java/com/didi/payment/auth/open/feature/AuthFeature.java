package com.didi.payment.auth.open.feature;

/**
 * The feature object AuthSdk.createFeature hands out: the verification entry points.
 */
public interface AuthFeature extends VerifyFeature {
}
