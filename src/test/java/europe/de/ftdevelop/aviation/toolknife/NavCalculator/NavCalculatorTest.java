/*
 * Drives the navigation calculators through the MET calculator menu in Robolectric and checks the
 * text they print for fixed inputs. setUp clears stored state, starts the main page and opens the
 * MET calculator menu, and every test reaches its own screen from that menu with follow. The wind
 * and heading screens use the same input field ids, so the wind helper fills either of them. The
 * row and table helpers flatten the NPA tables into strings that one assertEquals can compare.
 */
package europe.de.ftdevelop.aviation.toolknife.NavCalculator;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.MetCalculator.MetCalculator_MainPage;
import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class NavCalculatorTest {

    /**
     * MET calculator menu opened in setUp, from which each test opens its screen.
     */
    private MetCalculator_MainPage menu;

    @Before
    public void setUp() {
        clean();
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_MetCalc_Button);
        menu = follow(main, MetCalculator_MainPage.class);
    }

    /** The cells of a table row, joined by "|", without the tabs the code appends. */
    static String row(ViewGroup row) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++)
            s.append(i > 0 ? "|" : "").append(((TextView) row.getChildAt(i)).getText().toString().trim());
        return s.toString();
    }

    /**
     * Joins the rows of a table, each flattened by row, with single spaces, so a two-column table
     * reads as the header followed by label|value pairs.
     */
    static String table(TableLayout table) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) s.append(row((TableRow) table.getChildAt(i))).append(' ');
        return s.toString().trim();
    }

    /**
     * Fills the wind direction, wind speed, course and TAS fields that the wind and heading
     * screens share; on the heading screen the course field is relabelled by the button that
     * opened it.
     */
    private void wind(Activity a, String dir, String speed, String course, String tas) {
        set(a, R.id.MetCalc_WindCalc_WindDirection_EditText, dir);
        set(a, R.id.MetCalc_WindCalc_WindSpeed_EditText, speed);
        set(a, R.id.MetCalc_WindCalc_Course_EditText, course);
        set(a, R.id.MetCalc_WindCalc_TAS_EditText, tas);
    }

    @Test
    public void windFromTasGsCourseAndHeading() {
        click(menu, R.id.MetCalc_MainPage_Wind_Button);
        NavCalculator_WindCalculator a = follow(menu, NavCalculator_WindCalculator.class);
        set(a, R.id.MetCalc_WindCalc_TAS_EditText, "100");
        set(a, R.id.MetCalc_WindCalc_GS_EditText, "98");
        set(a, R.id.MetCalc_WindCalc_Course_EditText, "0");
        // With the heading still empty the result stays blank, so nothing is computed until all
        // four inputs are present.
        assertEquals("", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        set(a, R.id.MetCalc_WindCalc_Heading_EditText, "12");
        assertTrue(a.findViewById(R.id.MetCalc_WindCalc_Heading_EditText).isFocused());
        // Heading 12 at 100 kt is an air vector of about 20.8 east and 97.8 north; the ground
        // vector is 98 north, so ground minus air is about 20.8 kt blowing west, that is wind from
        // about 91 degrees.
        assertEquals("Direction:\n    91 degree\n\nSpeed:\n    20.8", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        click(a, R.id.MetCalc_Clear_Button);
        assertEquals("", text(a, R.id.MetCalc_WindCalc_Result_TextView));
    }

    @Test
    public void headingFromCourse() {
        click(menu, R.id.MetCalc_MainPage_Course_Button);
        NavCalculator_Heading a = follow(menu, NavCalculator_Heading.class);
        assertEquals("Course", ((EditText) a.findViewById(R.id.MetCalc_WindCalc_Course_EditText)).getHint().toString());
        wind(a, "90", "20", "0", "100");
        // Wind 90/20 is square to course 0: WCA = asin(20/100) = 11.5, shown as 12, and ground
        // speed 100 × cos 11.5 = 98.
        assertEquals("Heading:\n   12\n\nGround speed:\n   98\n\nWCA:\n   12", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        // a heading left of north
        wind(a, "360", "30", "90", "150");
        // Wind from 360 lies 90 degrees left of course 90, so WCA = asin(-30/150) = -11.5, printed
        // as -12 with heading 78, and ground speed 150 × cos 11.5 = 147.
        assertEquals("Heading:\n   78\n\nGround speed:\n   147\n\nWCA:\n   -12", text(a, R.id.MetCalc_WindCalc_Result_TextView));
    }

    @Test
    public void courseFromHeading_staysWithin0To360() {
        click(menu, R.id.MetCalc_MainPage_Heading_Button);
        NavCalculator_Heading a = follow(menu, NavCalculator_Heading.class);
        // The same screen class opened from the heading button labels its course field as heading,
        // so that input is read as a heading here.
        assertEquals("Heading", ((EditText) a.findViewById(R.id.MetCalc_WindCalc_Course_EditText)).getHint().toString());
        wind(a, "270", "20", "0", "100");
        // Heading 0 at 100 kt with 20 kt from 270 drifts east: track atan(20/100) = 11.3, shown as
        // 11, and ground speed √(100² + 20²) = 102.
        assertEquals("Course:\n   11\n\nGround speed:\n   102\n\nWCA:\n   11", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        wind(a, "90", "20", "0", "100");
        // Drift to the west gives -11.3 degrees, which is printed as course 349 rather than as a
        // negative course.
        assertEquals("Course:\n   349\n\nGround speed:\n   102\n\nWCA:\n   -11", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        click(a, R.id.MetCalc_Clear_Button);
        assertEquals("", text(a, R.id.MetCalc_WindCalc_Result_TextView));
    }

    @Test
    public void npa_descentByAltitude() {
        click(menu, R.id.MetCalc_MainPage_NPA_Button);
        pick("Descent by Altitude");
        NavCalculator_NPA a = follow(menu, NavCalculator_NPA.class);
        assertEquals("Don\u00b4t use for navigation", a.getTitle().toString());

        click(a, R.id.NPA_Calc_Button);
        assertEquals("Please check distance input", toast());
        set(a, R.id.NPA_FAP_Distance_EditText, "5.5");
        click(a, R.id.NPA_Calc_Button);
        assertEquals("Please check altitude input", toast());

        set(a, R.id.NPA_FAP_Altitude_EditText, "1800");
        click(a, R.id.NPA_Calc_Button);
        assertEquals("3", text(a, R.id.NPA_GlideSlope_EditText));
        // On a 3 degree slope a nautical mile loses tan 3° × 6076 ≈ 318 ft, so from 1800 ft at 5.5
        // NM the 5 NM check is 1800 − 159 = 1641 and the 1 NM check is 1800 − 4.5 × 318 ≈ 367.
        assertEquals("NM|Alt 5.5|1800 5|1641 4|1322 3|1004 2|685 1|367", table(a.findViewById(R.id.NPA_CheckAlt_Layout)));
        String rates = row(a.findViewById(R.id.NPA_Rate_TableRow));
        // The first rate equals the 318 ft per NM gradient, and each further column adds about 53
        // ft/min; the ground speed row below holds its label plus one cell per rate, 19 in all.
        assertEquals("ft/m:|318|372|425|478|531|584|637|690|743|796|849|902|955|1008|1061|1115|1168|1221", rates);
        assertEquals(19, ((ViewGroup) a.findViewById(R.id.NPA_GroundSped_TableRow)).getChildCount());

        // a second press replaces the tables
        click(a, R.id.NPA_Calc_Button);
        // A header plus six check rows, the same count as after the first press, so the rows are
        // not appended a second time.
        assertEquals(7, ((ViewGroup) a.findViewById(R.id.NPA_CheckAlt_Layout)).getChildCount());
        assertEquals(rates, row(a.findViewById(R.id.NPA_Rate_TableRow)));

        // the check altitudes follow the entered glide slope
        set(a, R.id.NPA_GlideSlope_EditText, "3.5");
        click(a, R.id.NPA_Calc_Button);
        // tan 3.5° × 6076 ≈ 372 ft per NM, so 5 NM is 1800 − 186 = 1614 and 4 NM is 1800 − 557 ≈
        // 1243.
        assertEquals("NM|Alt 5.5|1800 5|1614 4|1243 3|871 2|499 1|128", table(a.findViewById(R.id.NPA_CheckAlt_Layout)));
    }

    @Test
    public void npa_descentByGroundSpeed() {
        click(menu, R.id.MetCalc_MainPage_NPA_Button);
        pick("Descent by Ground Speed");
        NavCalculator_NPA a = follow(menu, NavCalculator_NPA.class);
        EditText distance = a.findViewById(R.id.NPA_FAP_Distance_EditText);
        assertEquals("Ground Speed", distance.getHint().toString());
        // In this mode the distance field takes the ground speed, and the altitude field is
        // disabled.
        assertFalse(a.findViewById(R.id.NPA_FAP_Altitude_EditText).isEnabled());

        set(a, R.id.NPA_FAP_Distance_EditText, "fast");
        click(a, R.id.NPA_Calc_Button);
        // Text that is not a number gets the same message as an empty distance.
        assertEquals("Please check distance input", toast());

        set(a, R.id.NPA_FAP_Distance_EditText, "120");
        click(a, R.id.NPA_Calc_Button);
        String rows = table(a.findViewById(R.id.NPA_CheckAlt_Layout));
        // the height lost after each minute at 120 kt, rows labelled in minutes
        assertEquals("Min|Alt 1|637 2|1274 3|1911", rows.substring(0, rows.indexOf(" 4|")));
        // A header row plus fourteen minute rows.
        assertEquals(15, ((ViewGroup) a.findViewById(R.id.NPA_CheckAlt_Layout)).getChildCount());
    }

    @Test
    public void cpAndPnr_andTheWindButtons() {
        click(menu, R.id.MetCalc_MainPage_CPPNR_Button);
        NavCalculator_CP a = follow(menu, NavCalculator_CP.class);
        set(a, R.id.NavCalc_CP_Distance_Edit, "300");
        set(a, R.id.NavCalc_CP_FlightTime_Edit, "2:00");
        set(a, R.id.NavCalc_CP_Endurance_Edit, "4,0");
        set(a, R.id.NavCalc_CP_GSout_Edit, "100");
        set(a, R.id.NavCalc_CP_GShome_Edit, "150");
        // The home share is 150 / (100 + 150) = 0.6. Critical point: 120 min × 0.6 = 72 min = 1:12
        // and 300 × 0.6 = 180 NM. Endurance 4,0 is read as 4 hours, so no-return point: 240 × 0.6
        // = 144 min = 2:24, and 2.4 h × 100 kt = 240 NM.
        assertEquals(" 1:12 180 NM  2:24 240 NM", results(a));
        // a bare number is minutes
        set(a, R.id.NavCalc_CP_FlightTime_Edit, "120");
        assertEquals(" 1:12 180 NM  2:24 240 NM", results(a));

        // +5 out, -5 home: their sum stays 250
        click(a, R.id.NavCalc_CP_Plus_Button);
        assertEquals("105", text(a, R.id.NavCalc_CP_GSout_Edit));
        assertEquals("145", text(a, R.id.NavCalc_CP_GShome_Edit));
        // The share is now 145/250 = 0.58: 120 × 0.58 = 69.6 min shown as 1:10, 300 × 0.58 = 174
        // NM, 240 × 0.58 = 139.2 min shown as 2:19, and 2.32 h × 105 kt ≈ 244 NM.
        assertEquals(" 1:10 174 NM  2:19 244 NM", results(a));
        click(a, R.id.NavCalc_CP_Minus_Button);
        click(a, R.id.NavCalc_CP_Minus_Button);
        assertEquals("95", text(a, R.id.NavCalc_CP_GSout_Edit));
        assertEquals("155", text(a, R.id.NavCalc_CP_GShome_Edit));
        // 59.5 minutes and more show as the next hour
        set(a, R.id.NavCalc_CP_FlightTime_Edit, "1.6");
        // A decimal is read as hours: 1.6 h = 96 min, and 96 × 155/250 = 59.52 min, which is
        // rounded up to the full hour.
        assertEquals(" 1:00", text(a, R.id.NavCalc_CP_Result_TPET_TextView));

        click(a, R.id.NavCalc_CP_Clear_Button);
        // After clearing, every result reads zero rather than blank.
        assertEquals(" 0:00 0 NM  0:00 0 NM", results(a));
    }

    /**
     * Joins the four result fields with spaces so one string holds all of them; the leading blank
     * before each time comes from the field text itself.
     */
    private static String results(Activity a) {
        return text(a, R.id.NavCalc_CP_Result_TPET_TextView) + " " + text(a, R.id.NavCalc_CP_Result_DPET_TextView) + " "
                + text(a, R.id.NavCalc_CP_Result_TPNR_TextView) + " " + text(a, R.id.NavCalc_CP_Result_DPNR_TextView);
    }
}
