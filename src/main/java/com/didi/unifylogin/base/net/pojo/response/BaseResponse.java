/*
 * Root of every response type; being Serializable makes each subclass Serializable, and
 * OneKeyCallback checks errno 0 before treating an answer as success.
 */
package com.didi.unifylogin.base.net.pojo.response;

import java.io.Serializable;

/**
 * Every passport answer: errno 0 is success, error is the server's text.
 */
public class BaseResponse implements Serializable {
    public int errno;
    public String error;
}
