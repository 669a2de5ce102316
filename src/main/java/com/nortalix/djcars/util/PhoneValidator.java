package com.nortalix.djcars.util;

import java.util.regex.Pattern;

/**
 * Checks mainland mobile numbers.
 */
public class PhoneValidator {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * True for 11 digits starting with 13 to 19.
     */
    public static boolean isValid(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
