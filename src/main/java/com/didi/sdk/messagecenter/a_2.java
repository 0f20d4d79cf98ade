package com.didi.sdk.messagecenter;

import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.k;

/**
 * The device and account data the message center and the push SDK read from the app: the app
 * gives the account (q the phone number, r the app's user id, s the token, t signed in) and its
 * business id (u); the device part comes from AbstractDeviceInfo.
 */
public abstract class a_2 extends AbstractDeviceInfo implements k, UserDataGenerator {

    public abstract String u();

    @Override
    public String getPhone() {
        return q();
    }

    @Override
    public String getUid() {
        return r();
    }

    @Override
    public String getToken() {
        return s();
    }
}
