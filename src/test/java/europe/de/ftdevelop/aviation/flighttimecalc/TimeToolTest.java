/*
 * Checks TimeTool's static parsing and formatting of durations and times of day, called directly
 * with no Android setup. One test completes partial "h:mm" input, turns durations into minutes,
 * and expects -9999999 for anything that is not a duration. One formats minute totals back,
 * including totals past 24 hours and below zero. One accepts only four-digit times of day and adds
 * or subtracts minutes across midnight.
 */
package europe.de.ftdevelop.aviation.flighttimecalc;

import static europe.de.ftdevelop.aviation.flighttimecalc.TimeTool.*;
import static europe.de.ftdevelop.aviation.flighttimecalc.TimeTool.TimeTyp.Normal;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeToolTest {

    @Test
    public void completesAndReadsDurations_andRefusesWhatIsNoTime() {
        // "2" gets ":00" appended, ":45" gains the hour 0, and "1:5" is padded to two minute
        // digits.
        assertEquals("2:00", Eingabe_ergaenzen(Normal, "2"));
        assertEquals("0:45", Eingabe_ergaenzen(Normal, ":45"));
        assertEquals("1:00", Eingabe_ergaenzen(Normal, "1:"));
        assertEquals("1:05", Eingabe_ergaenzen(Normal, "1:5"));
        assertEquals("-0:30", Eingabe_ergaenzen(Normal, "-0:30"));
        assertEquals(90, TimeToLong("1:30"));
        // 25:00 gives 25 × 60 = 1500, because hours are not capped at 24.
        assertEquals(1500, TimeToLong("25:00"));
        // Minutes above 59, three minute digits, a seconds part, a letter and the empty string
        // each give -9999999, and the message names the input that failed.
        for (String noTime : new String[]{"1:75", "1:305", "1:30:00", "1a:30", ""})
            assertEquals(noTime, -9999999, TimeToLong(noTime));
    }

    @Test
    public void writesTotalsPastADayAndBelowZero() {
        assertEquals("0:00", TimeToString(Normal, 0));
        assertEquals("1:05", TimeToString(Normal, 65));
        assertEquals("25:00", TimeToString(Normal, 1500));
        assertEquals("-0:30", TimeToString(Normal, -30));
        // -65 minutes is written as one hour five minutes with the sign before the hour.
        assertEquals("-1:05", TimeToString(Normal, -65));
    }

    @Test
    public void timesOfDay_areHHMM_andWrapAtMidnight() {
        assertTrue(InputIsTimeOfDate("0000"));
        assertTrue(InputIsTimeOfDate("2359"));
        // "2400" and "1260" are out of range, "800" has three digits and "08:00" has a colon, so
        // HHMM from 0000 to 2359 is the only form that passes.
        for (String noTimeOfDay : new String[]{"2400", "1260", "800", "08:00", ""})
            assertFalse(noTimeOfDay, InputIsTimeOfDate(noTimeOfDay));
        // true adds, so 23:30 + 90 min = 25:00 wraps to 01:00; false subtracts, so 00:30 - 60 min
        // wraps back to 23:30.
        assertEquals("01:00", Zeiten_addieren(true, "2330", 90));
        assertEquals("23:30", Zeiten_addieren(false, "0030", 60));
        // The colon form is read here, although InputIsTimeOfDate refuses it.
        assertEquals("10:15", Zeiten_addieren(true, "09:30", 45));
        // 1500 minutes is 25 hours, so 08:00 wraps once to 09:00.
        assertEquals("09:00", Zeiten_addieren(true, "0800", 1500));
    }
}
