/*
 * Checks which strings MobileUtils accepts as mobile numbers: eleven digits with an allowed
 * prefix, and nothing else, null included.
 */
package com.daldania.app.common.common.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MobileUtilsTest {

    @Test
    public void onlyElevenDigitMobileNumbersPass() {
        assertTrue(MobileUtils.isMobileNO("13812345678"));
        assertTrue(MobileUtils.isMobileNO("19912345678"));
        // Accounts without a mobile number log in without the extra check.
        assertFalse(MobileUtils.isMobileNO(null));
        assertFalse(MobileUtils.isMobileNO(""));
        // Eleven digits are not enough: prefix 12 is rejected.
        assertFalse(MobileUtils.isMobileNO("12812345678"));
        // Ten digits fail.
        assertFalse(MobileUtils.isMobileNO("1381234567"));
        // Twelve digits fail too.
        assertFalse(MobileUtils.isMobileNO("138123456789"));
        assertFalse(MobileUtils.isMobileNO("1381234567a"));
    }
}
