/*
 * Holds the auth-control data the payment SDK receives as JSON, which Gson fills through the
 * @SerializedName keys such as auth_type and session_id. There are no setters, so after
 * deserialization the object is read only through its getters. A key missing from the JSON leaves
 * its field at the Java default of 0, false or null. It is Serializable so it can be carried
 * between components, and @Keep stops code shrinking from removing or renaming it.
 */
package com.didi.didipay.pay.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class DidipayAuthCtrlModel implements Serializable {
    /**
     * 鉴权所使用的凭证类型
     */
    @SerializedName("auth_type")
    private int authType;

    /**
     * Filled from the is_need_skip key and read through isNeedSkip(); it is false when the key is
     * absent.
     */
    @SerializedName("is_need_skip")
    private boolean isNeedSkip;

    /**
     * 鉴权的sessionId
     */
    @SerializedName("session_id")
    private String sessionId;

    /**
     * 鉴权sec key
     */
    @SerializedName("enc_key")
    private String encKey;

    /**
     * 加密类型
     */
    @SerializedName("enc_alg_type")
    private int encAlgType;

    /**
     * 加密keyId
     */
    @SerializedName("enc_key_id")
    private String encKeyId;

    /**
     * sec key失效时间
     */
    @SerializedName("key_expire_time")
    private String keyExpireTime;

    /**
     * 是否有支付密码
     */
    @SerializedName("has_pay_password")
    private boolean hasPayPassword;

    /**
     * 支付密码是否锁定
     */
    @SerializedName("is_pay_password_locked")
    private boolean isPayPasswordLocked;

    /**
     * 是否需要重新获取sec key
     */
    @SerializedName("is_need_refresh_key")
    private boolean isNeedRefreshKey;

    /**
     * 忘记密码的h5地址
     */
    @SerializedName("forget_password_url")
    private String forgetPasswordUrl;

    /**
     * 设置密码的h5地址
     */
    @SerializedName("set_password_url")
    private String setPasswordUrl;

    public int getAuthType() {
        return authType;
    }

    public boolean isNeedSkip() {
        return isNeedSkip;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEncKey() {
        return encKey;
    }

    public int getEncAlgType() {
        return encAlgType;
    }

    public String getEncKeyId() {
        return encKeyId;
    }

    public String getKeyExpireTime() {
        return keyExpireTime;
    }

    /**
     * The getter is the is-prefix plus the field name, so it reads isHasPayPassword rather than
     * hasPayPassword.
     */
    public boolean isHasPayPassword() {
        return hasPayPassword;
    }

    public boolean isPayPasswordLocked() {
        return isPayPasswordLocked;
    }

    public boolean isNeedRefreshKey() {
        return isNeedRefreshKey;
    }

    public String getForgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    public String getSetPasswordUrl() {
        return setPasswordUrl;
    }

    /**
     * Lists every field and wraps the string fields in single quotes, so a null string prints as
     * 'null'; the output includes sessionId and encKey as they are.
     */
    @Override
    public String toString() {
        return "DidipayAuthCtrlModel{" +
                "authType=" + authType +
                ", isNeedSkip=" + isNeedSkip +
                ", sessionId='" + sessionId + '\'' +
                ", encKey='" + encKey + '\'' +
                ", encAlgType=" + encAlgType +
                ", encKeyId='" + encKeyId + '\'' +
                ", keyExpireTime='" + keyExpireTime + '\'' +
                ", hasPayPassword=" + hasPayPassword +
                ", isPayPasswordLocked=" + isPayPasswordLocked +
                ", isNeedRefreshKey=" + isNeedRefreshKey +
                ", forgetPasswordUrl='" + forgetPasswordUrl + '\'' +
                ", setPasswordUrl='" + setPasswordUrl + '\'' +
                '}';
    }
}
