package com.didi.sdk.e;

import java.util.UUID;

/**
 * Stand-in for the SDK's device-id holder (obfuscated package com.didi.sdk.e; not served). Its
 * device id has a readable twin in the tree (com.didi.sdk.device.DeviceIds, which the callers
 * use); getSuuid() is the SUUID, a random id made once for the process.
 */
public class SuuidProvider {

    private static final String SUUID = UUID.randomUUID().toString();

    public static String getSuuid() {
        return SUUID;
    }
}
