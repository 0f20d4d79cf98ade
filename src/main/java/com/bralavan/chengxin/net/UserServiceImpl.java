/*
 * Answers the template widgets' user questions from two separate sources: the uid from the mall
 * account utilities and the phone from the login session. Both are read again on every call, with
 * nothing cached here.
 */
package com.bralavan.chengxin.net;

import com.bralavan.chengxin.swarm.login.LoginSession;
import com.bralavan.chengxin.template.service.UserService;
import com.bralavan.chengxin.utils.AccountUtils;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 模板控件的当前用户：商城账号的 uid，登录会话的手机号
 */
@ServiceProvider(UserService.class)
public class UserServiceImpl implements UserService {

    @Override
    public String getUid() {
        return AccountUtils.getUserId();
    }

    @Override
    public String getPhone() {
        return LoginSession.getPhone();
    }
}
