/*
 * Builds the single session lazily from the page SDK's parameters, converted to IBizParam. While
 * that conversion yields null no session is kept, and the next call tries again.
 */
package com.didi.didipay.pay;

/**
 * The wallet's user as the host app describes it; null until the host registers its parameters.
 */
public class UserSession {
    private static UserSession instance;
    private final IBizParam param;

    private UserSession(IBizParam param) {
        this.param = param;
    }

    public static UserSession getInstance() {
        if (instance == null) {
            IBizParam param = com.didi.didipay.pay.util.DidipayTransUtil.convertBusinessDataParam(
                    DidipayPageSDK.getBusinessDataParam());
            // Only a non-null result is cached, so a session appears once the host registers and
            // is not rebuilt after that.
            if (param != null) {
                instance = new UserSession(param);
            }
        }
        return instance;
    }

    /** The host's parameters, or null before the host registers them. */
    public static IBizParam getBizParam() {
        UserSession session = getInstance();
        return session == null ? null : session.param;
    }

    public String phone() {
        return param.phone();
    }
}
