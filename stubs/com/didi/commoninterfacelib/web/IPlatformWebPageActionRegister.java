package com.didi.commoninterfacelib.web;

/**
 * Stand-in for the common interface library's action register: the action that opens the web page.
 */
public interface IPlatformWebPageActionRegister {
    String getAction();
}
