/*
 * Holds the current login values in static fields shared by the whole process. Only phone, uid and
 * token have getters; LoginInfoProvider and LoginStateService read them from there.
 */
package com.bralavan.chengxin.swarm.login;

public class LoginSession {

    /**
     * Every field starts null and keeps the last value set; no method here resets them, so
     * clearing a value means setting it to null through its setter.
     */
    private static String uid;
    private static String token;
    private static String ticket;
    private static String passport;
    private static String userName;
    private static String phone;
    private static String sessionId;

    public static String getPhone() {
        return phone;
    }

    public static void setPhone(String phone) {
        LoginSession.phone = phone;
    }

    public static String getUid() {
        return uid;
    }

    public static void setUid(String uid) {
        LoginSession.uid = uid;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        LoginSession.token = token;
    }

    public static void setPassport(String passport) {
        LoginSession.passport = passport;
    }

    public static void setUserName(String userName) {
        LoginSession.userName = userName;
    }

    public static void setTicket(String ticket) {
        LoginSession.ticket = ticket;
    }

    public static void setSessionId(String sessionId) {
        LoginSession.sessionId = sessionId;
    }
}
