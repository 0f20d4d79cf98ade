package com.didi.unifylogin.api;

/**
 * The short name under which the app's Java code calls OneLoginFacade.
 */
public class o extends OneLoginFacade {
}
