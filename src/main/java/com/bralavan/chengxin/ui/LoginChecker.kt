/*
 * Supplies the IM entry view with the user's login state, read from the login store on each call.
 */
package com.bralavan.chengxin.ui

import com.didi.beatles.im.access.exportUI.IMMessageEnterView
import com.didi.unifylogin.api.OneLoginFacade

//IM获取登录状态要使用到
internal object LoginChecker : IMMessageEnterView.IMEnterViewCallBack {
    override fun isUserHasLogin(): Boolean {
        return OneLoginFacade.getStore().isLoggedIn()
    }

}
