/*
 * Password component page parameters whose query string always contains pwdScene and usageScene.
 */
package com.didi.didipay.pay.model.pay;

import androidx.annotation.Keep;

@Keep
public class DDPSDKPsdComponentParams extends DDPSDKPageParams {
    public int pwdScene;

    public int usageScene;

    public DDPSDKPsdComponentParams() {
        pageType = PageType.PSDCOMPONENT;
    }

    @Override
    public String toString() {
        // Removes scene from extInfo itself, not from a copy, so the key stays gone after this
        // call.
        if (extInfo != null && extInfo.containsKey("scene")) {
            extInfo.remove("scene");
        }

        String query = super.toString();
        // This is a plain substring test: any key or value in extInfo that contains pwdScene stops
        // the append.
        if (!query.contains("pwdScene")) {
            query += "&pwdScene=" + pwdScene;
        }
        if (!query.contains("usageScene")) {
            query += "&usageScene=" + usageScene;
        }

        return query;
    }
}
