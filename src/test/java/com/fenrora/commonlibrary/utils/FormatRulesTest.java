/*
 * Checks the formatting helpers the screens use for money, countdowns, chat times and names by
 * feeding each helper fixed inputs and comparing the printed text. Money goes in as integer fen
 * and comes out in yuan. Countdowns are measured from the current clock, so each case adds a small
 * margin. Chat labels are built from a calendar set to 09:05 today.
 */
package com.fenrora.commonlibrary.utils;

import com.fenrora.commonlibrary.helper.ConfigHelper;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The money, time and text rules the screens print with (wallet rows, coupon expiry, chat times, names). */
public class FormatRulesTest {
    @Test
    public void moneyInFenIsShownInYuan() {
        // 1234 fen divided by 100 gives 12.34.
        assertEquals("12.34", AmountUtil.changeF2Y(1234L));
        // 150 fen is 1.50, printed without the trailing zero.
        assertEquals("1.5", AmountUtil.changeF2Y(150L));
        // 200 fen prints as the whole number 2 with no decimal part.
        assertEquals("2", AmountUtil.changeF2Y(200L));
        // With the sign flag on, -305 fen keeps its minus sign as -3.05 and gets the unit
        // appended.
        assertEquals("-3.05元", FormatUtil.formatMoney(-305, "元", true));
        // A null unit adds no suffix, and the sign flag puts a plus before a positive amount: 7
        // fen gives +0.07.
        assertEquals("+0.07", FormatUtil.formatMaxMoney(7, null, true));
        // With the sign flag off and an empty unit, 1205 fen prints as the bare 12.05.
        assertEquals("12.05", FormatUtil.formatMaxMoney(1205, "", false));
        assertEquals("12.34", FormatUtil.formatWithDot2By100(1234));
    }

    @Test
    public void largeAmountsKeepTheirLastDigits() {
        // A long value is divided by 10000 without losing digits: 123456789 gives 12345.6789.
        assertEquals("12345.6789", FormatUtil.formatWithDot4(123456789L));
        // 123456789 fen divided by 100 keeps both decimals at 1234567.89.
        assertEquals("1234567.89", FormatUtil.formatWithDot2By100(123456789));
    }

    @Test
    public void aNameWithABackslashGoesIntoTheTemplateAsItIs() {
        HashMap<String, String> templates = new HashMap<>();
        templates.put("7", "NAME送出了礼物");
        HashMap<String, String> names = new HashMap<>();
        // The Java literal is the name followed by one backslash.
        names.put("NAME", "Bob\\");
        // Both the limited variant (limit 10) and the unlimited one must keep the backslash in the
        // output.
        assertEquals("Bob\\送出了礼物", ConfigHelper.getContentLimitByMapId(templates, "7", names, 10));
        assertEquals("Bob\\送出了礼物", ConfigHelper.getContentByMapId(templates, "7", names));
    }

    @Test
    public void expiryCountsDownToTheSecond() {
        long now = System.currentTimeMillis();
        // With more than a day left, the text shows only days and hours. Two days, three hours and
        // 30 s gives 2天3时.
        assertEquals("2天3时后过期", TimeUtils.getHms(now + (2 * 24 + 3) * 3600_000L + 30_000));
        // Under a day the text shows hours, minutes and seconds. The extra 500 ms is absorbed by
        // the time between this clock read and the helper's own, so 30 s is what is expected.
        assertEquals("1时0分30秒后过期", TimeUtils.getHms(now + 3600_000L + 30_500));
        assertEquals("0时5分0秒后过期", TimeUtils.getHms(now + 5 * 60_000L + 500));
        // A time already past shows the about-to-expire text instead of a countdown.
        assertEquals("即将到期", TimeUtils.getHms(now - 1000));
        // 2500 ms gives 3, so a partial second counts as a whole one.
        assertEquals(3, TimeUtils.getSecondsByMilliseconds(2500));
    }

    @Test
    public void chatTimesAreLabelledByDay() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 9);
        today.set(Calendar.MINUTE, 5);
        // A time on today's date shows only hour and minute.
        assertEquals("09:05", TimeUtils.getTimeShowString(today.getTimeInMillis(), false));
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        assertEquals("昨天 09:05", TimeUtils.getTimeShowString(yesterday.getTimeInMillis(), false));
        // With the second argument true, yesterday's label drops the time.
        assertEquals("昨天", TimeUtils.getTimeShowString(yesterday.getTimeInMillis(), true));
        Calendar old = (Calendar) today.clone();
        old.set(2020, Calendar.MARCH, 4);
        // A date in an earlier year shows the full year, month and day before the time.
        assertEquals("2020年3月4日 09:05", TimeUtils.getTimeShowString(old.getTimeInMillis(), false));
        // 09:05 plus one minute is still the same calendar day.
        assertTrue(TimeUtils.isSameDay(today.getTimeInMillis(), today.getTimeInMillis() + 60_000));
        // 3725 s is 1 h 2 min 5 s.
        assertEquals("01:02:05", FormatUtil.formatTimeInChat(3725));
        // Under an hour the hours field is left out: 125 s is 2 min 5 s.
        assertEquals("02:05", FormatUtil.formatTimeInChat(125));
    }

    @Test
    public void longNamesAreCutAndSpacesDropped() {
        // A text longer than the limit keeps its first 3 characters and gets two dots. A text
        // exactly at the limit is left unchanged.
        assertEquals("abc..", FormatUtil.subString("abcdef", 3));
        assertEquals("abc", FormatUtil.subString("abc", 3));
        // Spaces are removed inside the text as well as at its ends.
        assertEquals("13800001111", RegularUtils.getNoSpaceStr(" 138 0000 1111 "));
        assertTrue(RegularUtils.isCorrectResult("^1\\d{10}$", "13800001111"));
        // A malformed pattern yields false instead of an exception reaching the test.
        assertTrue(!RegularUtils.isCorrectResult("([", "13800001111"));
    }
}
