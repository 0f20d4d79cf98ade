/*
 * Detects an EMUI device by reading a system property through reflection on Android's non-public
 * SystemProperties class and checking that it parses to a positive integer.
 */
package com.didi.sdk.push;

import java.lang.reflect.Method;

public class HuaweiEmuiChecker {

    /**
     * check whether the system property {@code ro.build.hw_emui_api_level} is greater than 0.
     *
     * @return boolean.
     */
    public static boolean isHuaweiEmui() {
        boolean result = false;
        try {
            Class classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            String emuiValue = (String) getMethod.invoke(classType, new Object[]{"ro.build.hw_emui_api_level"});
            // An empty or non-numeric value makes parseInt throw, and the catch turns that into
            // false, as it does any reflection failure.
            int apiLevelNum = Integer.parseInt(emuiValue);
            if (apiLevelNum > 0) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }


}
