/*
 * A sign-in answer that also carries a list of email verification texts.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.util.List;

public class SignInByCodeResponse extends BaseLoginSuccessResponse {
    public List<String> verifyEmailTexts;
}
