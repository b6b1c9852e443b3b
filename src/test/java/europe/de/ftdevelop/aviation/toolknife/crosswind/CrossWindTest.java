/*
 * Exercises the crosswind page: a runway entry plus wind direction and speed produce a crosswind
 * and a headwind component for each runway and its reciprocal end. A negative headwind is flagged
 * as a tailwind and coloured red. setUp opens the page from a clean start through the main page's
 * button, and set types a value and then idles so the page recalculates. results walks the result
 * layout, where each runway group holds two end views, and flattens it into one string.
 */
package europe.de.ftdevelop.aviation.toolknife.crosswind;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class CrossWindTest {

    private CrossWind_Mainpage page;

    @Before
    public void setUp() {
        clean();
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Crosswind_Button);
        page = follow(main, CrossWind_Mainpage.class);
    }

    private void set(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
        idle();
    }

    /** Each runway end as "header cross head", joined by " / ". */
    private String results() {
        ViewGroup all = (ViewGroup) ((ViewGroup) page.findViewById(R.id.CrossWindMainPage_Result_Layout)).getChildAt(0);
        StringBuilder s = new StringBuilder();
        // The null check covers a result layout without children, where results returns an empty
        // string.
        for (int i = 0; all != null && i < all.getChildCount(); i++) {
            ViewGroup runway = (ViewGroup) all.getChildAt(i);
            for (int j = 0; j < runway.getChildCount(); j++) {
                ViewGroup end = (ViewGroup) runway.getChildAt(j);
                s.append(s.length() > 0 ? " / " : "").append(text(end, R.id.CrossWindResult_RWY_Header)).append(' ')
                        .append(text(end, R.id.CrossWindResult_RWY_CrossWind)).append(' ').append(text(end, R.id.CrossWindResult_RWY_HeadWind));
            }
        }
        return s.toString();
    }

    private static String text(ViewGroup v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void crossAndHeadwindForEachRunwayEnd() {
        set(R.id.CrossWind_RWY_Edit, "27");
        set(R.id.CrossWind_Degree_Edit, "300");
        // No wind speed is entered yet, so nothing is calculated.
        assertEquals("", results());
        set(R.id.CrossWind_Speed_Edit, "20");
        // Runway 27 points to 270°, and wind from 300° is 30° off. The crosswind is 20·sin30 = 10
        // and the headwind is 20·cos30 = 17.3. The reciprocal end 09 is 210° off, so its headwind
        // is −17.3 and it is marked Tailwind.
        assertEquals("Runway 27 10 17.3 / Runway 09 10 -17.3 Tailwind!!", results());
        ViewGroup ends = (ViewGroup) ((ViewGroup) ((ViewGroup) page.findViewById(R.id.CrossWindMainPage_Result_Layout)).getChildAt(0)).getChildAt(0);
        int red = page.getResources().getColor(R.color.red);
        // Only the tailwind end's headwind text is red.
        assertEquals(red, ((TextView) ends.getChildAt(1).findViewById(R.id.CrossWindResult_RWY_HeadWind)).getCurrentTextColor());
        assertEquals(false, red == ((TextView) ends.getChildAt(0).findViewById(R.id.CrossWindResult_RWY_HeadWind)).getCurrentTextColor());

        set(R.id.CrossWind_RWY_Edit, "18,250");
        // Runways are entered comma-separated. Runway 18 is 120° off the wind: crosswind 17.3,
        // headwind −10. Runway 25 is 50° off: crosswind 15.3, headwind 12.9. The crosswind is
        // shown unsigned on both ends.
        click(page, R.id.CrossWind_Calculate_Button);
        assertEquals("Runway 18 17.3 -10 Tailwind!! / Runway 36 17.3 10 / Runway 25 15.3 12.9 / Runway 07 15.3 -12.9 Tailwind!!", results());

        click(page, R.id.CrossWind_Clear_Button);
        // Clear empties both the results and the runway input.
        assertEquals("", results());
        assertEquals("", ((EditText) page.findViewById(R.id.CrossWind_RWY_Edit)).getText().toString());
    }

    @Test
    public void threeDigitHeadingBelow100_isAHeading() {
        set(R.id.CrossWind_RWY_Edit, "090");
        set(R.id.CrossWind_Degree_Edit, "150");
        set(R.id.CrossWind_Speed_Edit, "20");
        // '090' is read as heading 090, that is runway 09. Wind from 150° is 60° off, giving
        // crosswind 17.3 and headwind 10.
        assertEquals("Runway 09 17.3 10 / Runway 27 17.3 -10 Tailwind!!", results());
    }

    @Test
    public void import_airportAppNotInstalled() {
        // With activity checking on, starting an intent that no installed app resolves fails, and
        // the page reports this as a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(page, R.id.CrossWind_Import_Button);
        type("EDDF");
        assertEquals("Iata not installed", toast());
    }

    @Test
    public void import_returnedRunwaysAreCalculated() {
        set(R.id.CrossWind_Degree_Edit, "300");
        set(R.id.CrossWind_Speed_Edit, "20");
        click(page, R.id.CrossWind_Import_Button);
        type("EDDF");
        // The import asks another app for runways by action, passing the airport code as the
        // 'Code' extra.
        Intent asked = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_RWY", asked.getAction());
        assertEquals("EDDF", asked.getStringExtra("Code"));

        // A cancelled result leaves the runway field empty. Result code 101 with a 'RWY' extra
        // fills the field and produces the same results as typing the runway.
        shadowOf(page).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertEquals("", ((EditText) page.findViewById(R.id.CrossWind_RWY_Edit)).getText().toString());
        shadowOf(page).receiveResult(asked, 101, new Intent().putExtra("RWY", "27"));
        idle();
        assertEquals("27", ((EditText) page.findViewById(R.id.CrossWind_RWY_Edit)).getText().toString());
        assertEquals("Runway 27 10 17.3 / Runway 09 10 -17.3 Tailwind!!", results());
    }
}
