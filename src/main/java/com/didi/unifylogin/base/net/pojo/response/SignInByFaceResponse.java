/*
 * A sign-in answer that also carries a session id and an access token.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class SignInByFaceResponse extends BaseLoginSuccessResponse {
    public String sessionId;
    public String accessToken;
}
