/*
 * Copies a PhoneTokenInfo into the shared ConfigHolder's RequestParams, creating those params on
 * first use.
 */
package com.bralavan.chengxin.base.token;

import com.bralavan.chengxin.base.config.ConfigHolder;
import com.bralavan.chengxin.base.data.PhoneTokenInfo;
import com.bralavan.chengxin.base.entity.RequestParams;

/**
 * Hands the device token on to the app's request parameters, where the web pages' system-info
 * calls read it.
 */
public class PhoneTokenUploader {

    private static final PhoneTokenUploader instance = new PhoneTokenUploader();

    public static PhoneTokenUploader getInstance() {
        return instance;
    }

    public void upload(PhoneTokenInfo info) {
        ConfigHolder holder = ConfigHolder.getInstance();
        // Locking on the holder makes the null check, the creation and the three writes one step,
        // so two uploads cannot create two sets of params or mix their fields.
        synchronized (holder) {
            if (holder.config == null) holder.config = new RequestParams();
            holder.config.code = info.code;
            holder.config.sessionId = info.sessionId;
            holder.config.deviceToken = info.session;
        }
    }
}
