/*
 * Computes time differences, formats dates in locale-specific calendars, and tests timestamps
 * against today, this year or an hour window. Formatting and the day checks go through ICU
 * Calendar and SimpleDateFormat in the default time zone. formatLocalPattern post-processes the
 * locale's date pattern so that years show four digits.
 */
package com.norrovel.sdk.libs.utils;

import android.icu.text.DateFormat;
import android.icu.text.SimpleDateFormat;
import android.icu.util.BuddhistCalendar;
import android.icu.util.Calendar;
import android.icu.util.GregorianCalendar;
import android.icu.util.JapaneseCalendar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Fixed millisecond lengths used as divisors by between and isInTime; the day length ignores
     * daylight-saving shifts.
     */
    public static final long TIME_ZONE_DAY_MILLS = 24 * 60 * 60 * 1000L;
    public static final long TIME_ZONE_HOUR_MILLS = 60 * 60 * 1000L;
    public static final long TIME_ZONE_MINUTE_MILLS = 60 * 1000L;
    public static final long TIME_ZONE_SECOND_MILLS = 1000L;


    /**
     * Integer division truncates toward zero, so 90,000 ms with MINUTE gives 1 and -90,000 ms
     * gives -1. A unit other than SECOND, MINUTE, HOUR or DAY_OF_YEAR returns raw milliseconds.
     */
    public static long between(long beginTime, long endTime, int unit) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(endTime);

        long offsetMills = calendar.getTimeInMillis() - beginTime;

        switch (unit) {
            case Calendar.SECOND:
                return offsetMills / TIME_ZONE_SECOND_MILLS;
            case Calendar.MINUTE:
                return offsetMills / TIME_ZONE_MINUTE_MILLS;
            case Calendar.HOUR:
                return offsetMills / TIME_ZONE_HOUR_MILLS;
            case Calendar.DAY_OF_YEAR:
                return offsetMills / TIME_ZONE_DAY_MILLS;
        }

        return offsetMills;
    }

    /**
     * The result is positive while futureTime is still ahead of now and negative once it has
     * passed.
     */
    public static long betweenNow(long futureTime, int unit) {
        Calendar beginTime = Calendar.getInstance();
        return between(beginTime.getTimeInMillis(), futureTime, unit);
    }

    public static String formatDateTime(long timeMills, Locale locale) {
        return formatDateTime(timeMills, DateFormat.SHORT, DateFormat.MEDIUM, locale);
    }

    /**
     * Picks the calendar from the locale's "ca" Unicode extension, so a tag ending in
     * -u-ca-buddhist formats Buddhist-era years. Unknown values fall back to Gregorian, and a
     * locale with no extension uses its default calendar. When the formatter is a
     * SimpleDateFormat, its pattern is widened to four-digit years before formatting.
     */
    public static String formatDateTime(long timeMills, int dateStyle, int timeStyle, Locale locale) {
        Calendar calendar;
        String calType = locale.getUnicodeLocaleType("ca");
        if (calType != null) {
            switch (calType) {
                case "buddhist":
                    calendar = new BuddhistCalendar(locale);
                    break;
                case "japanese":
                    calendar = new JapaneseCalendar(locale);
                    break;
                case "gregory":
                default:
                    calendar = GregorianCalendar.getInstance(locale);
                    break;
            }
        } else {
            calendar = Calendar.getInstance(locale);
        }

        DateFormat dateFormat = calendar.getDateTimeFormat(dateStyle, timeStyle, locale);
        if (dateFormat instanceof SimpleDateFormat) {
            SimpleDateFormat simple = (SimpleDateFormat) dateFormat;
            String localPattern = simple.toLocalizedPattern();

            simple.applyPattern(formatLocalPattern(localPattern));
        }


        return dateFormat.format(timeMills);
    }

    public static String formatDate(long timeMills, Locale locale) {
        return formatDateTime(timeMills, DateFormat.SHORT, DateFormat.NONE, locale);
    }

    // Widens the year field of slash-separated date parts to four digits
    private static String formatLocalPattern(String pattern) {
        String[] times = pattern.split(" ");
        for (String time : times) {
            if (time.contains("/")) {
                ArrayList<String> dates = new ArrayList<>(Arrays.asList(time.split("/")));
                for (String date : dates) {
                    if (date.contains("y")) {
                        // String.replace swaps every occurrence, so a pattern of "d/M/yy" becomes
                        // "d/M/yyyy"; space-separated parts without a slash, such as the time, are
                        // left as they are.
                        pattern = pattern.replace(date, "yyyy");
                    }
                }
            }
        }

        return pattern;
    }

    /**
     * Uses the default locale and time zone; a pattern that SimpleDateFormat cannot parse throws
     * IllegalArgumentException.
     */
    public static String formatTime(long timeMills, String simpleDataFormat) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);

        return new SimpleDateFormat(simpleDataFormat).format(calendar.getTime());
    }

    /**
     * Adding to DAY_OF_YEAR rolls across month and year ends, so an offset of 1 on the last day of
     * December gives the first of January.
     */
    public static String formatTimeAfterDay(long timeMills, String simpleDataFormat, int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMills);
        calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

        return new SimpleDateFormat(simpleDataFormat).format(calendar.getTime());
    }

    public static boolean isFuture(long time) {
        return time > System.currentTimeMillis();
    }

    /**
     * Reducing the timestamp to a yyyy-MM-dd string and parsing it back yields local midnight of
     * that day, which is then matched by year and day of year; a parse failure returns false.
     */
    public static boolean isToday(long timeMills) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date(System.currentTimeMillis()));
        Calendar comparisonTime = Calendar.getInstance();
        try {
            comparisonTime.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(TimeUtil.formatTime(timeMills, "yyyy-MM-dd HH:mm:ss")));
            if (comparisonTime.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && comparisonTime.get(Calendar.DAY_OF_YEAR) - today.get(Calendar.DAY_OF_YEAR) == 0) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;

    }

    /**
     * Round-trips both times through second-precision strings, which drops milliseconds, then
     * compares the absolute gap in hours with the limit inclusively. For example, 2.5 hours apart
     * passes for hour 3 and fails for hour 2. Times before and after now are treated alike.
     */
    public static boolean isInTime(long timestamp, int hour) {

        try {
            String nowTimeStr = formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
            String timeStr = formatTime(timestamp, "yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
            Date nowTime = sdf.parse(nowTimeStr);
            Date time = sdf.parse(timeStr);

            long diff = nowTime.getTime() - time.getTime();
            double hours = (1.0 * Math.abs(diff)) / TIME_ZONE_HOUR_MILLS;
            if (hours <= hour) return true;
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Compares the four-digit years of both dates, each formatted in the default time zone.
     */
    public static boolean isThisYear(long timestamp) {
        try {
            Date date = new Date();
            date.setTime(timestamp);
            SimpleDateFormat format = new SimpleDateFormat("yyyy");
            String year = format.format(date);
            String thisYear = format.format(new Date());
            return year.equals(thisYear);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
