/*
 * Wraps one fetched phone model in a final field, so the holder always refers to the same model.
 */
package com.didi.thirdpartylogin.base.onekey;

/**
 * The one-key sign-in's number, as the phone page sends it along with the typed cell.
 */
public class OneKeyInfo {

    public final OneKeyPhoneModel phoneInfo;

    public OneKeyInfo(OneKeyPhoneModel phoneInfo) {
        this.phoneInfo = phoneInfo;
    }
}
