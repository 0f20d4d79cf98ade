/*
 * Exposes SharePlatform.QQ_PLATFORM's name as a string constant.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class QqPlatform {
    public static final String QQ_NAME = SharePlatform.QQ_PLATFORM.platformName();
}
