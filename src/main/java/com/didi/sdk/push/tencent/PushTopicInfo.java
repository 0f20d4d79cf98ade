/*
 * Supplies the app id, secret, product id and optional role that TencentPushDispatcher puts into
 * PushConfig when push starts; a null role selects the passenger channel.
 */
package com.didi.sdk.push.tencent;

public interface PushTopicInfo {
    String getAppId();

    String getSecret();

    int getProductId();

    Integer getRole();
}
