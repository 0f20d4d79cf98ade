package com.didi.onekeyshare.entity;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for the share SDK's share content for one platform (com.didi.onekeyshare, not served).
 */
public class OneKeyShareInfo {
    public SharePlatform platform;
    public String title;
    public String content;
    public String url;
    public String imageUrl;
    public String imagePath;
    public Bitmap imageData;
    public String phone;
    public String smsMessage;
    public String customName;
    public String type;
    public String recipients;
    public HashMap<String, String> extra;
}
