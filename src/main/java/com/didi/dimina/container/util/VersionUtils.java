/*
 * Compares version strings such as "1.2.3" numerically, segment by segment on dots. A segment
 * holding an underscore is compared again by splitting it on underscores. Results are reduced to
 * -1, 0 or 1.
 */
package com.didi.dimina.container.util;

public class VersionUtils {

    /**
     * 比较版本号的大小
     *
     * @param version1 版本号1
     * @param version2 版本号2
     * @return 0-相等, 大于0-version1高于version2, 小于0-version1低于version2
     */
    public static int compareVersion(String version1, String version2) {
        return compareVersionParts(version1, version2, "\\.", "_");
    }

    private static int compareVersionParts(String version1, String version2, 
                                         String partsRegex, String subPartsRegex) {
        // A null or empty version ranks below any non-empty one, and two empty ones are equal.
        if ((version1 == null || version1.length() == 0) && (version2 == null || version2.length() == 0)) {
            return 0;
        }
        if (version1 == null || version1.length() == 0) {
            return -1;
        }
        if (version2 == null || version2.length() == 0) {
            return 1;
        }
        if (version1.equals(version2)) {
            return 0;
        }
        int diff;
        try {
            String[] version1Array = version1.split(partsRegex);
            String[] version2Array = version2.split(partsRegex);
            int minLength = Math.min(version1Array.length, version2Array.length);
            int index;
            diff = 0;
            for (index = 0; index < minLength; index++) {
                // Example: "1.2_3" against "1.2_10" reaches the segments "2_3" and "2_10". These
                // recurse on "_" to compare 2 with 2 and then 3 with 10, giving -1.
                if (version1Array[index].contains(subPartsRegex) || version2Array[index].contains(subPartsRegex)) {
                    diff = compareVersionParts(version1Array[index], version2Array[index], 
                                             subPartsRegex, subPartsRegex);
                    if (diff != 0) {
                        break;
                    }
                } else {
                    diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index]);
                    if (diff != 0) {
                        break;
                    }
                }
            }
            if (diff != 0) {
                return diff > 0 ? 1 : -1;
            }
            // Only the longer version's extra segments decide now. "1.0.0" equals "1.0" because a
            // zero segment is ignored, while "1.0.1" beats "1.0", and any leftover segment with an
            // underscore counts as higher.
            for (int i = index; i < version1Array.length; i++) {
                if (version1Array[i].contains(subPartsRegex) || Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (version2Array[i].contains(subPartsRegex) || Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
