package com.didi.unifylogin.api;

/**
 * The implementation of LoginEvents that the foundation ServiceRegistry registers.
 */
public class LoginEventsImpl implements LoginEvents {
}
