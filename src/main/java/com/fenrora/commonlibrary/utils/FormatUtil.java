/*
 * Static helpers for an Android app. They check and shorten strings, color parts of a TextView,
 * and convert between dp and px. Most of the file turns epoch-millisecond timestamps into text
 * through fixed SimpleDateFormat patterns, parses some of those formats back, and builds relative
 * chat labels and countdowns. Other members format integer hundredths as two-decimal money text
 * and copy text to the clipboard. Day comparisons go through differentDays, which counts calendar
 * days in the default time zone rather than 24-hour spans. The clipboard helpers and
 * dip2Pixel(float) depend on BaseApplication.getInstance(), and the clipboard helpers report
 * results through ToastUtil.
 */
package com.fenrora.commonlibrary.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import com.fenrora.commonlibrary.base.BaseApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static; the only shared mutable state is the lazily created formatter used by
 * formatTime.
 */
public class FormatUtil {
    private static final String TAG = "FormatUtil";

    /**
     * Null or "" gives false; any other text beginning with "http" gives true, which already
     * covers "https" prefixes.
     */
    public static boolean isHttp(String src) {
        if(FormatUtil.isEmpty(src)) return false;
        if(src.startsWith("http") || src.startsWith("https"))return true;
        return false;
    }

    /***
     * 字符串切割加 ...  原始字符串被切最后又显示...
     *
     * @param str       原始字符串
     * @param subLength 需要切割长度
     * @return
     */
    public static String subString(String str, int subLength) {
        // A null input yields "" rather than throwing.
        if (str == null) return "";

        // For example, subString("abcdefg", 3) returns "abc..", while a string of exactly
        // subLength characters comes back unchanged.
        if (str.length() > subLength) {
            return String.format("%s..", str.substring(0, subLength));
        }

        return str;
    }

    /**
     * Unlike subString, the threshold and the cut differ. Strings of six or more characters keep
     * their first four plus "..", so "abcdef" becomes "abcd..", while a five-character string
     * stays whole.
     */
    public static String subPagString(String str) {
        if (str == null) return "";

        if (str.length() >= 6) {
            return String.format("%s..", str.substring(0, 4));
        }

        return str;
    }

    /**
     * Also rejects the exact text "null". The match is case-sensitive, so "NULL" counts as
     * non-empty.
     */
    public static boolean isNotEmptyStr(String str) {
        return str != null && !"".equals(str) && !"null".equals(str);
    }
    /**
     * Exact negation of isEmpty; whitespace-only text such as " " counts as non-empty.
     */
    public static boolean isNotEmpty(String str) {
        return str != null && !"".equals(str);
    }
    public static boolean isEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Colors from bstart to the end of str. bstart must lie within 0..length of the text or
     * setSpan rejects the range.
     */
    public static void setSpanColor(TextView v, String str, int bstart, int bcolor) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan f = new ForegroundColorSpan(bcolor);
        spannableString.setSpan(f, bstart, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置指定位置textview的文字颜色
        v.setText(spannableString);
    }

    /**
     * The range is bstart inclusive to bend exclusive, with 0 <= bstart <= bend <= str length.
     */
    public static void setSpanColor(TextView v, String str, int bstart, int bend, int bcolor) {
        SpannableString spannableString = new SpannableString(str);
        ForegroundColorSpan f = new ForegroundColorSpan(bcolor);
        spannableString.setSpan(f, bstart, bend, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);  //设置指定位置textview的文字颜色
        v.setText(spannableString);
    }


    /**
     * 单位转换，dp->px
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int Dp2Px(Context context, float pxValue) {
        // Example: at density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, cast to 28. The +0.5 rounds
        // correctly only for non-negative input.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue * scale + 0.5f);
    }

    /**
     * Uses the application's resources, so it needs no Context but does need
     * BaseApplication.getInstance() to be set.
     */
    public static int dip2Pixel(float dip) {
        return dip2Pixel(dip, BaseApplication.getInstance().getResources());
    }

    public static int dip2Pixel(float dip, Resources res) {
        // Adds ±0.5 to match the sign before truncation. At density 1.5, -3 dp gives -4.5 - 0.5 =
        // -5.0, so -5, where Dp2Px would give -4.
        return (int) ((dip >= 0 ? 0.5F : -0.5F) + dip * res.getDisplayMetrics().density);
    }

