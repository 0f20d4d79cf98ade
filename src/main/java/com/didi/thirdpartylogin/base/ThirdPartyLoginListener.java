/*
 * Supplies the page name that a third-party sign-in reports in its events.
 */
package com.didi.thirdpartylogin.base;

/**
 * The page a third-party sign-in runs on, named in its events.
 */
public interface ThirdPartyLoginListener {

    String getPageName();
}
