/*
 * Process-wide reporter that passes a finished request's record, token and app id to
 * ApiTaskManager for upload. It keeps only the application context.
 */
package com.mobile.auth;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.AuthRecord;

/**
 * Reports a finished token request with the token it gave.
 */
public class AuthReporter {

    private static AuthReporter instance;
    private final Context context;

    private AuthReporter(Context context) {
        // The application context lives as long as the process, so holding it in this singleton
        // keeps no activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized AuthReporter getInstance(Context context) {
        if (instance == null) {
            instance = new AuthReporter(context);
        }
        return instance;
    }

    public void report(AuthRecord record, String token, String appId) {
        ApiTaskManager.getInstance(context).uploadTrackWithParams(record, token, appId);
    }
}
