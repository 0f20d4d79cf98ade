/*
 * Gathers hardware, SIM, network and build details of the device, mostly as strings for
 * identifiers and a user-agent line. Seven getters lazily fill a volatile static field using
 * double-checked locking on the class lock, so after the first non-empty result they return the
 * stored value without touching system services again. The guard tests for empty rather than null,
 * so a lookup that leaves its field null or empty runs again on the next call. Many failures from
 * system services are logged and turned into an empty string, null or false instead of being
 * thrown.
 */
package com.bralavan.chengxin.core.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.FileReader;
import java.util.List;

public final class DeviceInfoUtil {

    private static final String TAG = "DeviceInfoUtil";

    /**
     * Cache slots filled by their getters; volatile so a value written inside the lock is seen by
     * threads that read it in the unlocked first check.
     */
    private static volatile String sSDCardId;
    private static volatile String sCpuNo;
    private static volatile String sIMSI;
    private static volatile String sAndroidId;
    private static volatile String sUA;
    private static volatile String sModel;
    private static volatile String sSimSerialNumber;

    /**
     * Shortest length isValidDeviceId accepts.
     */
    private static final int IMEI_MIN_LENGTH = 15;
    /**
     * Mask for one byte, used by int2ip.
     */
    private static final int FF = 0xff;

    private DeviceInfoUtil() {
    }

