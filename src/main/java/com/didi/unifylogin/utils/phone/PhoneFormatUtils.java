/*
 * Static helpers for phone number strings: strip spaces, re-space a number following a country
 * format pattern, test for digits only, and hide the middle digits. formatForCountry fetches the
 * current country rule from CountryManager and passes it to formatPhone, which strips existing
 * spaces with removeSpaces before inserting new ones.
 */
package com.didi.unifylogin.utils.phone;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.StringUtils;
import com.didi.unifylogin.base.net.pojo.response.CountryListResponse;
import com.didi.unifylogin.country.CountryManager;

import java.util.regex.Pattern;

public class PhoneFormatUtils {

    /**
     * 去除字符串中所有空格
     */
    public static String removeSpaces(String phone) {
        // Null or empty input yields an empty string, not null.
        String realPhone = "";
        if (TextUtils.isEmpty(phone)) {
            return realPhone;
        }

        realPhone = phone.replaceAll(" ", "");
        return realPhone;
    }

    /**
     * 使用当前国家的规则格式化手机号
     */
    public static String formatForCountry(String phone) {
        CountryListResponse.CountryRule countryRule = CountryManager.getInstance().getCountryRule();
        return formatPhone(phone, countryRule);
    }

    /**
     * 去除空格后，按国家规则中的格式重新插入空格
     *
     * @param originStr   需要格式化的字符串
     * @param countryRule 国家规则
     * @return 格式化后的字符串
     */
    public static String formatPhone(@NonNull String originStr, CountryListResponse.CountryRule countryRule) {
        // Empty input or a null rule returns the input unchanged. An empty format also returns it
        // unchanged, without stripping spaces.
        if (!TextUtils.isEmpty(originStr) && countryRule != null) {
            String format = countryRule.format;
            if (StringUtils.isEmpty(format)) {
                return originStr;
            }
            String destStr = removeSpaces(originStr);

            StringBuffer realResult = new StringBuffer();
            char[] originChars = destStr.toCharArray();
            int blankPosition = 0;
            for (char originChar : originChars) {
                // blankPosition walks the format in step with the digits and skips an extra slot
                // whenever it emits a space. With format "xxx xxxx" and input "1234567", digit '4'
                // meets the space at index 3, giving "123 4567". Digits beyond the end of the
                // format are appended with no spaces.
                if (blankPosition < format.length() && format.charAt(blankPosition) == ' ') {
                    realResult.append(' ').append(originChar);
                    blankPosition++;
                } else {
                    realResult.append(originChar);
                }
                blankPosition++;
            }
            destStr = realResult.toString();
            return destStr;
        }
        return originStr;
    }

    public static boolean isNumeric(String str) {
        if (StringUtils.isEmpty(str)) {
            return false;
        }

        // matches() requires the whole string to be digits; the empty case is already rejected
        // above.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    /**
     * 隐藏手机号中间部分，以 * 代替
     */
    public static String maskPhone(String originStr) {
        // Null, empty and one-character strings are returned as they are.
        if (!TextUtils.isEmpty(originStr) && originStr.length() >= 2) {
            // Keeps at most 3 leading and 3 trailing characters, split at the midpoint.
            // "13812345678" (length 11, loc 5) becomes "138*****678". Length 6 keeps "123" and
            // "456", so nothing is masked. Length 7 masks a single character.
            int loc = originStr.length() / 2;

            String preStr;
            String lastStr;
            if (loc > 3) {
                preStr = originStr.substring(0, 3);
            } else {
                preStr = originStr.substring(0, loc);
            }
            if (originStr.length() - loc > 3) {
                lastStr = originStr.substring(originStr.length() - 3, originStr.length());
            } else {
                lastStr = originStr.substring(loc, originStr.length());
            }

            int numberLoc = originStr.length() - preStr.length() - lastStr.length();
            StringBuffer maskString = new StringBuffer();
            maskString.append(preStr);
            for (int i = 0; i < numberLoc; i++) {
                maskString.append("*");
            }
            maskString.append(lastStr);
            originStr = maskString.toString();
        }
        return originStr;
    }
}
