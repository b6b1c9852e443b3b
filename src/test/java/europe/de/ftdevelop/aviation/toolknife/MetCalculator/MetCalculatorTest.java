/*
 * Tests four meteorological calculators reached from the MetCalculator menu, each opened by its
 * button and followed by intent. set focuses a field and types into it as a user would, and the
 * pages recompute on each change, so a result stays empty until every field it needs is filled.
 * Each test checks a worked case, a second case in other units, and the Clear button that empties
 * the result. setUp cleans the data folder and opens the menu before each test.
 */
package europe.de.ftdevelop.aviation.toolknife.MetCalculator;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class MetCalculatorTest {

    private MetCalculator_MainPage menu;

    @Before
    public void setUp() {
        clean();
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_MetCalc_Button);
        menu = follow(main, MetCalculator_MainPage.class);
    }

    @Test
    public void minUsableFl_correctsMeaForQnhAndCold() {
        click(menu, R.id.MetCalc_MainPage_MinFL_Button);
        MetCalculator_MinUsabelFL a = follow(menu, MetCalculator_MinUsabelFL.class);
        set(a, R.id.MetCalc_MinUseableFl_MEA_Edit, "80");
        set(a, R.id.MetCalc_MinUseableFl_QNH_Edit, "1003");
        set(a, R.id.MetCalc_MinUseableFl_FL_Edit, "100");
        // With three of the four fields filled, there is no result yet.
        assertEquals("", text(a, R.id.MetCalc_MinUseableFl_Result_1_View));
        set(a, R.id.MetCalc_MinUseableFl_Temp_Edit, "-15");
        // The computed 8639 is rounded up to the next full thousand, 9000.
        assertEquals("The minimun altitude required:\n\n8639\n\nMin. Altitude is 9000", text(a, R.id.MetCalc_MinUseableFl_Result_1_View));

        // QNH in inHg, from 10000 ft a flight level, the temperature in °F (-4 °F = -20 °C)
        set(a, R.id.MetCalc_MinUseableFl_MEA_Edit, "100");
        set(a, R.id.MetCalc_MinUseableFl_QNH_Edit, "29.50");
        set(a, R.id.MetCalc_MinUseableFl_FL_Edit, "120");
        // Spinner position 1 switches the temperature to °F, and a QNH of 29.50 is read as inHg.
        select(a, R.id.MetCalc_MinUseableFl_Temp_Spinner, 1);
        set(a, R.id.MetCalc_MinUseableFl_Temp_Edit, "-4");
        // Only the end of the text, the flight level, is checked.
        assertTrue(text(a, R.id.MetCalc_MinUseableFl_Result_1_View).endsWith("Min. Useable Flight Level is \n\nFL110"));

        click(a, R.id.MetCalc_MinUseableFl_Clear_Button);
        assertEquals("", text(a, R.id.MetCalc_MinUseableFl_Result_1_View));
    }

    @Test
    public void tempIsa_showsDeviation() {
        click(menu, R.id.MetCalc_MainPage_DivISA_Button);
        MetCalculator_TempISA a = follow(menu, MetCalculator_TempISA.class);
        set(a, R.id.MetCalc_TempISA_FL_EditText, "50");
        set(a, R.id.MetCalc_TempISA_Temp_EditText, "25");
        // FL 50 is 5000 ft, where ISA is 15 - 2 × 5 = 5 °C; 25 - 5 = 20 °C, and 20 × 9/5 = 36 °F;
        // 25 °C itself is 77 °F.
        assertEquals("25°C is equal to 77 °F\n\nISA temperature at 5000 is:\n5° Celsius \n41° Fahrenheit\n\n"
                + "Difference to ISA is:\n20° Celsius \n36° Fahrenheit", text(a, R.id.MetCalc_TempISA_ResultView_TextView));

        // above 36000 ft ISA stays at -56; colder than ISA gives a negative °C difference
        set(a, R.id.MetCalc_TempISA_FL_EditText, "390");
        set(a, R.id.MetCalc_TempISA_Temp_EditText, "-60");
        assertTrue(text(a, R.id.MetCalc_TempISA_ResultView_TextView).contains("at 39000 is:\n-56° Celsius"));
        assertTrue(text(a, R.id.MetCalc_TempISA_ResultView_TextView).contains("Difference to ISA is:\n-4° Celsius \n7.2° Fahrenheit"));
        select(a, R.id.MetCalc_TempISA_Temp_Spinner, 1);
        // Switching the spinner reads the same -60 as °F: (-60 - 32) × 5/9 = -51.1, shown as -51.
        assertTrue(text(a, R.id.MetCalc_TempISA_ResultView_TextView).startsWith("-60°F is equal to -51 °C"));

        click(a, R.id.MetCalc_TempISA_Clear_Button);
        assertEquals("", text(a, R.id.MetCalc_TempISA_ResultView_TextView));
    }

    @Test
    public void densityAltitude_byRuleOfThumbAndExactly() {
        click(menu, R.id.MetCalc_MainPage_DA_Button);
        MetCalculator_DensityAltitude a = follow(menu, MetCalculator_DensityAltitude.class);
        set(a, R.id.MetCalc_DA_Elevation_Edit, "5000");
        set(a, R.id.MetCalc_DA_QNH_Edit, "1013");
        set(a, R.id.MetCalc_DA_Temp_Edit, "25");
        set(a, R.id.MetCalc_DA_DewPoint_Edit, "10");
        // the dew point keeps the focus, so a second digit can follow
        assertTrue(a.findViewById(R.id.MetCalc_DA_DewPoint_Edit).isFocused());
        // ISA at 5000 ft is 5 °C, so 5000 + 120 × (25 - 5) = 7400 ft, and 7400 × 0.3048 = 2255.5,
        // shown as 2256 m.
        assertEquals("(Rule of thumb)\nDensity altitude:\n   7400 ft\n   2256 Meter", text(a, R.id.MetCalc_DA_Result_View));
        assertEquals("(Excat)\nDensity altitude\n    7450 feet\n   2271 Meter\n\nAbsolute Pressure:\n    24.891 inches HG\n   842.9 hPa\n\n"
                + "Air Density:\n   0.0611 lb/feet\u00b3\n   0.979 kg/m\u00b3\n\nRelative Density:\n   79.9553 %\n", text(a, R.id.MetCalc_DA_Result2_View));

        // the same in metres and inHg
        select(a, R.id.MetCalc_DA_Elev_Spinner, 1);
        set(a, R.id.MetCalc_DA_Elevation_Edit, "1524");
        set(a, R.id.MetCalc_DA_QNH_Edit, "29.91");
        // 1524 m and 29.91 inHg are close to, but not exactly, 5000 ft and 1013 hPa, hence 7404
        // instead of 7400.
        assertEquals("(Rule of thumb)\nDensity altitude:\n   7404 ft\n   2257 Meter", text(a, R.id.MetCalc_DA_Result_View));
        assertTrue(text(a, R.id.MetCalc_DA_Result2_View).startsWith("(Excat)\nDensity altitude\n    7455 feet\n   2272 Meter\n\nAbsolute Pressure:\n    24.887"));

        // empty fields: sea level, 1013 hPa, 15 °C and a saturated dew point
        click(a, R.id.MetCalc_DA_Clear_Button);
        assertTrue(text(a, R.id.MetCalc_DA_Result2_View).startsWith("(Excat)\nDensity altitude\n    226 feet\n   69 Meter"));
    }

    @Test
    public void humidity_fromTemperatureAndDewPoint() {
        click(menu, R.id.MetCalc_MainPage_RelativeHumidity_Button);
        MetCalc_Humidity a = follow(menu, MetCalc_Humidity.class);
        set(a, R.id.MetCalc_WindCalc_Temp_EditText, "20");
        // With no dew point, the result stays empty.
        assertEquals("", text(a, R.id.MetCalc_WindCalc_Result_TextView));
        set(a, R.id.MetCalc_WindCalc_DewPoint_EditText, "10");
        // 20 °C with a 10 °C dew point gives 52.52 % relative humidity.
        assertEquals("Relative Humidity:\n   52.52", text(a, R.id.MetCalc_WindCalc_Result_TextView));

        select(a, R.id.MetCalc_WindCalc_Temp_Spinner, 1);
        set(a, R.id.MetCalc_WindCalc_Temp_EditText, "68");
        set(a, R.id.MetCalc_WindCalc_DewPoint_EditText, "50");
        // 68 °F is 20 °C and 50 °F is 10 °C, so the humidity is the same 52.52.
        assertEquals("Relative Humidity:\n   52.52", text(a, R.id.MetCalc_WindCalc_Result_TextView));

        click(a, R.id.MetCalc_Clear_Button);
        // Clear empties the result text.
        assertEquals("", text(a, R.id.MetCalc_WindCalc_Result_TextView));
    }
}
