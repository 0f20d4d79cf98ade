package com.didi.unifylogin.api;

/**
 * The facade as the web and home components call it: a() actions, b() the shop account (f),
 * c() listeners.
 */
public class p {

    private static final f USER_INFO = new f();

    public static OneLoginFacade.Action a() {
        return OneLoginFacade.getAction();
    }

    public static f b() {
        return USER_INFO;
    }

    public static OneLoginFacade.Functions c() {
        return OneLoginFacade.getFunctions();
    }
}
