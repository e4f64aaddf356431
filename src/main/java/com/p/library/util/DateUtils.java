/*
 * Parses a date string into epoch milliseconds using a pattern the caller supplies.
 */
package com.p.library.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static long parseTime(String timeStr, String format) {
        // Stays 0 when the pattern or text is invalid or null, because every exception is caught
        // and printed.
        long time = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            Date date = sdf.parse(timeStr);
            time = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

}
