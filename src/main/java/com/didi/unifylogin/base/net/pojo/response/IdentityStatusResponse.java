/*
 * Adds a single int status beside the errno and error fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class IdentityStatusResponse extends BaseResponse {
    public int status;
}