    @SuppressLint("HardwareIds")
    public static String getSimSerialNumber(Context context) {
        if (TextUtils.isEmpty(sSimSerialNumber)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sSimSerialNumber)) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        // Either failure leaves the field null or empty, so the next call asks the
                        // telephony service again.
                        sSimSerialNumber = telephonyManager.getSimSerialNumber();
                    } catch (SecurityException e) {
                        Log.e(TAG, "getSimSerialNumber", e);
                    } catch (Throwable e) {
                        Log.e(TAG, "getSimSerialNumber", e);
                        sSimSerialNumber = "";
                    }
                }
            }
        }
        return sSimSerialNumber;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        if (StringUtil.isEmpty(sAndroidId)) {
            synchronized (DeviceInfoUtil.class) {
                if (StringUtil.isEmpty(sAndroidId)) {
                    try {
                        // Reads through the context held by AppContextHolder rather than a
                        // passed-in context.
                        sAndroidId = Settings.Secure.getString(AppContextHolder.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                    } catch (Throwable e) {
                        Log.e(TAG, "getAndroidId", e);
                        sAndroidId = "";
                    }
                }
            }
        }
        return sAndroidId;
    }

    public static boolean isSdcardMounted() {
        try {
            String state = Environment.getExternalStorageState();
            // Counts mounted, still being checked and mounted read-only as present; any other
            // state, such as removed or unmounted, gives false.
            if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)
                    || Environment.MEDIA_CHECKING.equalsIgnoreCase(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equalsIgnoreCase(state)) {
                return true;
            }
        } catch (Throwable e) {
            Log.e(TAG, "isSdcardMounted", e);
            return false;
        }
        return false;
    }

    public static boolean isMIPhone() {
        // True when the manufacturer matches ignoring case, or the model starts with MI or mi; a
        // model starting with Mi is not caught by the prefix test.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || Build.MODEL.startsWith("MI")
                || Build.MODEL.startsWith("mi");
    }

    public static String getModel() {
        if (TextUtils.isEmpty(sModel)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sModel)) {
                    sModel = Build.MODEL;
                }
            }
        }
        return sModel;
    }

    public static boolean hasGPSDevice(Context context) {
        // Checks whether the GPS provider is listed among all providers, enabled or not; a missing
        // manager or provider list gives false.
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null) {
            return false;
        }
        final List<String> providers = mgr.getAllProviders();
        if (providers == null) {
            return false;
        }
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    // An id made of one repeated character is not a real device id.
    public static boolean isValidDeviceId(String deviceId) {
        // Rejects null, empty, or shorter than 15; otherwise any two neighbouring characters that
        // differ make it valid, so 000000000000000 fails and 000000000000001 passes.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < IMEI_MIN_LENGTH) {
            return false;
        }
        boolean allSame = true;
        // Stops one short of the end so charAt(i + 1) stays in bounds.
        for (int i = 0; i < deviceId.length() - 1; i++) {
            if (deviceId.charAt(i) != deviceId.charAt(i + 1)) {
                allSame = false;
                break;
            }
        }
        return !allSame;
    }

    public static String getIMSI(Context context) {
        if (TextUtils.isEmpty(sIMSI)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sIMSI)) {
                    try {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // getSubscriberId can return null without throwing, which the check below
                        // handles like a failure.
                        sIMSI = telephonyManager.getSubscriberId();
                    } catch (SecurityException e) {
                        Log.e(TAG, "getIMSI", e);
                    } catch (Throwable e) {
                        Log.e(TAG, "getIMSI", e);
                    }
                    // The literal text null also counts as missing; in either case the
                    // build-derived id is stored instead of the subscriber id.
                    if (TextUtils.isEmpty(sIMSI) || "null".equalsIgnoreCase(sIMSI)) {
                        sIMSI = getIMEIFromBuild();
                    }
                }
            }
        }
        return sIMSI;
    }

    // Pseudo id built from the lengths of the build properties.
    public static String getIMEIFromBuild() {
        // The result always has 15 digits: the prefix 35, then each of 13 build fields' length mod
        // 10. For example a BOARD of length 12 adds 2 and a BRAND of length 7 adds 7, giving 3527
        // so far. The same build gives the same id each time, and since the first two digits
        // differ it always passes isValidDeviceId.
        StringBuilder imei = new StringBuilder("35");
        int space = Build.BOARD.length() % 10;
        imei.append(space);
        space = Build.BRAND.length() % 10;
        imei.append(space);
        space = Build.CPU_ABI.length() % 10;
        imei.append(space);
        space = Build.DEVICE.length() % 10;
        imei.append(space);
        space = Build.DISPLAY.length() % 10;
        imei.append(space);
        space = Build.HOST.length() % 10;
        imei.append(space);
        space = Build.ID.length() % 10;
        imei.append(space);
        space = Build.MANUFACTURER.length() % 10;
        imei.append(space);
        space = Build.MODEL.length() % 10;
        imei.append(space);
        space = Build.PRODUCT.length() % 10;
        imei.append(space);
        space = Build.TAGS.length() % 10;
        imei.append(space);
        space = Build.TYPE.length() % 10;
        imei.append(space);
        space = Build.USER.length() % 10;
        imei.append(space);
        return imei.toString();
    }

    public static String getUA(Context context) {
        // Built once per process as a fixed prefix followed by underscore-joined screen width and
        // height in pixels, model and device, SDK and release strings, and the app version name
        // and code.
        if (TextUtils.isEmpty(sUA)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sUA)) {
                    String versionName = "";
                    String versionCode = "";
                    try {
                        PackageInfo info = PackageHelper.getPackageInfo(context);
                        // With no package info both version parts stay empty, leaving adjacent
                        // underscores at the end.
                        if (info != null) {
                            versionName = info.versionName;
                            versionCode = String.valueOf(info.versionCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Screen size is taken at the first call only, so a later rotation does not
                    // change the cached string.
                    DisplayMetrics dm = context.getResources().getDisplayMetrics();
                    int w = dm.widthPixels;
                    int h = dm.heightPixels;
                    String model = Build.MODEL + '-' + Build.DEVICE;
                    // Spaces and underscores become hyphens so the model cannot be confused with
                    // the underscore separators; model A B_C with device d becomes A-B-C-d.
                    model = model.replace(' ', '-');
                    model = model.replace('_', '-');
                    String deviceVersion = Build.VERSION.SDK;
                    String osVersion = Build.VERSION.RELEASE;
                    sUA = "_didigsui_" + w + '_' + h + '_' + model + '_' + deviceVersion + '_'
                            + osVersion + '_' + versionName + '_' + versionCode + getCountryFlagUrl();
                }
            }
        }
        return sUA;
    }

    private static String getCountryFlagUrl() {
        if (StringUtil.isEmpty("")) {
            return "";
        } else {
            return " " + PackageHelper.getCountryFlagUrl(AppContextHolder.getContext());
        }
    }

    /**
     * Returns the whole file trimmed, or null when it cannot be opened or read.
     */
    private static String readFromPath(String path) {
        String ret = null;
        try {
            FileReader fileReader = new FileReader(path);
            String narrowStr = StreamUtil.readFully(fileReader);
            ret = narrowStr.trim();
        } catch (Throwable e) {
            Log.e(TAG, "readFromPath", e);
        }
        return ret;
    }

    public static String getSDCardId() {
        if (TextUtils.isEmpty(sSDCardId)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sSDCardId)) {
                    // Probes mmcblk0 to mmcblk4 and stores the first non-empty card id read; if
                    // none is read the field stays empty and the scan repeats on the next call.
                    for (int i = 0; i < 5; i++) {
                        String type = String.format("/sys/block/mmcblk%s/device/type", i);
                        type = readFromPath(type);
                        if (!"mmc".equalsIgnoreCase(type) && "sd".equalsIgnoreCase(type)) {
                            continue;
                        }
                        String path = String.format("/sys/block/mmcblk%s/device/cid", i);
                        String sdCardId = readFromPath(path);
                        if (!TextUtils.isEmpty(sdCardId)) {
                            sSDCardId = sdCardId;
                            break;
                        }
                    }
                }
            }
        }
        return sSDCardId;
    }

    public static String getCpuNo() {
        if (TextUtils.isEmpty(sCpuNo)) {
            synchronized (DeviceInfoUtil.class) {
                if (TextUtils.isEmpty(sCpuNo)) {
                    try {
                        // Caches the whole trimmed text of /proc/cpuinfo, not one field;
                        // readFromPath catches its own errors and returns null, so a failed read
                        // is retried next call.
                        sCpuNo = readFromPath("/proc/cpuinfo");
                    } catch (Throwable e) {
                        Log.e(TAG, "getCpuNo", e);
                        sCpuNo = "";
                    }
                }
            }
        }
        return sCpuNo;
    }

    /**
     * Not cached; each call queries the wifi manager, and any exception gives an empty string.
     */
    public static String getIp(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Without a wifi connection the address is 0, which formats as 0.0.0.0.
            return int2ip(wifiInfo.getIpAddress());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static String int2ip(int ipInt) {
        // Takes the low byte first, the order WifiInfo packs the address in; 0x0100A8C0 becomes
        // 192.168.0.1. The mask strips sign bits that the arithmetic shift copies in when the top
        // byte is 128 or more.
        return (ipInt & FF) + "." + (ipInt >> 8 & FF) + "." + (ipInt >> 16 & FF) + "." + (ipInt >> 24 & FF);
    }

    /**
     * Queried on each call with no cache; any exception, including a missing service, gives an
     * empty string.
     */
    public static String getMac(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getMacAddress();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same pattern as getMac: no cache, and an empty string on any exception.
     */
    public static String getSSID(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return wifiInfo.getSSID();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
