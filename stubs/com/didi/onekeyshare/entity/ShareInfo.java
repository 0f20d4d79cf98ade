package com.didi.onekeyshare.entity;

import java.util.List;

/**
 * Stand-in for the share SDK's share content for several platforms (com.didi.onekeyshare, not
 * served).
 */
public class ShareInfo extends OneKeyShareInfo {
    public List<SharePlatform> platforms;
}
