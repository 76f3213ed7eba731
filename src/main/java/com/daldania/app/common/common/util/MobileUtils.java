/*
 * Checks whether a string has the shape of a mainland mobile number.
 */
package com.daldania.app.common.common.util;

import java.util.regex.Pattern;

public class MobileUtils {

    // 11 digits, starting with 1 and a second digit of 3 to 9
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 是否为手机号
     */
    public static boolean isMobileNO(String tel) {
        // Null returns false. The pattern must match the whole string, so a "+86" prefix, spaces
        // or a twelfth digit all fail.
        return tel != null && MOBILE.matcher(tel).matches();
    }
}
