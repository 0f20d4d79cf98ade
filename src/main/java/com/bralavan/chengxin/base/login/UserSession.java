/*
 * Holds one shared in-memory instance. The city name is not saved, so it is null again after every
 * process start until setCityName runs.
 */
package com.bralavan.chengxin.base.login;

/**
 * What the shop pages keep about the current user for this run: the chosen city's name.
 */
public class UserSession {

    private static final UserSession INSTANCE = new UserSession();

    public String phone;
    private String cityName;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
