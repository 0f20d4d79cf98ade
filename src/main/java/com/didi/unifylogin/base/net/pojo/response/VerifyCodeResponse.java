/*
 * Answer of a code check; its token field is named access_token.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class VerifyCodeResponse extends BaseResponse {
    public String access_token;
}
