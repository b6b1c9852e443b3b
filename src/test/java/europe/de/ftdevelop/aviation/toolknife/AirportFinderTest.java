/*
 * Tests the airport finder page, which checks the typed input and hands the search to another app
 * by intent. The first test sees the notice dialog on opening, checks the action and the Airport
 * and Source extras of the hand-off, then makes Robolectric refuse intents no activity resolves,
 * so the same click brings the notice again. The second test checks the three-or-four-character
 * rule in the spinner's first mode and the empty-field rule in its second mode, where the action
 * ends in 2 and Source is 1.
 */
package europe.de.ftdevelop.aviation.toolknife;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AirportFinderTest {

    /**
     * The tests compare by prefix, so the dialog may carry more text after this.
     */
    private static final String NOTICE = "The IATA/ICAO dictionary is not avialable anymore. I\u00b4m sorry for it.";

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void noticeOnOpen_andAgainWhenNoAppTakesTheSearch() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_AirportFinder_Button);
        AirportFinder finder = follow(main, AirportFinder.class);
        // The notice appears as soon as the page opens and is dismissed with OK before the search
        // field is used.
        assertTrue(message().startsWith(NOTICE));
        press("OK");

        ((EditText) finder.findViewById(R.id.AirportFinder_Suche_EditView)).setText("EDDF");
        click(finder, R.id.AirportFinder_SearchFinder_Button);
        // getNextStartedActivity takes the intent off the queue, so later checks see only newer
        // starts.
        Intent handOff = shadowOf(finder).getNextStartedActivity();
        assertEquals("europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT", handOff.getAction());
        assertEquals("EDDF", handOff.getStringExtra("Airport"));
        assertEquals(0, handOff.getIntExtra("Source", -1));

        // From here, starting an activity that nothing resolves fails, as on a device without the
        // other app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Counting first proves that the click adds a dialog instead of finding the one from
        // opening.
        int shown = ShadowDialog.getShownDialogs().size();
        click(finder, R.id.AirportFinder_SearchFinder_Button);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(message().startsWith(NOTICE));
    }

    @Test
    public void inputChecks_codeNeedsThreeOrFourCharacters_otherFieldsAnyText() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_AirportFinder_Button);
        AirportFinder finder = follow(main, AirportFinder.class);
        EditText edit = finder.findViewById(R.id.AirportFinder_Suche_EditView);
        // "FR" has two characters and "EDDFX" five; both give the toast and start nothing.
        for (String bad : new String[]{"FR", "EDDFX"}) {
            edit.setText(bad);
            click(finder, R.id.AirportFinder_SearchFinder_Button);
            assertEquals("The input must be three or four characters long.", toast());
            assertNull(shadowOf(finder).getNextStartedActivity());
        }

        ((Spinner) finder.findViewById(R.id.AirportFinder_Selection_Spinner)).setSelection(1);
        // In spinner position 1, empty input is refused with its own toast.
        edit.setText("");
        click(finder, R.id.AirportFinder_SearchFinder_Button);
        assertEquals("You must enter a code.", toast());
        assertNull(shadowOf(finder).getNextStartedActivity());
        // Nine characters pass here, so the length rule holds only in the first mode.
        edit.setText("Frankfurt");
        click(finder, R.id.AirportFinder_SearchFinder_Button);
        Intent handOff = shadowOf(finder).getNextStartedActivity();
        assertEquals("europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT2", handOff.getAction());
        assertEquals(1, handOff.getIntExtra("Source", -1));
    }
}
