/*
 * Turns a Unix timestamp given in seconds into a Calendar set to the device's default time zone.
 */
package ch.ktf.ktf17.utils.helper;

import java.util.Calendar;
import java.util.Date;

public class DateHelper {

    public static Calendar getCalendarFromTimestamp(long timestamp) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timestamp * 1000));
        return cal;
    }
}
