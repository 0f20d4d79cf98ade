/*
 * Adds nothing to BaseResponse; the outcome lies in errno and error.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class CheckPwdResponse extends BaseResponse {
}
