/*
 * Process-wide switches, all false until set, which the app's start code sets and reads. They are
 * plain static fields, so they reset whenever the process restarts.
 */
package com.bralavan.chengxin.tinyapp;

/**
 * How the mini program is started from the app: whether it waits for a login, whether its login
 * bridge opens the login page, and whether the next automatic start is skipped.
 */
public class MiniAppConfig {
    public static boolean loginRequired = false;
    public static boolean needLoginPage = false;
    public static boolean skipNextStart = false;
}
