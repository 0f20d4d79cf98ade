package cn.sharesdk.onekeyshare;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * Stand-in for the share library's share model (cn.sharesdk.onekeyshare, not served): content for
 * the platform named at creation.
 */
public class OneKeyShareModel {
    private final String platform;
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public String imgPath;
    public Bitmap bitmap;
    public String phone;
    public String smsMessage;
    public String type;
    public String recipients;
    public HashMap<String, String> extra;

    public OneKeyShareModel(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }
}
