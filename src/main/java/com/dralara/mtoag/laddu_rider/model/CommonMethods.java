/*
 * Formats the current moment as text, using two formatters that are created once and shared by
 * every call.
 */
package com.dralara.mtoag.laddu_rider.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonMethods {
    /**
     * Two-digit day, two-digit month and four-digit year, separated by hyphens, in the default
     * time zone.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * A twelve-hour clock with an AM/PM marker, so 14:05 formats as 02:05 PM.
     */
    private static DateFormat timeFormat = new SimpleDateFormat("hh:mm aa");

    public static String getCurrentTime() {
        Date date = Calendar.getInstance().getTime();

        return timeFormat.format(date);
    }

    public static String getCurrentDate() {
        Date date = Calendar.getInstance().getTime();

        return dateFormat.format(date);
    }

}
