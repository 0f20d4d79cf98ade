package com.didi.unifylogin.view.contract;

/**
 * The login-problem page: ways to recover the account.
 */
public interface ILoginProblemView extends RetrieveViewImpl {
}
