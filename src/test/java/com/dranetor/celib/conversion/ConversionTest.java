/*
 * Checks the conversion helpers against fixed inputs. It covers integer and long parsing at the
 * range limits, boolean and COM-int mapping, time zone IDs, and variant dates in UTC, Paris and
 * the default zone, including dates before the variant epoch.
 */
package com.dranetor.celib.conversion;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class ConversionTest {

    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    @Test
    public void integerParsing() {
        assertEquals(-123, IntegerConversion.parseInt("-123"));
        // The most negative int must parse, although its magnitude alone overflows an int.
        assertEquals(Integer.MIN_VALUE, IntegerConversion.parseInt("-2147483648"));
        // parseInt must throw NumberFormatException on trailing letters, a bare sign, an overflow
        // by one and the empty string.
        for (String bad : new String[] {"12x", "-", "2147483648", ""}) {
            try {
                IntegerConversion.parseInt(bad);
                fail(bad);
            } catch (NumberFormatException expected) {
            }
        }
        assertEquals(Integer.valueOf(2147483647), IntegerConversion.parseInteger("2147483647"));
        // parseInteger reports the same bad inputs as null rather than throwing.
        assertNull(IntegerConversion.parseInteger("2147483648"));
        assertNull(IntegerConversion.parseInteger("1a"));
        assertNull(IntegerConversion.parseInteger("-"));
        // -1 is COM true, yet booleanToCOMInt(true) is expected to give 1, not -1.
        assertTrue(IntegerConversion.comIntToBoolean(-1));
        assertFalse(IntegerConversion.comIntToBoolean(0));
        assertEquals(1, IntegerConversion.booleanToCOMInt(true));
        assertEquals(0, IntegerConversion.booleanToCOMInt(false));
    }

    @Test
    public void longParsing() {
        assertEquals(Long.valueOf(-42), LongConversion.parseLong("-42"));
        assertEquals(Long.valueOf(255), LongConversion.parseLong("ff", 16));
        assertEquals(Long.valueOf(Long.MIN_VALUE), LongConversion.parseLong("-9223372036854775808"));
        assertNull(LongConversion.parseLong("9223372036854775808"));
        assertNull(LongConversion.parseLong("12a"));
        assertNull(LongConversion.parseLong("-"));
        // A radix beyond 36 gives null rather than an exception.
        assertNull(LongConversion.parseLong("1", 37));
    }

    @Test
    public void timeZoneIds() {
        TimeZone tokyo = TimeZone.getTimeZone("Asia/Tokyo");
        int id = TimeZoneConversion.convertToID(tokyo);
        assertEquals(TimeZoneConversion.ID_BASE + 2 * 32, id);
        assertEquals(tokyo, TimeZoneConversion.convertToTimeZone(id));
        // The default zone maps to ID 0, and an ID that is not recognised, 7 here, maps back to
        // the default zone.
        assertEquals(0, TimeZoneConversion.convertToID(TimeZone.getDefault()));
        assertEquals(TimeZone.getDefault(), TimeZoneConversion.convertToTimeZone(7));
    }

    @Test
    public void variantDates() {
        Date y2k = new Date(946684800000L);
        // 946684800000 ms minus the epoch of -2209161600000 ms is 3155846400000 ms, which is
        // exactly 36526 days of 86400000 ms.
        assertEquals(36526.0, DateConversion.convertToVariantDate(y2k, UTC), 0);
        // The fraction 0.25 of a day is 6 hours past midnight.
        assertEquals(new Date(946684800000L + 6 * 3600000L), DateConversion.convertVariantDate(36526.25, UTC));
        // one hour ahead in Paris in winter
        assertEquals(36526.0 + 1 / 24.0, DateConversion.convertToVariantDate(y2k, TimeZone.getTimeZone("Europe/Paris")), 1e-9);
        // With null both ways, the default zone's offset is added and then removed.
        assertEquals(y2k, DateConversion.convertVariantDate(DateConversion.convertToVariantDate(y2k, null), null));
        // before 30 December 1899 the fraction still counts forward
        Date dec29at6 = new Date(-2209161600000L - 18 * 3600000L);
        // The instant is 18 hours before the epoch, so raw days = -0.75; floor gives -1, and -1 -
        // (-0.75 - -1) = -1.25.
        assertEquals(-1.25, DateConversion.convertToVariantDate(dec29at6, UTC), 1e-9);
        // Going back, ceil(-1.25) = -1 and -1 + 0.25 = -0.75 days, which is the same instant.
        assertEquals(dec29at6, DateConversion.convertVariantDate(-1.25, UTC));
    }

    @Test
    public void booleanParsing() {
        assertTrue(BooleanConversion.parseBoolean("1"));
        assertTrue(BooleanConversion.parseBoolean("TRUE"));
        assertFalse(BooleanConversion.parseBoolean("0"));
        assertFalse(BooleanConversion.parseBoolean("false"));
    }
}
