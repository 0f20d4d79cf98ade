/*
 * Answer of the auth request in OneKeyCallback, passed to handleLoginResponse when errno is 0.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class AuthResponse extends BaseLoginSuccessResponse {
}
