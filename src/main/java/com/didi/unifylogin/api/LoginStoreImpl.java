package com.didi.unifylogin.api;

/**
 * The implementation of LoginStore that the foundation ServiceRegistry registers.
 */
public class LoginStoreImpl implements LoginStore {
}
