/*
 * Adds one int, code_len, beside the errno and error every response carries.
 */
package com.didi.unifylogin.base.net.pojo.response;

public class CodeMtResponse extends BaseResponse {
    public int code_len;
}
