/*
 * Read-only shortcuts to the UserSessionStore singleton, plus one read from AdvertStore. Every
 * call reads the store afresh, so results track later login and logout changes.
 */
package com.bralavan.chengxin.utils;

import android.text.TextUtils;

import com.bralavan.chengxin.base.login.UserSessionStore;

/**
 * 当前账号信息的便捷读取，数据来自 UserSessionStore
 */
public class AccountUtils {

    public static String getUserId() {
        return UserSessionStore.getInstance().getUid();
    }

    public static String getToken() {
        return UserSessionStore.getInstance().getToken();
    }

    public static String getCityId() {
        // String.valueOf gives the caller the text form of whatever the store returns rather than
        // the raw value.
        return String.valueOf(UserSessionStore.getInstance().getCityId());
    }

    /**
     * 自提点（团长）id
     */
    public static String getStoreId() {
        return String.valueOf(UserSessionStore.getInstance().getLeaderUid());
    }

    /**
     * 有 token 且不是游客
     */
    public static boolean isLoggedIn() {
        // A token alone is not enough: a visitor with a token still counts as logged out.
        return !TextUtils.isEmpty(getToken()) && !UserSessionStore.getInstance().isVisitor();
    }

    /**
     * 个性化推荐（推荐流 channel 1、加购后的推荐卡片）按登录账号给出，未登录时为通用推荐
     */
    public static boolean isRecommendEnabled() {
        // Depends on login state alone, so it flips together with isLoggedIn.
        return isLoggedIn();
    }

    /**
     * 返现活动的规则说明，保存在应用的本地缓存中，没有时为空
     */
    public static String getActivityText() {
        // Reads the key cx_activity_text from the AdvertStore preference file.
        return AdvertStore.getInstance().getString("cx_activity_text");
    }

    /**
     * 埋点 site：登录账号记在新站点 a6 下（同自提点空页的埋点），游客仍记在 a3
     */
    public static boolean useNewSpmSite() {
        // Uses the same test as isLoggedIn, so the site changes on login, on logout and when
        // switching to visitor mode.
        return isLoggedIn();
    }
}
