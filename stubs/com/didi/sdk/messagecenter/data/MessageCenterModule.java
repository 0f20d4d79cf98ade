package com.didi.sdk.messagecenter.data;

/**
 * Stand-in for the message center SDK's data module (not served), registered as a DataModule.
 */
public class MessageCenterModule implements com.didi.sdk.data.DataModule {
}
