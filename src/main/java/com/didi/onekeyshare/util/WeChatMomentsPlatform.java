/*
 * Exposes SharePlatform.WXMOMENTS_PLATFORM's name as a string constant.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class WeChatMomentsPlatform {
    public static final String WECHAT_MOMENTS_NAME = SharePlatform.WXMOMENTS_PLATFORM.platformName();
}
