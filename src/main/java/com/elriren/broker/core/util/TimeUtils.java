/*
 * Converts between date strings, Date objects and epoch milliseconds, and renders a timestamp as a
 * localized phrase relative to now. The shared formatter reads "yyyy-MM-dd HH:mm:ss" strings.
 * stringToLongDate chains that parse with dateToLong, so a failed parse ends as 0, which toTimeAgo
 * returns as null. The reformatting helpers return their input unchanged when it cannot be parsed.
 */
package com.elriren.broker.core.util;

import android.content.Context;

import com.elriren.broker.core.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    private static final int DAY = 86400000;
    private static final int HOUR = 3600000;
    private static final int MINUTE = 60000;
    private static final int SECOND = 1000;
    public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String toTimeAgo(long timestamp, SimpleDateFormat dateFormat, Context context) {

        // Values below 10^12 are taken as seconds; for example 1500000000 becomes 1500000000000
        // ms.
        if (timestamp < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            timestamp *= SECOND;
        }
        long now = getCurrentTime();
        // Future timestamps, and the 0 that dateToLong gives for an unparsed date, yield null, so
        // callers must handle a null result.
        if (timestamp > now || timestamp <= 0) {
            return null;
        }
        final long diff = now - timestamp;
        // Integer division buckets the elapsed time. For example, 30 minutes gives "30" plus
        // minutes_ago and 70 minutes gives an_hour_ago. From 90 minutes up to 2 hours the text
        // reads "1" plus hours_ago, 30 hours gives yesterday, and 48 hours or more falls back to
        // dateFormat.
        if (diff < MINUTE) {
            return context.getString(R.string.just_now);
        } else if (diff < 2 * MINUTE) {
            return context.getString(R.string.a_minute_ago);
        } else if (diff < 50 * MINUTE) {
            return diff / MINUTE + " " + context.getString(R.string.minutes_ago);
        } else if (diff < 90 * MINUTE) {
            return context.getString(R.string.an_hour_ago);
        } else if (diff < 24 * HOUR) {
            return diff / HOUR + " " + context.getString(R.string.hours_ago);
        } else if (diff < 48 * HOUR) {
            return context.getString(R.string.yesterday);
        } else {
            return dateFormat.format(new Date(timestamp));
        }
    }

    public static long stringToLongDate(String date) {
        return dateToLong(stringToDateTime(date));
    }

    /**
     * On a string that does not match, the stack trace is printed and null is returned.
     */
    public static Date stringToDateTime(String date) {
        Date dDate = null;
        try {
            dDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return dDate;
    }

    /**
     * Only checks that parsing succeeds. SimpleDateFormat is lenient by default and parse may stop
     * before the end of the text, so trailing text or out-of-range fields can still pass.
     */
    public static boolean isFormatterDate(Context context, String date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.date_time));
        boolean isValid = false;
        try {
            dateFormat.parse(date);
            isValid = true;
        } catch (ParseException e) {
        }
        return isValid;
    }

    /**
     * 0 for no date, which toTimeAgo turns into null.
     */
    public static long dateToLong(Date date) {
        return date == null ? 0 : date.getTime();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * Reformats a "yyyy-MM-dd" string into the pattern of the date string resource. On a parse
     * failure the input string is returned as given.
     */
    public static String fotmatDateByResorce(Context context, String dateS) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(context.getString(R.string.date));

        try {
            Date date = dateFormat1.parse(dateS);
            dateS = dateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateS;
    }

    /**
     * Follows the same fallback: the input comes back unchanged if it does not match fromFormat.
     */
    public static String formatFromDateToDate(String fromFormat, String toFormat, String dateS) {
        SimpleDateFormat dateFormat1 = new SimpleDateFormat(fromFormat);
        SimpleDateFormat dateFormat2 = new SimpleDateFormat(toFormat);

        try {
            Date date = dateFormat1.parse(dateS);
            dateS = dateFormat2.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return dateS;
    }

    public static long now(){
        Calendar c = Calendar.getInstance();
        return c.getTimeInMillis();
    }

    /**
     * Returns the milliseconds elapsed since the given epoch time, which is negative when that
     * time lies in the future.
     */
    public static long diff(long later){
        return Calendar.getInstance().getTimeInMillis() - later;
    }

}
