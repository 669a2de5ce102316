package com.nortalix.djcars.util;

/**
 * Phone number display.
 */
public class PhoneUtils {

    /**
     * An 11-digit number with its middle four hidden ("138****5678"); others as given, "" for null.
     */
    public static CharSequence formatPhone(String phone) {
        if (phone == null) {
            return "";
        }
        return phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }
}
