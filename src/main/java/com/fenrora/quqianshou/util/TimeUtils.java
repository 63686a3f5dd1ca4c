/*
 * Date helpers that format the current date, format a timestamp with a given pattern, and turn a
 * target time into a Chinese countdown label.
 */
package com.fenrora.quqianshou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 获取当前日期，格式为yyyy年MM月dd日
     */
    public static String GetNowDate() {
        String tempDate = null;
        Date currentTime = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
        tempDate = formatter.format(currentTime);
        return tempDate;
    }

    /**
     * 时间戳转换成字符窜
     */
    public static String getDate2String(long milSecond, String pattern) {
        Date date = new Date(milSecond);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        return format.format(date);
    }


    /**
     * 时间戳转换成**天**时**分
     * @param  targetDate   需要转换的时间
     */
    public static String getHms(long targetDate){
            String backTime = null;
            SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:sss");
            Date now = new Date(System.currentTimeMillis());
            Date endDate = new Date(targetDate);
        try {
            //当前时间与传来的时间作差
            long l= df.parse(df.format(endDate)).getTime() - df.parse(df.format(now)).getTime();
            //结果转换天时分秒
            long day=l/(24*60*60*1000);
            long hour=(l/(60*60*1000)-day*24);
            long min=((l/(60*1000))-day*24*60-hour*60);
            long s=(l/1000-day*24*60*60-hour*60*60-min*60);
            // Example: a gap of 90,061,000 ms gives day 1, hour 1, min 1, s 1, so the label is
            // 1天1时后过期; minutes and seconds appear only when less than a day is left.
            if (day >= 1){
                backTime = "" + day + "天" + hour + "时后过期";
            } else if (hour >= 1){
                backTime = ""+ hour + "时" + min + "分" + s + "秒后过期";
            } else if (min >= 1 || s >= 1){
                backTime = ""+ hour + "时" + min + "分" + s + "秒后过期";
            } else {
                // Reached when the target is now or already past, since every part is then zero or
                // negative.
                backTime = "即将到期";
            }

        }
        catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when parsing fails.
        return backTime;
    }


}
