/*
 * A single static flag shared across the process, false until some code sets it.
 */
package com.didi.unifylogin.view;

/**
 * Whether the last captcha shown was passed; the password page sends the password again then.
 */
public class CaptchaStatus {

    public static boolean passed;
}
