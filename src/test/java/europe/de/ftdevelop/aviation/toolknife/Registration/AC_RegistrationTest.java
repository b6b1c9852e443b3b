/*
 * Opens the registration screen from the main page and checks its title, that its list is empty at
 * first, and that it stays empty after a prefix is typed and a filter is chosen.
 */
package europe.de.ftdevelop.aviation.toolknife.Registration;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

/** The list resource is an empty placeholder (see README), so the screen opens and searches an empty list. */
@RunWith(RobolectricTestRunner.class)
public class AC_RegistrationTest {

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void opensFromTheMenu_andSearchesItsList() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Registration_Button);
        AC_Registration page = follow(main, AC_Registration.class);
        assertEquals("Aircraft registration", page.getTitle().toString());
        ListView list = page.findViewById(R.id.AirportCodes_Registration_Liste_Listview);
        // Nothing is listed before a search.
        assertEquals(0, list.getAdapter().getCount());

        ((EditText) page.findViewById(R.id.AirportCodes_Registration_Eingabe_Edittext)).setText("D-");
        ((Spinner) page.findViewById(R.id.AirportCodes_Registration_Filter_Spinner)).setSelection(1);
        // Runs the work that the text and spinner changes start before the count is read.
        idle();
        assertEquals(0, list.getAdapter().getCount());
    }
}
