/*
 * Formats timestamps as text: a pattern-based date, a countdown to a deadline, whole seconds from
 * milliseconds, and chat-style labels relative to now.
 */
package com.fenrora.commonlibrary.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    public static String getDate2String(long milSecond, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(milSecond));
    }

    /**
     * Time left until targetDate: "x天y时后过期" from a day on, "h时m分s秒后过期" below that, and
     * "即将到期" once it has passed.
     */
    public static String getHms(long targetDate) {
        long l = targetDate - System.currentTimeMillis();
        long day = l / (24 * 60 * 60 * 1000);
        long hour = l / (60 * 60 * 1000) - day * 24;
        long min = l / (60 * 1000) - day * 24 * 60 - hour * 60;
        // Each unit subtracts the larger units already counted. Example: l = 90061000 gives day 1,
        // hour 25 - 24 = 1, min 1501 - 1440 - 60 = 1 and s 1, so the text is 1天1时后过期.
        long s = l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60;
        if (day >= 1) {
            return day + "天" + hour + "时后过期";
        } else if (l >= 1000) {
            return hour + "时" + min + "分" + s + "秒后过期";
        }
        return "即将到期";
    }

    public static boolean isSameDay(Long time1, long time2) {
        return time1 != null && FormatUtil.isSameDay(time1, time2);
    }

    /**
     * Milliseconds to whole seconds, rounded half up.
     */
    public static long getSecondsByMilliseconds(long milliseconds) {
        // Example: 1500 ms gives 1.5, which rounds to 2; 1499 ms gives 1.499, which rounds to 1.
        return new BigDecimal(milliseconds / 1000f).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /**
     * Chat time label: "HH:mm" today, "昨天" yesterday, the weekday within the week, else the date.
     * abbreviate drops the clock time from all but today's label.
     */
    public static String getTimeShowString(long milliseconds, boolean abbreviate) {
        Date date = new Date(milliseconds);
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar now = Calendar.getInstance();
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        int days = FormatUtil.differentDays(date, now.getTime());
        String prefix;
        if (days == 0) {
            return time;
        } else if (days == 1) {
            prefix = "昨天";
        } else if (days > 1 && days < 7 && then.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
            String[] weekOfDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
            // Calendar numbers Sunday as 1, so subtracting 1 indexes the array starting from 星期日.
            prefix = weekOfDays[then.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (then.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
            prefix = new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
        } else {
            prefix = new SimpleDateFormat("yyyy年M月d日", Locale.CHINA).format(date);
        }
        return abbreviate ? prefix : prefix + " " + time;
    }
}
