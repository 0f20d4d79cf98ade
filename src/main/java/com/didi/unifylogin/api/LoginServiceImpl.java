package com.didi.unifylogin.api;

/**
 * The implementation of LoginService that the foundation ServiceRegistry registers.
 */
public class LoginServiceImpl implements LoginService {
}
