package com.didi.unifylogin.view.contract;

/**
 * The one-key page: a phone login page showing the SIM's number.
 */
public interface IOneKeyView extends PhoneLoginViewImpl {
}
