/*
 * Offers static checks that run before a login attempt. getValidPreLoginCache returns the stored
 * pre-login map only if its recorded valid-data tag, carrier type and IMSI still match the device.
 * checkLoginEnvironment runs the device security checks first and then the SIM and mobile-data
 * checks. The first problem found is reported to the listener through notifyTokenFailed and stops
 * the login. A true result means "stop": either a failure was already reported or there is no
 * listener.
 */
package com.mobile.auth;

import android.content.Context;
import android.os.Debug;
import android.os.Looper;

import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.model.AuthRecord;

import java.util.HashMap;

public class LocalConfigLoader {
    /**
     * Each check runs only when its key is stored, so a cache without preLoginIMSI skips the IMSI
     * check. A missing cache comes back as null, exactly like a rejected one.
     */
    public static HashMap<String, Object> getValidPreLoginCache(Context context, String key) {
        HashMap<String, Object> cache = AuthCacheStore.getPreLoginData(context, key);
        if (cache != null) {
            if (cache.containsKey("preLoginValidData") && !SdkConfig.getValidData().equals((String) cache.get("preLoginValidData"))) {
                return null;
            }
            if (cache.containsKey("preLoginVendor") && CarrierDetector.getCarrierType(context) != ((int) cache.get("preLoginVendor"))) {
                return null;
            }
            if (cache.containsKey("preLoginIMSI") && !DeviceInfo.getImsi(context).equals((String) cache.get("preLoginIMSI"))) {
                return null;
            }
        }
        return cache;
    }

    private static void notifyTokenFailed(final String code, final String msg, final TokenResultListener listener) {
        // The failure is delivered through ExceptionFormatter.runTask wrapped in a ListenerTask,
        // and the error result is built by SdkConfig.buildErrorResult.
        ExceptionFormatter.runTask(new ExceptionFormatter.ListenerTask(listener) {
            @Override
            protected void run() {
                if (listener != null) {
                    listener.onTokenFailed(SdkConfig.buildErrorResult(code, msg));
                }
            }
        });
    }

    /**
     * Returns false only when a listener exists, the device passes every security check, the SIM
     * is ready and mobile data is on. A missing SIM reports -10005 and disabled mobile data
     * reports -10006. A null listener returns true without reporting anything.
     */
    public static boolean checkLoginEnvironment(Context context, TokenResultListener listener) {
        if (listener == null) {
            return true;
        }
        if (checkDeviceSecurity(context, listener)) {
            return true;
        }
        String errorCode = null;
        String errorMsg = null;
        if (!CarrierDetector.isSimReady(context)) {
            errorCode = "-10005";
            errorMsg = "SIM卡无法检测";
        } else if (CarrierDetector.isMobileDataEnabled(context)) {
            return false;
        } else {
            errorCode = "-10006";
            errorMsg = "移动网络未开启";
        }
        notifyTokenFailed(errorCode, errorMsg, listener);
        return true;
    }

    /**
     * Checks for hooking, root, an emulator, a proxy and an attached debugger, in that order, and
     * stops at the first hit. The emulator check runs only on the main thread, and the debugger
     * check is skipped when AuthLogger is in debug mode. A hit uploads the failed anti.hook record
     * with its reason, reports -10003 and returns true.
     */
    private static boolean checkDeviceSecurity(Context context, TokenResultListener listener) {
        AuthRecord record = new AuthRecord();
        record.setAction("anti.hook");
        record.setStartTime(TimeUtils.now());
        record.setEndTime(TimeUtils.now());
        record.setWholeMS(String.valueOf(System.currentTimeMillis() - TimeUtils.elapsedSince(record.getStartTime())));
        record.setSuccess(false);

        String errorCode = null;
        String errorMsg = null;
        if (HookDetector.isHooked(context)) {
            errorCode = "-10003";
            errorMsg = "手机终端不安全:the phone is hooked, please use safe phone!";
            record.setFailRet("the app is hooked");
            ApiTaskManager.getInstance(context).uploadTrack(record);
        } else if (RootDetector.isRooted()) {
            errorCode = "-10003";
            errorMsg = "手机终端不安全:the phone is root, please use safe phone!";
            record.setFailRet("the app is root");
            ApiTaskManager.getInstance(context).uploadTrack(record);
        } else if (Thread.currentThread() == Looper.getMainLooper().getThread() && EmulatorDetector.isEmulator(context)) {
            errorCode = "-10003";
            errorMsg = "手机终端不安全:Emulator is detected, please use real phone!";
            record.setFailRet("Emulator is detected");
            ApiTaskManager.getInstance(context).uploadTrack(record);
        } else if (ProxyChecker.isProxyEnabled(context)) {
            errorCode = "-10003";
            errorMsg = "手机终端不安全:the phone is proxy, please do not proxy!";
            record.setFailRet("the phone is proxy");
            ApiTaskManager.getInstance(context).uploadTrack(record);
        } else if (Debug.isDebuggerConnected() && !AuthLogger.isDebugMode()) {
            errorCode = "-10003";
            errorMsg = "手机终端不安全:the app is debuggerConnected, please do not debug!";
            record.setFailRet("the app is debuggerConnected,");
            ApiTaskManager.getInstance(context).uploadTrack(record);
        } else {
            return false;
        }
        notifyTokenFailed(errorCode, errorMsg, listener);
        return true;
    }
}
