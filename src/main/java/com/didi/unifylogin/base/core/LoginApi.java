/*
 * Adds nothing to LoginRpcApi; LoginApiImpl implements the inherited methods.
 */
package com.didi.unifylogin.base.core;

import com.didi.unifylogin.base.net.LoginRpcApi;

public interface LoginApi extends LoginRpcApi{

}
