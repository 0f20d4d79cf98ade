/*
 * Session contract that LoginServiceLocator resolves at runtime through DRouter. It covers
 * identity, city and role data, plus saving a profile or clearing the session.
 */
package com.bralavan.chengxin.base.login;

import android.content.Context;

import com.bralavan.chengxin.base.mode.UserInfo;

public interface LoginService {

    void init(Context context);

    int getCityId();

    int getCoordCityId();
    int getUserType();
    long getLeaderUid();

    String getCoordCityName();

    String getShopCityName();

    boolean isCoordCityOpened();

    String getOzInfo();

    String getToken();

    String getUid();

    boolean isBusinessUser();

    boolean isLoggedIn();

    boolean isVisitor();

    void clearSession();

    void saveUserInfo(UserInfo userInfo);
    void saveVisitorInfo(UserInfo userInfo);

    String getOpenId();
    int getRole();
    int getChannel();
    int getNeedUserInfo();
    String getPid();
}
