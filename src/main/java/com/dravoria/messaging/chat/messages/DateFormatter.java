/*
 * Static helpers that turn dates into English display strings: a full timestamp for each message,
 * a day label for message separators, and a compact label for channel lists. Both label methods
 * compare the date's start of day, in the default time zone, with today's and yesterday's. They
 * return a relative word, or the clock time for today's channel dates, before falling back to a
 * calendar format.
 */
package com.dravoria.messaging.chat.messages;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class DateFormatter {
    /**
     * Indexed directly by day of month, 1 to 31; entry 0 is never reached because the "d" pattern
     * never yields 0.
     */
    private static final String[] DAY_SUFFIXES = {
            "0th", "1st", "2nd", "3rd", "4th", "5th", "6th", "7th", "8th", "9th",
            "10th", "11th", "12th", "13th", "14th", "15th", "16th", "17th", "18th", "19th",
            "20th", "21st", "22nd", "23rd", "24th", "25th", "26th", "27th", "28th", "29th",
            "30th", "31st"
    };

    private DateFormatter() {
    }

    static String getMessageDateString(Date date) {
        return new SimpleDateFormat("M/d/yy - h:mm a", Locale.ENGLISH).format(date);
    }

    static String getMessageSeparatorDateString(Date date) {
        final DateTime messageTime = new DateTime(date);
        final DateTime today = new DateTime().withTimeAtStartOfDay();
        final DateTime yesterday = today.minusDays(1);

        String result;
        if (today.isEqual(messageTime.withTimeAtStartOfDay())) {
            result = "Today";
        } else if (yesterday.isEqual(messageTime.withTimeAtStartOfDay())) {
            result = "Yesterday";
        } else {
            SimpleDateFormat dayMonthDateFormat = new SimpleDateFormat("EEEE, MMMM", Locale.ENGLISH);
            // For the 22nd of a month, "d" formats as "22", which picks "22nd", so the result
            // reads "<weekday>, <month> 22nd".
            String suffix = DAY_SUFFIXES[Integer.parseInt(new SimpleDateFormat("d", Locale.ENGLISH).format(date))];
            result = String.format("%s %s", dayMonthDateFormat.format(date), suffix);
        }

        return result;
    }

    public static String getChannelDateString(Date date) {
        final DateTime messageTime = new DateTime(date);
        final DateTime today = new DateTime().withTimeAtStartOfDay();
        final DateTime yesterday = today.minusDays(1);

        String result;
        if (today.isEqual(messageTime.withTimeAtStartOfDay())) {
            // Today's channel dates show only the clock time, e.g. "3:05 PM".
            result = messageTime.toString("h:mm a", Locale.ENGLISH);
        } else if (yesterday.isEqual(messageTime.withTimeAtStartOfDay())) {
            result = "Yesterday";
        } else {
            result = messageTime.toString("M/d/yy", Locale.ENGLISH);
        }

        return result;
    }
}
