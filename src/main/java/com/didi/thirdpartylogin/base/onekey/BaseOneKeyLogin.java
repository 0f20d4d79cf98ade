/*
 * Base for carrier one-key sign-ins. Subclasses supply the support check, the number fetches, the
 * listener hooks and an id. The generic sign-in members are answered from those: getType from
 * getLoginId and isSupported from isSupport.
 */
package com.didi.thirdpartylogin.base.onekey;

import com.didi.thirdpartylogin.base.AbsThirdPartyLogin;

/**
 * A carrier one-key sign-in: it first reads the SIM's masked number, then trades the user's
 * consent for a token.
 */
public abstract class BaseOneKeyLogin extends AbsThirdPartyLogin {

    /**
     * Public and mutable, so any code holding the login may read or replace it.
     */
    public OneKeyPhoneModel phoneModel;
    protected boolean isGettingPhone;
    protected boolean enableInit;
    /**
     * Starts as "oneKey"; it is protected so that a subclass may replace it.
     */
    protected String loginChannel = "oneKey";

    public BaseOneKeyLogin(String appId) {
        super(appId);
    }

    public abstract boolean isSupport();

    public abstract void preGetPhone(OneKeyPhoneCallback callback);

    public abstract void getPhone(OneKeyPhoneCallback callback);

    public abstract boolean hasPhoneInfo();

    public abstract void setPhoneListener(OneKeyPhoneCallback callback);

    public abstract void removePhoneListener();

    public abstract String getLoginId();

    @Override
    public String getType() {
        return getLoginId();
    }

    @Override
    public boolean isSupported() {
        return isSupport();
    }

    @Override
    public boolean isOneKey() {
        return true;
    }
}
