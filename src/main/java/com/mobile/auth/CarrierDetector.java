/*
 * Answers the questions asked before a number-auth request: is the SIM ready, is mobile data on,
 * and which of three carriers the SIM operator code belongs to. getCarrierType maps the operator
 * code string to one of the int constants, and getVendor and getCarrier turn that constant into
 * its text name, so all three share one mapping. Every check reads the system services fresh on
 * each call and treats a missing service as a no.
 */
package com.mobile.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Which carrier the SIM belongs to (from its operator code) and whether the gateway can be
 * reached (SIM ready, mobile data on).
 */
public class CarrierDetector {

    /**
     * UNKNOWN, which is 0, covers no telephony service and any operator code not listed in
     * getCarrierType.
     */
    public static final int UNKNOWN = 0;
    public static final int CMCC = 1;
    public static final int CUCC = 2;
    public static final int CTCC = 3;

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Any state other than SIM_STATE_READY, including absent or locked, counts as not ready.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static boolean isMobileDataEnabled(Context context) {
        // isDataEnabled is available only from API 26; older devices skip straight to the
        // active-network test.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A disabled setting doesn't end the check, because the active-network test below can
            // still return true.
            if (tm != null && tm.isDataEnabled()) {
                return true;
            }
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, mobile data is reported as off.
        if (cm == null || cm.getActiveNetwork() == null) {
            return false;
        }
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        // Example: on Wi-Fi with mobile data switched off, the active network has no cellular
        // transport, so the result is false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
    }

    public static int getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        // An empty string passes this test and falls to the default case, which is also UNKNOWN.
        if (op == null) {
            return UNKNOWN;
        }
        // Matches exact strings only; each listed code belongs to exactly one constant.
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return CMCC;
            case "46001": case "46006": case "46009":
                return CUCC;
            case "46003": case "46005": case "46011":
                return CTCC;
            default:
                return UNKNOWN;
        }
    }

    /**
     * The vendor code of the carrier: CMCC, CUCC, CTCC, or empty.
     */
    public static String getVendor(Context context) {
        switch (getCarrierType(context)) {
            case CMCC:
                return "CMCC";
            case CUCC:
                return "CUCC";
            case CTCC:
                return "CTCC";
            default:
                return "";
        }
    }

    public static String getCarrier(Context context) {
        // Returns the same value as getVendor.
        return getVendor(context);
    }
}
