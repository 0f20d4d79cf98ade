package com.didi.unifylogin.api;

/**
 * The implementation of LoginSession that the foundation ServiceRegistry registers.
 */
public class LoginSessionImpl implements LoginSession {
}
