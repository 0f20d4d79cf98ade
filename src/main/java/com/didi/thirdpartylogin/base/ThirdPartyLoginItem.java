/*
 * Wrapper over an AbsThirdPartyLogin that forwards name, type and activity results, and shows the
 * entry as disabled when the sign-in reports itself unavailable.
 */
package com.didi.thirdpartylogin.base;

import android.content.Intent;

/**
 * A registered third-party sign-in as the phone page lists it.
 */
public class ThirdPartyLoginItem extends ThirdPartyLoginBase {

    public final AbsThirdPartyLogin login;

    public ThirdPartyLoginItem(AbsThirdPartyLogin login) {
        this.login = login;
        // The icon is copied once here, so a later change on the wrapped sign-in is not seen.
        this.iconResId = login.getIconResId();
    }

    @Override
    public String getName() {
        return login.getName();
    }

    @Override
    public String getType() {
        return login.getType();
    }

    @Override
    public boolean isDisabled() {
        // With the default isAvailable, this simply mirrors isSupported.
        return !login.isAvailable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        login.onActivityResult(requestCode, resultCode, data);
    }
}
