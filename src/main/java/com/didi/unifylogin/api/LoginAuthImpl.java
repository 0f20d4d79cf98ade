package com.didi.unifylogin.api;

/**
 * The implementation of LoginAuth that the foundation ServiceRegistry registers.
 */
public class LoginAuthImpl implements LoginAuth {
}
