/*
 * Single entry point of the number-auth SDK. It stores the host's settings in RequestBuilder and
 * AuthLogger and offers an environment check. For a login request it first lets LocalConfigLoader
 * stop it, then picks the carrier's manager and hands it the listener with a fresh random id.
 * checkEnvAvailable is a separate check the host may call first; the login paths don't call it.
 */
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.mobile.auth.AuthLogger;
import com.mobile.auth.CarrierDetector;
import com.mobile.auth.CmccAuthManager;
import com.mobile.auth.CtccAuthManager;
import com.mobile.auth.CuccAuthManager;
import com.mobile.auth.LocalConfigLoader;
import com.mobile.auth.RequestBuilder;

import java.util.UUID;

/**
 * The number-auth SDK's entry: checks the SIM and the mobile network, then hands the request to
 * the manager of the SIM's carrier.
 */
public class PhoneNumberAuthHelper {

    private static PhoneNumberAuthHelper instance;
    private final Context context;

    private PhoneNumberAuthHelper(Context context) {
        // Keeps the application context, so this singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is kept; later contexts are ignored.
     */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(context);
        }
        return instance;
    }

    /**
     * The host app's SDK info; it is handed on with token answers as it is.
     */
    public void setAuthSDKInfo(String info) {
        RequestBuilder.setAuthSdkInfo(info);
    }

    public void setLoggerEnable(boolean enable) {
        AuthLogger.setDebug(enable);
    }

    /**
     * One-key sign-in needs a ready SIM of a known carrier and mobile data.
     */
    public boolean checkEnvAvailable() {
        // The cheapest check runs first: a SIM that isn't ready stops before the network and
        // operator checks. Example: Wi-Fi only with mobile data off gives false even for a known
        // carrier.
        return CarrierDetector.isSimReady(context) && CarrierDetector.isMobileDataEnabled(context)
                && CarrierDetector.getCarrierType(context) != CarrierDetector.UNKNOWN;
    }

    public void getLoginMaskPhone(int timeout, final OnLoginPhoneListener listener) {
        // Adapts the phone listener to the token interface. Only failures are forwarded; the
        // number itself reaches the listener through prepareLoginPhone.
        TokenResultListener failure = new TokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
            }

            @Override
            public void onTokenFailed(String ret) {
                listener.onGetFailed(ret);
            }
        };
        // A true result stops the request here. Only the failure adapter is passed in, so anything
        // reported through it reaches onGetFailed.
        if (LocalConfigLoader.checkLoginEnvironment(context, failure)) {
            return;
        }
        BaseAuthHelper manager = manager(failure, timeout);
        manager.prepareLoginPhone("", UUID.randomUUID().toString(), listener);
    }

    public void getLoginToken(int timeout, TokenResultListener listener) {
        if (LocalConfigLoader.checkLoginEnvironment(context, listener)) {
            return;
        }
        // Each login request gets its own random UUID.
        manager(listener, timeout).prepareLogin(UUID.randomUUID().toString(), listener);
    }

    private BaseAuthHelper manager(TokenResultListener listener, int timeout) {
        // UNKNOWN also falls to the default, so any SIM not mapped to CUCC or CTCC goes to the
        // CMCC manager.
        switch (CarrierDetector.getCarrierType(context)) {
            case CarrierDetector.CUCC:
                return CuccAuthManager.getInstance(context, listener, "", "", timeout);
            case CarrierDetector.CTCC:
                return CtccAuthManager.getInstance(context, listener, "", "", timeout);
            default:
                return CmccAuthManager.getInstance(context, listener, "", "", timeout);
        }
    }
}
