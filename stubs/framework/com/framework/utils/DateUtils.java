// Stand-in for the com.framework utility library (not available): date patterns and conversions.
package com.framework.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The backend's time format. */
    public static final String YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";
    public static final String YYYYMMDDHHMM = "yyyy-MM-dd HH:mm";
    public static final String YYYYMMDD = "yyyyMMdd";
    public static final String MMDDHHMM = "MM-dd HH:mm";
    public static final String MM_DD = "MM-dd";
    public static final String HHMM = "HH:mm";
    /** US month-name form with a 24-hour hour, e.g. "Jul 9, 2015 21:59:00 PM"; used with Locale.US.
     *  Text in java.text's US rendering (12-hour, "Jul 9, 2015 9:59:00 PM") is read with it too. */
    public static final String MMMdyyyHHmmssaaa = "MMM d, yyyy HH:mm:ss aaa";
    /** Same with a 12-hour clock, e.g. "Jul 9, 2015 9:59:00 PM"; used with Locale.US. */
    public static final String MMMdyyyhhmmssaaa = "MMM d, yyyy hh:mm:ss aaa";

    private static DateUtils instance;

    public static synchronized DateUtils getInstanse() {
        if (instance == null) {
            instance = new DateUtils();
        }
        return instance;
    }

    /** Parses text with the pattern in the locale; null when empty or not matching. */
    private static Date parse(String text, String pattern, Locale locale) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setLenient(false);
        try {
            return format.parse(text.trim());
        } catch (ParseException e) {
            return pattern.equals(MMMdyyyHHmmssaaa) ? parse(text, MMMdyyyhhmmssaaa, locale) : null;
        }
    }

    /** The backend format first, then the two US renderings; null when none matches. */
    private static Date parseAny(String text) {
        Date date = parse(text, YYYYMMDDHHMMSS, Locale.CHINA);
        if (date == null) {
            date = parse(text, MMMdyyyhhmmssaaa, Locale.US);
        }
        if (date == null) {
            date = parse(text, MMMdyyyHHmmssaaa, Locale.US);
        }
        return date;
    }

    /** Re-formats text from one pattern to another; "" when the text is empty or does not parse. */
    public static String typeTotype(String text, String fromPattern, String toPattern, Locale locale) {
        Date date = parse(text, fromPattern, locale);
        return date == null ? "" : new SimpleDateFormat(toPattern, locale).format(date);
    }

    public static String typeTotype(String text, String fromPattern, String toPattern) {
        return typeTotype(text, fromPattern, toPattern, Locale.getDefault());
    }

    /** The parsed time, or now when the text is absent or unparseable (never null). */
    public static Date getDate(String text) {
        Date date = parseAny(text);
        return date == null ? new Date() : date;
    }

    /** "HH:mm", or "" when absent or unparseable. */
    public static String getHourAndMinute(String text) {
        Date date = parseAny(text);
        return date == null ? "" : new SimpleDateFormat(HHMM, Locale.getDefault()).format(date);
    }

    /** "MM-dd HH:mm", or "" when absent or unparseable. */
    public static String getShortDate(String text) {
        Date date = parseAny(text);
        return date == null ? "" : new SimpleDateFormat(MMDDHHMM, Locale.getDefault()).format(date);
    }

    /** Two decimals, plain digits without grouping, e.g. "1234.50". */
    public String getDouble(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** Epoch ms of the text in the pattern, 0 when it does not parse. */
    public long getTimeLong(String text, String pattern) {
        Date date = parse(text, pattern, Locale.getDefault());
        return date == null ? 0 : date.getTime();
    }

    public String getTimeToDate(long ms, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(ms));
    }

    public long getNowTime() {
        return System.currentTimeMillis();
    }

    /** Today at hour:00:00.000 local time, in ms. */
    public long getTimesnight(int hour) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public String getNowDate(String pattern) {
        return getTimeToDate(getNowTime(), pattern);
    }
}
