package com.didi.unifylogin.api;

/**
 * The shop account (f) as the web and home components read it; their actions and listeners
 * go through OneLoginFacade.
 */
public class p {

    private static final f USER_INFO = new f();

    public static f b() {
        return USER_INFO;
    }
}
