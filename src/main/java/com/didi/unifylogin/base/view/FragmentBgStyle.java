/*
 * The three backgrounds a login page can ask for; AbsLoginInfoFragment picks INFO_STYLE.
 */
package com.didi.unifylogin.base.view;

/**
 * The background a login page sits on: the home pages, or the info pages of a flow.
 */
public enum FragmentBgStyle {
    HOME_STYLE,
    INFO_STYLE,
    LOGIN_STYLE
}
