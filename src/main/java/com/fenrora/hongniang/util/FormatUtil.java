/*
 * Static helpers that turn strings, screen densities, money amounts and epoch-millisecond
 * timestamps into display text for Android views. Most time formatters build a new
 * SimpleDateFormat with the CHINA locale in the device's default time zone. They return an empty
 * string for a zero timestamp, and log and return empty text when formatting throws. Calendar-day
 * distances come from differentDays, which isSameDay and getChatDistance both rely on. The
 * countdown formatters work instead from raw millisecond differences against
 * System.currentTimeMillis, and only formatTime uses the shared formatter held in the dateFormat
 * field.
 */
package com.fenrora.hongniang.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {
    private final static String TAG = "FormatUtil";

    /**
     * Created on the first call to getDateFormat and reused by formatTime after that; nothing else
     * assigns it.
     */
    private static SimpleDateFormat dateFormat;

    /**
     * Keeps the first length characters and appends three dots only when source is longer. For
     * example ("abcdef", 4) gives "abcd..." while ("abc", 4) returns "abc" unchanged. A null
     * source yields an empty string rather than an exception.
     */
    public static String subString(String source, int length) {
        if (source == null) {
            return "";
        }
        if (source.length() > length) {
            return String.format("%s...", source.substring(0, length));
        } else {
            return source;
        }
    }

    /**
     * Whitespace counts as content in both checks: " " is neither empty nor treated as missing.
     */
    public static boolean isNotEmpty(String value) {
        return value != null && !"".equals(value);
    }

    public static boolean isEmpty(String value) {
        return value == null || "".equals(value);
    }

    /**
     * 字体颜色
     */
    public static void setSpanColor(TextView console, String value, int from, int color) {
        SpannableString spannableString = new SpannableString(value);
        // Colours from index from through the end of value. from must lie between 0 and
        // value.length(), or setSpan throws.
        spannableString.setSpan(new ForegroundColorSpan(color), from, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        console.setText(spannableString);
    }

    public static void setSpanColor(TextView console, String value, int from, int length, int color) {
        SpannableString spannableString = new SpannableString(value);
        // Here length is passed as the exclusive end index, not as a count: from=2 and length=5
        // colour characters 2 to 4.
        spannableString.setSpan(new ForegroundColorSpan(color), from, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        console.setText(spannableString);
    }

    public static int Dp2Px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5, truncated to 28.
        return (int) (dp * scale + 0.5f);
    }

    public static int Px2Dp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Inverse of Dp2Px with the same rounding: 28px at density 2.75 is about 10.18, plus 0.5,
        // truncated to 10.
        return (int) (px / scale + 0.5f);
    }


    /**
     * Year-month-day hour:minute through the shared formatter from getDateFormat. Zero means no
     * time and yields an empty string.
     */
    public static String formatTime(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat simpleDateFormat = getDateFormat();
            Date date = new Date(time);
            return simpleDateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Dash-separated year-month-day with no time part.
     */
    public static String formatTime2(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.CHINA);
            Date date = new Date(time);
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Full date and time to the second, the same pattern getRealTime parses back.
     */
    public static String formatTime3(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA);
            Date date = new Date(time);
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * 24-hour hour:minute only, with the zero check that formatTimeInHour lacks.
     */
    public static String formatTime4(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm",
                    Locale.CHINA);
            Date date = new Date(time);
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Dot-separated year.month.day.
     */
    public static String formatTime5(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd",
                    Locale.CHINA);
            Date date = new Date(time);
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Expects a compact digit string: four characters of year, two of month, and the rest as day,
     * with the Chinese year, month and day characters inserted between them. Input shorter than
     * six characters makes substring throw, which is caught and yields an empty string.
     */
    public static String formatTime6(String date) {
        if (isEmpty(date)) {
            return "";
        }
        try {
            return String.format("%s年%s月%s日", date.substring(0, 4), date.substring(4, 6), date.substring(6));
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    /**
     * Year, month and day with Chinese unit characters after each number.
     */
    public static String formatTime7(long time) {
        if (time == 0) {
            return "";
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日",
                    Locale.CHINA);
            Date date = new Date(time);
            return dateFormat.format(date);
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return "";
        }
    }

    public static long getRealTime(String dateString) {
        if (isEmpty(dateString)) {
            return 0;
        }
        // Reshapes an ISO-like timestamp for the pattern below: the T separator becomes a space
        // and a literal ".000Z" suffix is dropped. The text is therefore parsed in the device's
        // default time zone, and empty or unparseable input returns 0.
        String dateStr = dateString.replace("T", " ").replace(".000Z", "");
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                    Locale.CHINA);
            Date date = dateFormat.parse(dateStr);
            return date.getTime();
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return 0;
        }
    }

    public static long getRealTimeStmp(String dateString) {
        if (isEmpty(dateString)) {
            return 0;
        }
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);

            Date date = dateFormat.parse(dateString);
            // The compact year-month-day string parses to local midnight; adding 60 * 1000 ms puts
            // the result one minute past midnight of that day.
            return date.getTime() + 60 * 1000;
        } catch (Exception e) {
            Log.d(TAG, "formatTime: " + e.getMessage());
            return 0;
        }
    }


    /**
     * 是否同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares calendar days in the default time zone, not 24-hour windows: two moments a few
        // minutes apart on either side of midnight give false.
        Date date1 = new Date(time1);
        Date date2 = new Date(time2);
        return differentDays(date2, date1) == 0;
    }


    /**
     * 返回聊天消息时间显示 距离当前的时间
     */
    public static String getChatDistance(long time) {
        if (time == 0) {
            return "";
        }
        // index counts calendar days from the message time forward to now. 0 shows hour:minute, 1
        // prefixes the word for yesterday, and 2 to 6 show the weekday name with the time. Every
        // other value, including a negative one for a future time, falls to month-day with time.
        Date date1 = new Date(System.currentTimeMillis());
        Date date2 = new Date(time);

        // 距离当前的天数
        int index = differentDays(date2, date1);
        Log.d(TAG, "getChatDistance: "+index);
        String result = "";
        switch (index) {
            case 0: {
                result = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date2);
                break;
            }
            case 1: {
                result = "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date2);
                break;
            }
            case 2:
            case 3:
            case 4:
            case 5:
            case 6: {
                String[] weeks = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
                int week_index = 0;
                Calendar cal = Calendar.getInstance();
                cal.setTime(date2);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes
                // weeks, whose first entry is Sunday; the clamp below only catches a value under
                // 1.
                week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
                if (week_index < 0) {
                    week_index = 0;
                }

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.CHINA);
                String w = sdf.format(date2);
                result = String.format("%s %s", weeks[week_index], w);
                break;
            }
            default: {
                result = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(date2);
                break;
            }
        }
        return result;
    }


    /**
     * 返回相差的天数，精确到日（不考虑小时和分钟）
     */
    public static int differentDays(Date date1, Date date2) {
        // Counts calendar days from date1 to date2 using day-of-year in the default time zone; the
        // result is positive when date2 is later.
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);

        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) // 不同年
        {
            // Swapping the arguments and negating lets the loop below always run forward from the
            // earlier year.
            if (year1 > year2) return -differentDays(date2, date1);
            int timeDistance = 0;

            for (int i = year1; i < year2; i++) {
                // Gregorian leap rule: divisible by 4 but not by 100, or divisible by 400, so a
                // century year counts 366 only when divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) // 闰年
                {
                    timeDistance += 366;
                } else // 不是闰年
                {
                    timeDistance += 365;
                }
            }

            // Adds 365 or 366 for each year from year1 up to but not including year2, then the
            // day-of-year difference. For example, day 365 of a common year to day 1 of the next
            // gives 365 + (1 - 365) = 1.
            return timeDistance + (day2 - day1);
        } else // 同一年
        {
            return day2 - day1;
        }
    }


    /*
     * 用于单例模式 防止多次创建造成浪费
     */
    private static SimpleDateFormat getDateFormat() {
        // Creates the formatter once and hands the same instance back afterwards; formatTime is
        // its only caller.
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        }
        return dateFormat;
    }

    /**
     * 格式化金钱
     *
     * @param cent       金额（分）
     * @param unit       追加的单位
     * @param relateSign 是否添加正负号
     */
    public static String formatMoney(int cent, String unit, boolean relateSign) {
        // Prints an amount given in cents with two decimals built from integer division, with no
        // floating point. For example 12345 gives 123.45, 1205 gives 12.05, 45 gives 0.45 and 7
        // gives 0.07.
        StringBuilder builder = new StringBuilder();

        // With relateSign a positive amount gets + and any other amount gets -, while the digits
        // always come from the absolute value.
        if (relateSign) {
            if (cent > 0) {
                builder.append("+");
            } else {
                builder.append("-");
            }
        }

        int total = Math.abs(cent);
        if(total > 99) {
            int dec = total % 100;
            if(dec > 9) {
                builder.append(String.format("%s.%s", total / 100, dec));
            } else{
                builder.append(String.format("%s.0%s", total / 100, dec));
            }
        } else if (total > 9) {
            builder.append(String.format("0.%s", total));
        } else {
            builder.append(String.format("0.0%s", total));
        }

        if (isNotEmpty(unit)) {
            builder.append(unit);
        }

        return builder.toString();
    }


    /**
     * 不足两位整数补全
     */
    private static String fixInt(int time) {
        // Pads 0 to 9 with a leading zero and leaves larger values as they are; negative input
        // returns null.
        if (time >= 0) {
            if (time < 10) {
                return String.format("0%s", time);
            } else {
                return String.format("%s", time);
            }
        }
        return null;
    }

    /**
     * 格式化时间
     */
    public static String formatTimeInChat(int time) {

        // time is a duration in seconds split into hours, leftover minutes and leftover seconds.
        // 3725 gives 1, 62 - 60 = 2 and 3725 - 120 - 3600 = 5, printed 01:02:05. Under an hour the
        // hour field is omitted, so 125 prints 02:05.
        int hours = time / 3600;
        int minutes = time / 60 - hours * 60;
        int seconds = time - minutes * 60 - hours * 60 * 60;

        StringBuilder b = new StringBuilder();
        if (hours > 0) {
            if (hours < 10) {
                b.append(0).append(hours).append(":");
            } else {
                b.append(hours).append(":");
            }
        }

        b.append(fixInt(minutes)).append(":").append(fixInt(seconds));

        return b.toString();
    }

    public static String formatTimeInHour(long time) {
        // No zero check here: 0 is formatted as the epoch in the local time zone.
        Date date = new Date(time);

        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    // 如"05月17日 周三"格式的数据
    public static String formatTimeForMonthDayWeek(long time) {
        Date date = new Date(time);

        String[] weeks = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        int week_index = 0;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Same Sunday-first indexing as getChatDistance, but with the short weekday names.
        week_index = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (week_index < 0) {
            week_index = 0;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        String w = sdf.format(date);
        return String.format("%s %s", w, weeks[week_index]);
    }

    public static String formatLeftTime2(long endTime) {
        long currentTime = System.currentTimeMillis();
        // Time left until endTime; null once endTime has passed.
        long distance = endTime - currentTime;
        if (distance < 0) {
            return null;
        }

        // Whole days first, then whole hours of the leftover with minutes dropped, not rounded. 1
        // day 3 h 59 min left shows one day followed by 03 hours.
        long days = distance / 1000 / 60 / 60 / 24;
        distance = distance - days * 1000 * 60 * 60 * 24;
        long hours = distance / 1000 / 60 / 60;

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 9) {
            builder.append(hours).append("小时");
        } else {
            builder.append("0").append(hours).append("小时");
        }

        return builder.toString();
    }

    public static String formatLeftTime3(long endTime) {
        long currentTime = System.currentTimeMillis();
        long distance = endTime - currentTime;
        if (distance < 0) {
            return null;
        }

        long days = distance / 1000 / 60 / 60 / 24;
        distance = distance - days * 1000 * 60 * 60 * 24;
        long hours = distance / 1000 / 60 / 60;
        distance = distance - hours * 1000 * 60 * 60;
        // Same split as formatLeftTime2 with a padded minute field added; the day field appears
        // only when at least one full day remains.
        long minutes = distance / 1000 / 60;

        StringBuilder builder = new StringBuilder();
        if (days > 0) {
            builder.append(days).append("天");
        }
        if (hours > 9) {
            builder.append(hours).append("小时");
        } else {
            builder.append("0").append(hours).append("小时");
        }

        if (minutes > 9) {
            builder.append(minutes).append("分");
        } else {
            builder.append("0").append(minutes).append("分");
        }

        return builder.toString();
    }

    public static String formatLeftTime(long endTime) {
        long currentTime = System.currentTimeMillis();
        long distance = endTime - currentTime;
        if (distance < 0) {
            return null;
        }

        // No day field, so hours can exceed 23: 26 h 5 min 7 s left prints 26:05:07.
        long hours = distance / 1000 / 60 / 60;
        distance = distance - hours * 1000 * 60 * 60;
        long minutes = distance / 1000 / 60;
        distance = distance - minutes * 1000 * 60;
        long seconds = distance / 1000;

        StringBuilder builder = new StringBuilder();
        if (hours > 9) {
            builder.append(hours).append(":");
        } else {
            builder.append("0").append(hours).append(":");
        }

        if (minutes > 9) {
            builder.append(minutes).append(":");
        } else {
            builder.append("0").append(minutes).append(":");
        }

        if (seconds > 9) {
            builder.append(seconds);
        } else {
            builder.append("0").append(seconds);
        }

        return builder.toString();
    }


    /**
     * 格式化时间
     *
     * @param time        时间
     * @param currentTime 当前时间
     */
    private static String formatDifferTimeInDay(long time, long currentTime) {
        // 秒数
        long distance = (time - currentTime) / 1000;

        // Splits the seconds difference into whole hours and leftover minutes: 5400 s gives 1 hour
        // and (5400 - 3600) / 60 = 30 minutes. A difference under one minute falls through to the
        // word for "just now".
        long hours = (distance) / 60 / 60;
        long minutes = (distance - hours * 60 * 60) / 60;

        if (hours > 0) {
            if (minutes == 0) {
                return String.format("%s小时前", hours);
            } else {
                return String.format("%s小时%s分钟前", hours, minutes);
            }
        } else {
            if (minutes == 0) {
                return "刚刚";
            } else {
                return String.format("%s分钟前", minutes);
            }
        }
    }
}
