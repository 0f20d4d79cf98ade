/*
 * Carries the email, its status code and an activation time held as a long.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class GetEmailInfoResponse extends BaseResponse {
    public String email;
    public int emailStatus;
    public long activationTime;
}
