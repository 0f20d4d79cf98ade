/*
 * Holds the language passed in at construction; the field is never reassigned in this class, so
 * the getter always returns that value.
 */
package com.didi.unifylogin.base.net;

/**
 * Network settings handed to the login SDK: the language sent to web pages.
 */
public class NetConfig2 {

    private String language;

    public NetConfig2(String language) {
        this.language = language;
    }

    public String getLanguage() {
        return language;
    }
}
