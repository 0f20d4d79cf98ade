package com.didi.beatles.im.access;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Stand-in for the IM SDK (com.didi.beatles.im, not served): what the host app tells the IM
 * engine about its user, its screens and how to open a page.
 */
public interface IMBusinessConfig {
    long getUid();

    String getPhone();

    boolean isLogin();

    String getImei();

    String getAppVersion();

    Class<?> getMainActivityClass();

    boolean isAppForeground();

    ArrayList<String> getQuickReplyList(int id);

    Uri getNotificationSoundUri();

    int getRequestCode();

    int getThemeResId();

    boolean isEnabled();

    boolean openUrl(Context context, String url);
}
