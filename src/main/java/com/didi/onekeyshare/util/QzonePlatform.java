/*
 * Exposes SharePlatform.QZONE_PLATFORM's name as a string constant.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class QzonePlatform {
    public static final String QZONE_NAME = SharePlatform.QZONE_PLATFORM.platformName();
}
