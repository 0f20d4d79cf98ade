/*
 * Joins the device data inherited from AbstractDeviceInfo with the account data of UserDataSource
 * and UserDataGenerator. An app subclass supplies every abstract member, u among them.
 */
package com.didi.sdk.messagecenter;

import com.didi.sdk.data.UserDataGenerator;
import com.didi.sdk.data.UserDataSource;

/**
 * The device and account data the message center and the push SDK read from the app: the app
 * gives the account (phone number, the app's user id, token, whether someone is signed in) and
 * its business id (u); the device part comes from AbstractDeviceInfo.
 */
public abstract class AbstractAccountDeviceInfo extends AbstractDeviceInfo implements UserDataSource, UserDataGenerator {

    public abstract String u();
}
