/*
 * Exposes SharePlatform.WXCHAT_PLATFORM's name as a string constant.
 */
package com.didi.onekeyshare.util;

import com.didi.onekeyshare.entity.SharePlatform;

public class WeChatPlatform {
    public static final String WECHAT_NAME = SharePlatform.WXCHAT_PLATFORM.platformName();
}
