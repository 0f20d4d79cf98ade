/*
 * Carries the email that was set and a promo configuration string.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class SetEmailResponse extends BaseResponse {
    public String email;
    public String promoConfig;
}
