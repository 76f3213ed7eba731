/*
 * Checks DateUtils' formatting, parsing and month lengths against fixed strings. It checks
 * relative and countdown texts against times offset from the current clock.
 */
package com.daldania.app.common.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class DateUtilsTest {

    /**
     * One minute in milliseconds, as a long so the multiplications below cannot overflow int.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void formatsAndParsesTheWaysTheScreensUseThem() {
        // The sign-in screen tells "signed today" by finding today's date in the formatted time.
        assertTrue(DateUtils.getFormatTime(new Date()).contains(DateUtils.getMToday()));
        // Meeting presets store the picker's minute string and read it back as a time.
        Date open = DateUtils.getDataMTime("2022-03-04 05:06");
        // A minute-precision string parses and formats back unchanged.
        assertEquals("2022-03-04 05:06", DateUtils.getTime(open));
        // The full format adds seconds, which are zero after a minute-precision parse.
        assertEquals("2022-03-04 05:06:00", DateUtils.getFormatTime(open));
        // Gift settlement months end on the right day, leap years included.
        assertEquals(29, DateUtils.getMonthLastDay("2024-02-01 00:00:00"));
        assertEquals(28, DateUtils.getMonthLastDay("2023-02-01 00:00:00"));
        assertEquals(31, DateUtils.getMonthLastDay("2023-12-01 00:00:00"));
    }

    @Test
    public void relativeAndCountdownTextsFollowTheClock() {
        long now = System.currentTimeMillis();
        // Ten seconds ago falls within the "刚刚" range.
        assertEquals("刚刚", DateUtils.fromTodayMin(new Date(now - 10 * 1000)));
        // Five minutes and one second ago counts as 5 whole minutes.
        assertEquals("5分钟前", DateUtils.fromTodayMin(new Date(now - 5 * MINUTE - 1000)));
        // A time years back is shown as its date only.
        assertEquals("2019-05-06", DateUtils.fromTodayMin(DateUtils.getDataMTime("2019-05-06 07:08")));

        // Once the moment has passed the countdown shows its closing message.
        assertEquals("开始啦", DateUtils.getCountDownTime("开团时间", "开始啦", new Date(now - 1000)));
        // The target is 26 h 30 s ahead, which is 1 day 02 hours. The pattern allows minute 00 or
        // 01 and any seconds, so clock drift between now and the call cannot fail it.
        assertTrue(DateUtils.getCountDownTime("开团时间", "开始啦", new Date(now + 26 * 60 * MINUTE + 30 * 1000))
                .matches("距开团时间还有 1天02时0[01]分\\d\\d秒"));
        // 26 h 3 min 30 s ahead gives 1 day 2 h 3 min, with the seconds dropped.
        assertEquals("1天2小时3分", DateUtils.fromDeadline(new Date(now + 26 * 60 * MINUTE + 3 * MINUTE + 30 * 1000)));
    }
}
