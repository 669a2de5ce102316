package com.nortalix.djcars.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date parsing and formatting.
 */
public class DateUtils {

    /**
     * The date text in the given pattern; null (logged) when it does not match.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            Logger.error("parse date error:" + e.getMessage());
            return null;
        }
    }

    /**
     * The day of a time in milliseconds as "yyyy-MM-dd"; "" for null.
     */
    public static CharSequence formatTime(Long time) {
        return time == null ? "" : new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }
}
