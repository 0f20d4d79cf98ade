/*
 * Holds a push message parsed from JSON. The constructor reads the common fields with defaults,
 * then uses linkType to choose how linkContent is read. With 1 it fills pageLink with a url, and
 * with 2 it fills targetLink with type, url and the whole object. Any other value leaves both at
 * their initial empty instances.
 */
package com.bralavan.chengxin.messagecenter.model;

import org.json.JSONObject;

public class MessageInfo {

    public String title; //消息标题
    public String content; //消息内容

    public int version; // 版本号
    public int linkType; // 点击后的动作
    public JSONObject linkContent; //关联页面内容对象

    public int businessId;//产品线ID

    /**
     * Both link objects start non-null, so readers can dereference them even when the constructor
     * does not parse a link.
     */
    public LinkTarget targetLink = new LinkTarget(); //关联目标页面对象
    public LinkPage pageLink = new LinkPage(); // 关联页面对象

    public MessageInfo(JSONObject json) {
        title = json.optString("title", "");
        content = json.optString("content", "");
        linkType = json.optInt("linkType", 0);
        version = json.optInt("version", 0);
        // The key is lowercase businessid, and a missing key gives -1 rather than 0.
        businessId = json.optInt("businessid", -1);

        // optJSONObject gives null when the key is missing or not an object; the parse helpers
        // then keep the initial link objects.
        linkContent = json.optJSONObject("linkContent");

        switch (linkType) {
            case 0:
                break;
            case 1:
                parsePagelink(linkContent);
                break;
            case 2:
                parseTagetLink(linkContent);
                break;
            default:
                break;
        }
    }

    // 点击后跳转指定页面
    private void parsePagelink(JSONObject linkContent) {
        if (linkContent != null) {
            pageLink = new LinkPage();
            // A missing url key yields an empty string.
            pageLink.url = linkContent.optString("url", "");
        }
    }

    private void parseTagetLink(JSONObject linkContent) {
        if (linkContent != null) {
            targetLink = new LinkTarget();
            targetLink.type = linkContent.optInt("type", -1);
            targetLink.url = linkContent.optString("url", "");
            // content keeps the whole linkContent object, so fields beyond type and url stay
            // reachable.
            targetLink.content = linkContent;
        }
    }

    // 跳到指定的页面
    public class LinkPage{
        public String url;
    }

    public class LinkTarget {
        public int type;
        public String url;
        public JSONObject content;
    }
}
