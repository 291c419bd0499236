package com.dravoria.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app keeps them. The database stores "yyyy-MM-dd HH:mm:ss"; screens and the server
 * use "MM/dd/yyyy hh:mm a". Patterns are read in US English, so "AM"/"PM" always parse.
 */
public class DateUtils {

    private static final String STORED_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final String DISPLAY_DATE_FORMAT = "MM/dd/yyyy";

    /**
     * The date in the stored format, e.g. "2015-03-07 14:30:00".
     */
    public static String dateToString(Date date) {
        return formatDate(date, STORED_FORMAT);
    }

    /**
     * Parses the stored format. Null, empty or unparsable text gives null.
     */
    public static Date stringToDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(STORED_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Rewrites a date from one pattern to another, e.g. "03/07/2015 02:30 PM" from
     * "MM/dd/yyyy hh:mm a" to "yyyy-MM-dd HH:mm:ss" gives "2015-03-07 14:30:00". Null stays null;
     * text that does not parse with the from pattern comes back unchanged.
     */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        if (date == null) {
            return null;
        }
        try {
            Date parsed = new SimpleDateFormat(fromFormat, Locale.US).parse(date);
            return formatDate(parsed, toFormat);
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * The date in the given pattern; a null date gives "".
     */
    public static String formatDate(Date date, String format) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(format, Locale.US).format(date);
    }

    /**
     * The calendar date as shown in lists, "MM/dd/yyyy"; a null date gives "".
     */
    public static String getDate(Date date) {
        return formatDate(date, DISPLAY_DATE_FORMAT);
    }

    /**
     * The time of day in the device's 12/24-hour setting; a null date gives "".
     */
    public static String getTime(Context context, Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getTimeFormat(context).format(date);
    }
}
