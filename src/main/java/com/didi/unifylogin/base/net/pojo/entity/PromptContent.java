/*
 * A Serializable prompt line whose tag and msg setters return the same object for chaining. type
 * has only a getter here and is an int, so it reads 0 when nothing has assigned it.
 */
package com.didi.unifylogin.base.net.pojo.entity;

import java.io.Serializable;

/**
 * One line of a prompt page: a tag, a message and its type (1 = warning).
 */
public class PromptContent implements Serializable {

    private String tag;
    private String msg;
    private int type;

    public String getTag() {
        return tag;
    }

    public PromptContent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public PromptContent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public int getType() {
        return type;
    }
}
