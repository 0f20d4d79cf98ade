/*
 * Adds no fields; it carries only BaseResponse's errno and error.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class AuthListResponse extends BaseResponse {
}
