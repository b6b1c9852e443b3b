/*
 * Tests the unit converter page, where a spinner picks the unit, an edit field takes the value and
 * each conversion becomes one TextView in a result layout. unit picks a spinner entry by its
 * label, value types text, and result joins all result views with '|', so an empty result reads
 * "". Each helper runs the looper, so the page's listeners have acted before the result is read.
 * The tests cover worked conversions, '-' read as a decimal point, refused input and the Clear
 * button.
 */
package europe.de.ftdevelop.aviation.toolknife.Converter;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    /**
     * Opened fresh in setUp for each test.
     */
    private Converter_MainPage page;

    @Before
    public void setUp() {
        clean();
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Converter_Button);
        page = follow(main, Converter_MainPage.class);
    }

    private void unit(String name) {
        Spinner spinner = page.findViewById(R.id.ConverterMainPage_Value_Spinner);
        for (int i = 0; i < spinner.getCount(); i++)
            if (name.equals(spinner.getItemAtPosition(i))) spinner.setSelection(i);
        idle();
    }

    private void value(String text) {
        ((EditText) page.findViewById(R.id.ConverterMainPage_Value_EditText)).setText(text);
        idle();
    }

    private String result() {
        LinearLayout layout = page.findViewById(R.id.ConverterMainPage_Result_Layout);
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) all.append(((TextView) layout.getChildAt(i)).getText()).append('|');
        return all.toString();
    }

    @Test
    public void valueAndUnit_giveEveryConversion() {
        unit("Feet");
        value("1000");
        // 1000 × 0.3048 = 304.8 m shows as 304.80002 in float; the same number is also converted
        // as square and cubic feet.
        assertEquals("1000.0 Feet is equal to\n\n304.80002 meter\n\n92.9 meter \u00b2\n\n28.300001 meter \u00b3\n\n|", result());
        // Once a result shows, the title gives the hint about '-'.
        assertEquals("you can use \"-\" for \".\"", page.getTitle().toString());

        // another unit replaces the result; 1 cm\u00b3 is 0.0610 in\u00b3
        unit("Centimeter");
        // The value 1000 stays in the field, and the new unit recomputes it.
        assertEquals("1000.0 Centimeter is equal to\n\n393.7 inch\n\n155 inch\u00b2\n\n61 inch \u00b3\n\n|", result());

        unit("TACAN X Channel");
        value("17");
        // The result names the unit "X Channel", and channel 17X gives 108 MHz.
        assertEquals("17.0 X Channel is equal to\n\n108 MHZ\n\n|", result());
        // 60X to 69X have no VOR/ILS frequency (60X is not 50X's 111.3)
        value("60");
        assertEquals("60.0 X Channel is equal to\n\n0 MHZ\n\n|", result());
        unit("Knots");
        value("330");
        // 330 kt × 1.852 = 611.16, shown as 611.2 km/h.
        assertTrue(result().contains("611.2 Kilometer per hour") && result().contains("0.5 mach (sea level)"));
    }

    @Test
    public void input_minusForPoint_unreadableValue_andClear() {
        unit("hPa");
        // "1013-25" is read as 1013.25 hPa, which gives 29.92 inHg and 760 mmHg.
        value("1013-25");
        assertTrue(result().startsWith("1013.25 Hectopascal is equal to\n\n29.92 inHG\n\n760 mmHG"));

        value("abc");
        // Unreadable input gives a toast and leaves no result views.
        assertEquals("Input value is not correct", toast());
        assertEquals("", result());

        // -1 is a value like any other
        unit("\u00b0C");
        value("-1");
        // -1 × 9/5 + 32 = 30.2 °F.
        assertEquals("-1.0 \u00b0C is equal to\n\n30.2 \u00b0F\n\n|", result());

        value("5");
        // Clear empties the field and the result and puts the title back.
        click(page, R.id.ConverterMainPage_Clear_Button);
        assertEquals("", ((EditText) page.findViewById(R.id.ConverterMainPage_Value_EditText)).getText().toString());
        assertEquals("", result());
        assertEquals("Converter", page.getTitle().toString());
    }
}
