/*
 * handleLoginResponse saves ticket, uid and cell, using the messenger's cell when cell is null,
 * and saves role only when it is nonzero.
 */
package com.didi.unifylogin.base.net.pojo.response;

/**
 * Answer of a successful sign-in: the ticket and who it belongs to.
 */
public class BaseLoginSuccessResponse extends BaseResponse {
    public long uid;
    public String ticket;
    public String cell;
    public int role;
    public String countryCallingCode;
}