    /**
     * 单位转换，px->dp
     *
     * @param context
     * @param dpVlue
     * @return
     */
    public static int Px2Dp(Context context, float dpVlue) {
        // Divides by density. For example, 28 px at density 2.75 is about 10.18; adding 0.5 and
        // truncating gives 10.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpVlue / scale + 0.5f);
    }

    /**
     * Only exactly 0 is treated as "no time"; negative values still format as moments before 1970.
     */
    public static String formatTime(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            // Reuses the single cached formatter from getDateFormat instead of creating one per
            // call.
            str = getDateFormat().format(d);

        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    /**
     * formatTime2 through formatTime11 share one shape: a 0 timestamp or any exception yields "",
     * and the result is in the device's default time zone. Locale.CHINA only affects
     * locale-dependent text.
     */
    public static String formatTime2(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            str = sdf.format(d);

        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    public static String formatTime3(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            str = sdf.format(d);

        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    public static String formatTime4(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    public static String formatTime5(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    public static String formatTime55(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            // Month and day only, with 月 and 日 as literals; the year is omitted.
            SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    public static String formatTime555(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    /**
     * Takes a compact digit string, not a timestamp, and splits it by index without checking the
     * digits. For example, "12345678" becomes "1234年56月78日", and everything after index 6 goes
     * into the day part. Input shorter than 6 characters makes substring throw, which is caught,
     * so the result is "".
     */
    public static String formatTime6(String time) {
        String str = "";
        if(isEmpty(time))return str;
        try {
            str =  String.format("%s年%s月%s日",time.substring(0,4),time.substring(4,6),time.substring(6));
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    public static String formatTime7(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    public static String formatTime10(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH:mm", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    public static String formatTime11(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            // Stops at the hour, followed by the literal 点, with no minutes.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }
    public static String formatTime8(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            // Fixed-width digits, so with four-digit years these strings sort lexicographically in
            // time order.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    /**
     * Also serves isSameDay(long), which compares this output with today's string.
     */
    public static String formatTime9(long time) {
        String str = "";
        if(time == 0)return str;
        try {
            Date d = new Date(time);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            str = sdf.format(d);
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }
        return str;
    }

    /**
     * Parses text like "yyyy-MM-ddTHH:mm:ss.000Z" by turning every "T" into a space and dropping a
     * literal ".000Z". The remaining text is read in the default time zone, not UTC. Empty input
     * and parse failure both return 0.
     */
    public static long getRealTime(String str) {
        long time = 0;
        if(isEmpty(str))return time;
        try {
            str = str.replace("T", " ").replace(".000Z", "");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date d = sdf.parse(str);
            time = d.getTime();
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }

        return time;
    }

    /**
     * Parses a yyyyMMdd string as local midnight, then adds 60,000 ms, so the result is 00:01 of
     * that day. Failure returns 0.
     */
    public static long getRealTimeStmp(String str) {
        long time = 0;
        if(isEmpty(str))return time;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            Date d = sdf.parse(str);
            time = d.getTime()+1*60*1000;
        }catch (Exception e){
            Log.d(TAG, "formatTime: " + e.getMessage());
        }

        return time;
    }

    /**
     * Compares calendar days, not elapsed time: 23:59 and 00:01 of the next day count as different
     * days, even though they are two minutes apart.
     */
    public static boolean isSameDay(long timeStmp1, long timeStmp2) {
        Date d1 = new Date(timeStmp1);
        Date d2 = new Date(timeStmp2);
        // Argument order only flips the sign, so it does not affect the zero test.
        int day = differentDays(d2, d1);
        return day == 0;
    }

    /**
     * time8 must be non-null and in yyyyMMdd form; it is compared with today's date in the default
     * time zone.
     */
    public static boolean isSameDay(String time8) {
        String str = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        return time8.equals(str);
    }
    /**
     * formatTime9 returns "" for 0, so a zero timestamp yields false without any comparison.
     */
    public static boolean isSameDay(long timeStmp) {
        String timeStr = FormatUtil.formatTime9(timeStmp);
        if(isEmpty(timeStr))return false;
        return isSameDay(timeStr);
    }

    /**
     * Picks the label from the calendar-day offset from the timestamp to now. 0 gives HH:mm, 1
     * adds the "昨天" (yesterday) prefix, 2 to 6 give a weekday name plus time, and anything else,
     * including future timestamps with negative offsets, gives month and day plus time.
     */
    public static String getChatDistance(long timeStmp) {
        String str = "";
        if(timeStmp == 0)return str;
        Date now = new Date(System.currentTimeMillis());
        Date d = new Date(timeStmp);
        //当天，今天 mm:hh
        int offSetDay = differentDays(d, now);
        switch (offSetDay ) {
            case 0:
                str = new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
                return str;
            case 1:
               str = "昨天 "+new SimpleDateFormat("HH:mm", Locale.CHINA).format(d);
                return str;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                String[] weekOfDays={"星期日","星期一","星期二","星期三","星期四","星期五","星期六"};
                //绑定Calendar,绑定一个时间,当然这个时间也可以通过当前的时间（类比获得昨天的方法）
                Calendar myCalendar=Calendar.getInstance();
                myCalendar.setTime(d);
                //Calendar.day_of_week;从周日开始
                int selWeekday=myCalendar.get(Calendar.DAY_OF_WEEK)-1;
                if(selWeekday<0){
                    selWeekday=0;
                }
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                str = String.format("%s %s" , weekOfDays[selWeekday], sdf.format(d));
                return str;
            default:
                // Reached for offsets of 7 or more and for negative offsets; the year is not
                // shown.
                SimpleDateFormat sdf22 = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA);
                str = sdf22.format(d);
                return str;
        }
    }



    /**
     * Returns the number of calendar days from date1 to date2, positive when date2 is later. Both
     * dates use the default time zone, and any time of day is ignored.
     */
    public static int differentDays(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if(year1 != year2) {
            // Swapping the arguments and negating the result lets the loop below always count
            // forward from the earlier year.
            if(year1 > year2) return -differentDays(date2, date1);
            int timeDistance = 0;
            // Adds the full length of each year from year1 up to, but not including, year2. For
            // example, day 365 of a 365-day year to day 1 of the next year gives 365 + (1 - 365) =
            // 1.
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0)
                {
                    timeDistance += 366;
                }
                else
                {
                    timeDistance += 365;
                }
            }

            return timeDistance + (day2-day1) ;
        }
        else {
            return day2 - day1;
        }
    }

    /**
     * Created on the first formatTime call and kept for the life of the process; only formatTime
     * uses it.
     */
    private static SimpleDateFormat dateFormat;
    private static SimpleDateFormat getDateFormat(){
        if(dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        }

        return dateFormat;
    }

    /**
     * Treats money as integer hundredths and always prints two decimals. For example, 1234 gives
     * "12.34", 1205 gives "12.05", 7 gives "0.07", and 0 gives "0.00". With sign set, -50 gives
     * "-0.50" and 0 gives "+0.00". Without sign, the minus is lost because of Math.abs.
     */
    public static String formatMaxMoney(long money, String unit, boolean sign) {
        StringBuilder str = new StringBuilder();
        if(sign) {
            str.append(money >= 0 ? "+" : "-");
        }
        long m = Math.abs(money);
        if (m > 99) {
            // A remainder of 0 to 9 needs an explicit leading zero in the fraction: 1205 must read
            // 12.05, not 12.5.
            if (m % 100 > 9) {
                str.append(String.format("%s.%s", m / 100, m % 100));
            } else {
                str.append(String.format("%s.0%s", m / 100, m % 100));
            }
        } else {
            if (m > 9) {
                str.append(String.format("0.%s", m));
            } else {
                str.append(String.format("0.0%s", m));
            }
        }
        // unit is appended after the number only when it is non-null and non-empty.
        if(isNotEmpty(unit))str.append(unit);
        return str.toString() ;

    }

    /**
     * Same rules as formatMaxMoney, for int amounts.
     */
    public static String formatMoney(int money, String unit, boolean sign) {
        StringBuilder str = new StringBuilder();
        if(sign) {
            str.append(money >= 0 ? "+" : "-");
        }
        int m = Math.abs(money);
        if (m > 99) {
            if (m % 100 > 9) {
                str.append(String.format("%s.%s", m / 100, m % 100));
            } else {
                str.append(String.format("%s.0%s", m / 100, m % 100));
            }
        } else {
            if (m > 9) {
                str.append(String.format("0.%s", m));
            } else {
                str.append(String.format("0.0%s", m));
            }
        }
        if(isNotEmpty(unit))str.append(unit);
        return str.toString() ;

    }

    /**
     * Pads 0 to 9 to two digits and leaves larger values as they are; a negative n returns null.
     */
    private static String fixInt(int n){
        if(n >= 0) {
            if (n < 10) {
                return String.format("0%s", n);
            } else {
                return String.format("%s", n);
            }
        }

        return null;
    }

    /**
     * Splits a count of seconds into hours, minutes, and seconds; the hour part appears only when
     * it is above zero. For example, 3725 gives hh = 1, mm = 62 - 60 = 2, and ss = 3725 - 120 -
     * 3600 = 5, so "01:02:05", while 59 gives "00:59".
     */
    public static String formatTimeInChat(int time) {
        int hh = time / 3600;
        int mm = time/60 ;
        mm = mm - hh*60;
        int ss = time  - mm*60 - hh*60 *60;

        StringBuilder sb = new StringBuilder();
        if(hh > 0) {
            if (hh < 10) {
                sb.append(0);
                sb.append(hh);
                sb.append(":");
            } else {
                sb.append(hh);
                sb.append(":");
            }
        }
        sb.append(fixInt(mm));
        sb.append(":");
        sb.append(fixInt(ss));
        return sb.toString();
    }


    /**
     * 毫秒时间戳格式化为 HH:mm
     */
    public static String formatTimeInHour(long timeStmp) {
        // Unlike the formatTime family, this has no zero check: 0 formats as the epoch in local
        // time.
        String str = "";
        Date date = new Date(timeStmp);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
        str = sdf.format(date);
        return str;

    }

    /**
     * Builds the month and day plus a short weekday label, using the same Sunday-first indexing as
     * getChatDistance.
     */
    public static String formatTimeForMonthDayWeek(long timeStmp) {
        //xx月xx日 周xx
        Date date = new Date(timeStmp);
        String[] weekOfDays={"周日","周一","周二","周三","周四","周五","周六"};
        //绑定Calendar,绑定一个时间,当然这个时间也可以通过当前的时间（类比获得昨天的方法）
        Calendar myCalendar=Calendar.getInstance();
        myCalendar.setTime(date);
        //Calendar.day_of_week;从周日开始
        int selWeekday=myCalendar.get(Calendar.DAY_OF_WEEK)-1;
        if(selWeekday<0){
            selWeekday=0;
        }
        return String.format("%s %s", new SimpleDateFormat("MM月dd日", Locale.CHINA).format(date), weekOfDays[selWeekday]);

    }

    /**
     * 距离毫秒时间戳的剩余时间
     */
    public static String formatLeftTime2(long timeStmp) {
        // Time left until timeStmp; returns null once the deadline has passed. For t = 90,061,000
        // ms: days = 1, tmp = 3,661,000, hour = 1, minute = 1, giving "1天1小时". Minutes are shown
        // only when there are no whole days, and hours are shown even when 0.
        long t = timeStmp - System.currentTimeMillis();
        if(t < 0) {
            return null;
        }
        long days = t/1000/60/60/24;
        // days is a long, so this product is computed in long arithmetic and cannot overflow int.
        long tmp = t - days*60*60*1000*24;
        long hour = tmp/1000/60/60;
        long minute = (tmp - hour*60*60*1000)/1000/60;

        StringBuilder str = new StringBuilder();
        if(days > 0)str.append(days).append("天");
        if(hour > 9)str.append(hour).append("小时");
        else str.append(hour).append("小时");
        if(days <= 0) {
            if(minute > 9)str.append(minute).append("分");
            else str.append(minute).append("分");
        }
        return str.toString();

    }
    /**
     * Always shows hours and minutes padded to two digits, with days only when positive; seconds
     * are truncated. For 90,061,000 ms left this gives "1天01小时01分".
     */
    public static String formatLeftTime3(long timeStmp) {
        long t = timeStmp - System.currentTimeMillis();
        if(t < 0) {
            return null;
        }
        long days = t/1000/60/60/24;
        long tmp = t - days*60*60*1000*24;
        long hour = tmp/1000/60/60;
        long minute = (tmp - hour*60*60*1000)/1000/60;

        StringBuilder str = new StringBuilder();
        if(days > 0)str.append(days).append("天");
        if(hour > 9)str.append(hour).append("小时");
        else str.append("0").append(hour).append("小时");
        if(minute > 9)str.append(minute).append("分");
        else str.append("0").append(minute).append("分");
        return str.toString();

    }
    /**
     * Padded like formatLeftTime3, but minutes are dropped once at least one whole day remains.
     * For 90,061,000 ms left this gives "1天01小时".
     */
    public static String formatLeftTime22(long timeStmp) {
        long t = timeStmp - System.currentTimeMillis();
        if(t < 0) {
            return null;
        }
        long days = t/1000/60/60/24;
        long tmp = t - days*60*60*1000*24;
        long hour = tmp/1000/60/60;
        long minute = (tmp - hour*60*60*1000)/1000/60;

        StringBuilder str = new StringBuilder();
        if(days > 0)str.append(days).append("天");
        if(hour > 9)str.append(hour).append("小时");
        else str.append("0").append(hour).append("小时");
        if(days <= 0) {
            if(minute > 9)str.append(minute).append("分");
            else str.append("0").append(minute).append("分");
        }
        return str.toString();

    }
    /**
     * Goes down to seconds, each part padded to two digits. For 90,061,000 ms left this gives
     * "1天01小时01分01秒".
     */
    public static String formatLeftTime4(long timeStmp) {
        long t = timeStmp - System.currentTimeMillis();
        if(t < 0) {
            return null;
        }
        long days = t/1000/60/60/24;
        long tmp = t - days*60*60*1000*24;
        long hour = tmp/1000/60/60;
        tmp = tmp - hour*60*60*1000;
        long minute = tmp/1000/60;
        long second = (tmp - minute*60*1000)/1000;

        StringBuilder str = new StringBuilder();
        if(days > 0)str.append(days).append("天");
        if(hour > 9)str.append(hour).append("小时");
        else str.append("0").append(hour).append("小时");
        if(minute > 9)str.append(minute).append("分");
        else str.append("0").append(minute).append("分");
        if(second > 9)str.append(second).append("秒");
        else str.append("0").append(second).append("秒");
        return str.toString();

    }
    /**
     * Rounds up by adding one to the whole days left. Half a day left gives days = 0, so "1天";
     * exactly one day gives "2天". Past deadlines also give "1天".
     */
    public static String formatLeftTime5(long timeStmp) {
        long t = timeStmp - System.currentTimeMillis();
        if(t < 0) {
            return "1天";
        }
        long days = t/1000/60/60/24;
        StringBuilder str = new StringBuilder();
        if(days>=0)str.append(days+1).append("天");
        return str.toString();

    }

    /**
     * Takes a duration, not a deadline, and never rolls hours into days. For example, 3,725,000 ms
     * gives "01:02:05", and 100 hours gives "100:00:00". Negative input gives "0".
     */
    public static String formatLeftTime(long timeStmp) {
        long t = timeStmp ;
        if(t < 0) {
            return "0";
        }
        long hour = t/1000/60/60;
        t = t - hour*60*60*1000;
        long minute = t/1000/60;
        long second = (t - minute*60*1000)/1000;
        StringBuilder str = new StringBuilder();
        if(hour > 9)str.append(hour).append(":");
        else str.append("0").append(hour).append(":");
        if(minute > 9)str.append(minute).append(":");
        else str.append("0").append(minute).append(":");
        if(second > 9)str.append(second);
        else str.append("0").append(second);
        return str.toString();

    }


    /**
     * Elapsed time between last and current, truncated to whole minutes. Under a minute gives
     * "刚刚", exact hours drop the minute part, and 3,900,000 ms gives time = 3900, hour = 1, minute
     * = 5, so "1小时5分钟前".
     */
    private static String formatDifferTimeInDay(long current, long last) {
        String str = "";
        long time = (current - last)/1000;
        long hour = time/60/60;
        long minute = (time - hour*60*60)/60;
        if(hour > 0) {
            if (minute == 0) {
                str = String.format("%s小时前", hour);
            } else {
                str = String.format("%s小时%s分钟前", hour, minute);
            }
        }else {
            if (minute == 0) {
                str = "刚刚";
            } else {
                str = String.format("%s分钟前", minute);
            }
        }
        return str;
    }


    public static String formatWithDot2By100(int num) {
        // valueOf(num, 2) treats num as unscaled, so 1234 gives "12.34" and -5 gives "-0.05".
        // Unlike formatMoney, the sign is always kept.
        return BigDecimal.valueOf(num, 2).setScale(2, RoundingMode.HALF_UP).toString();
    }
    public static String formatWithDot2(int num) {
        // No division here: 12 gives "12.00".
        return new BigDecimal(num).setScale(2, RoundingMode.HALF_UP).toString();
    }
    public static String formatWithDot4(long num) {
        // Divides by 10,000 through the scale: 12345 gives "1.2345".
        return BigDecimal.valueOf(num, 4).setScale(4, RoundingMode.HALF_UP).toString();
    }

    /**
     * Whole days left until start plus days. days is a long, so the millisecond product is a long.
     * Division truncates toward zero, so 1.9 days left gives 1 and half a day overdue gives 0.
     */
    public static int leftDay(long start, long days) {
        int day = 86400000;
        int t = (int) ((start + days * 24 * 60 * 60 * 1000 - System.currentTimeMillis())/day);
        return t;
    }
    public static int leftDay2(long start) {
        int day = 86400000;
        // Same truncation as leftDay, measured directly against start.
        int t = (int) ((start - System.currentTimeMillis())/day);
        return t;
    }

    /**
     * Formats seconds with spaced colons, adding hours only from 3600 upward. For example, 5 gives
     * "00 : 05", 65 gives "01 : 05", and 3725 gives "01 : 02 : 05".
     */
    public static String getTime(int ss) {
        int hh;
        int mm;
        if(ss<10)return "00 : 0"+ss;
        else if(ss<60)return "00 : "+ss;
        else if(ss<3600){
            mm =ss/60;
            ss =ss - mm*60;
            if(mm<10){
                if(ss<10)return "0"+mm+" : 0"+ss;
                else  return "0"+mm+" : "+ss;
            }else{
                if(ss<10)return mm+" : 0"+ss;
                else  return mm+" : "+ss;
            }

        }else {
            // Hours first, then minutes from the remainder, then the leftover seconds; hours are
            // not capped.
            hh = ss/3600;
            ss =ss - hh*3600;
            mm = ss/60 ;
            ss = ss - mm*60;

            if(hh<10){
                if(mm<10){
                    if(ss<10)return "0"+hh+" : 0"+mm+" : 0"+ss;
                    else  return "0"+hh+" : 0"+mm+" : "+ss;
                }else{
                    if(ss<10)return "0"+hh+" : "+mm+" : 0"+ss;
                    else  return "0"+hh+" : "+mm+" : "+ss;
                }
            }else {
                if(mm<10){
                    if(ss<10)return hh+" : 0"+mm+" : 0"+ss;
                    else  return hh+" : 0"+mm+" : "+ss;
                }else{
                    if(ss<10)return hh+" : "+mm+" : 0"+ss;
                    else  return hh+" : "+mm+" : "+ss;
                }
            }
        }
    }

    /**
     * Today, in the default time zone, at the given hour exactly. Calendar is lenient by default,
     * so an hour of 24 rolls to the next day's midnight.
     */
    public static long getTimeLong(int hour){
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY,hour);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.MILLISECOND,0);
        return calendar.getTimeInMillis();
    }

    public static void copyData(Context context, String text) {
        // Empty text shows the "复制失败" toast and copies nothing.
        if (isEmpty(text)) {
            ToastUtil.show("复制失败");
            return;
        }
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // When no clipboard service is returned, nothing is copied and no toast appears.
        if (cmb!=null){
            cmb.setPrimaryClip(ClipData.newPlainText(null, text));
            ToastUtil.show("已复制");
        }
    }

    /**
     * Copies through the application context; empty text returns silently.
     */
    public static void clipboardCopyText(CharSequence text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            ClipboardManager cm = (ClipboardManager) BaseApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                cm.setPrimaryClip(ClipData.newPlainText(null, text));
               ToastUtil.show("已复制");
            }
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * 数值是否小于一万
     * @return
     */
    public static boolean isLessThanOn(int num){

        // True for every value below 10,000, negatives included.
        return  num < 10000;
    }
}
