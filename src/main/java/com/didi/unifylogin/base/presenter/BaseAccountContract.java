package com.didi.unifylogin.base.presenter;

/**
 * Presenter of an account page reached from settings (signed in).
 */
public interface BaseAccountContract extends BaseContract {
}
