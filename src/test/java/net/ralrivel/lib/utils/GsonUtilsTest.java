/*
 * Parses a date field given as "yyyy-MM-dd HH:mm:ss", as epoch milliseconds and as a bare
 * "yyyy-MM-dd" day. It also checks that a Date written by toJson reads back unchanged.
 */
package net.ralrivel.lib.utils;

import org.junit.Test;

import java.util.Date;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

/** The backend's date forms parse into Date fields, and written dates read back. */
public class GsonUtilsTest {
    static class Item {
        Date createTime;
    }

    @Test
    public void parsesBackendDates() {
        // Calendar months count from zero, so 2 is March. Both sides use the default time zone.
        Date expected = new GregorianCalendar(2016, 2, 21, 9, 30, 5).getTime();
        assertEquals(expected, GsonUtils.fromJson("{\"createTime\":\"2016-03-21 09:30:05\"}", Item.class).createTime);
        assertEquals(expected, GsonUtils.fromJson("{\"createTime\":" + expected.getTime() + "}", Item.class).createTime);
        // A date-only string gives midnight of that day.
        assertEquals(new GregorianCalendar(2016, 2, 21).getTime(),
                GsonUtils.fromJson("{\"createTime\":\"2016-03-21\"}", Item.class).createTime);
        Item item = new Item();
        item.createTime = expected;
        assertEquals(expected, GsonUtils.fromJson(GsonUtils.toJson(item), Item.class).createTime);
    }
}
