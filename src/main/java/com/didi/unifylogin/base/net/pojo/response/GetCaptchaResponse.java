/*
 * Adds nothing; success or failure lies in errno and error alone.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class GetCaptchaResponse extends BaseResponse {
}
