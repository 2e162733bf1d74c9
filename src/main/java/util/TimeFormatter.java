/*
 * Turns an epoch-millisecond time into a label, picking the short pattern only when it falls on
 * the same calendar day as the current time in the default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats a time in milliseconds for labels: "HH:mm" for today, "yyyy-MM-dd HH:mm" otherwise.
 */
public class TimeFormatter {

    public static String formatTime(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year must match as well, because day 45 of last year and day 45 of this year share
        // the same DAY_OF_YEAR.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "yyyy-MM-dd HH:mm").format(new Date(time));
    }

    /**
     * Gives the same result as formatTime.
     */
    public static String format(long time) {
        return formatTime(time);
    }
}
