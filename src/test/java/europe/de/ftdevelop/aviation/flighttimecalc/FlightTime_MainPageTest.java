/*
 * Drives the flight time calculator screen under Robolectric: each test starts the main menu,
 * opens the calculator with its button, types into the time field, presses buttons, menu items or
 * the Return key, and compares the list rows and result text with exact strings. The helpers work
 * on the fields page and input, which only open sets, so open must run before enter, menu,
 * returnKey, result, list or rows. The list shows the newest row first, and with default settings
 * "130" is read as 1:30 and "1.15" as 1:15.
 */
package europe.de.ftdevelop.aviation.flighttimecalc;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class FlightTime_MainPageTest {

    private static final int PLUS = R.id.FlighTimeCalc_MainPage_PlusButton;
    private static final int MINUS = R.id.FlighTimeCalc_MainPage_Minus_Button;
    private static final int START = R.id.FlighTimeCalc_MainPage_StartTime_Button;
    private static final int MODE = R.id.FlightTimeCalc_MainPage_Mode_Button;

    private FlightTime_MainPage page;
    private EditText input;

    @Before
    public void setUp() {
        // Runs before every test; settings that a test changes are expected to survive a restart
        // within that test, as the settings test checks.
        clean();
    }

    /** Opens the calculator with the main menu's "Flight Time" button. */
    private void open(ToolMainPage main) {
        click(main, europe.de.ftdevelop.aviation.toolknife.R.id.ToolKnife_MainPage_FlightTimeCalc_Button);
        // The calculator is the activity started by the click, so page and input must be fetched
        // again after anything restarts it.
        page = follow(main, FlightTime_MainPage.class);
        input = page.findViewById(R.id.FlighTimeCalc_MainPage_TimeInput_Edit);
    }

    private void enter(String text, int button) {
        input.setText(text);
        // The text is set before the click because the button reads the field when pressed.
        click(page, button);
    }

    private void menu(int id) {
        shadowOf(page).clickMenuItem(id);
        idle();
    }

    private void returnKey() {
        // Only an ACTION_UP event is sent; normalMode_addsAndSubtractsDurations relies on that
        // alone adding the row.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    private String result() {
        return ((TextView) page.findViewById(R.id.FlighTimeCalc_MainPage_Result_View)).getText().toString();
    }

    private ListView list() {
        return page.findViewById(R.id.FlighTimeCalc_MainPage_Liste_ListView);
    }

    /** Each row as shown, its cells joined by "|". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row; every child
            // is cast to TextView.
            ViewGroup row = (ViewGroup) list().getAdapter().getView(i, null, list());
            List<String> cells = new ArrayList<>();
            for (int c = 0; c < row.getChildCount(); c++) cells.add(((TextView) row.getChildAt(c)).getText().toString());
            rows.add(String.join("|", cells));
        }
        return rows;
    }

    @Test
    public void normalMode_addsAndSubtractsDurations() {
        open(start());
        enter("130", PLUS);
        enter("1.15", MINUS);
        input.setText("0.45");
        input.append(" ");
        input.setText("2");
        returnKey();
        // Trace: +1:30 gives 1:30, -1:15 gives 0:15, the space after "0.45" adds it for 1:00, and
        // Return adds "2" for 3:00.
        assertEquals(asList("+|2:00  = 3:00", "+|0:45  = 1:00", "-|1:15  = 0:15", "+|1:30  = 1:30"), rows());
        assertEquals("3:00", result());
        enter("3.30", MINUS);
        // 3:00 minus 3:30 shows as -0:30.
        assertEquals("-0:30", result());
    }

    @Test
    public void normalMode_refusesWhatItCannotRead() {
        open(start());
        enter("", PLUS);
        // Empty input, a second dot and 75 minutes are each refused with their own toast and no
        // row.
        assertEquals("Please make an input first!", toast());
        enter("1.30.00", PLUS);
        assertEquals("Input was not correct", toast());
        enter("1.75", PLUS);
        assertEquals("The input time is not correct", toast());
        assertEquals(0, rows().size());
        assertEquals("0:00", result());
    }

    @Test
    public void accumulatedModes_countFromThePreviousRowOrFromTheStartTime() {
        open(start());
        click(page, MODE);
        pick("Accumulated 1");
        assertEquals(View.GONE, page.findViewById(PLUS).getVisibility());
        enter("2400", START);
        // 2400 is not a time of day; the accepted 2330 hides the start button.
        assertEquals("Input must be a time of date (HHMM)", toast());
        enter("2330", START);
        assertEquals(View.GONE, page.findViewById(START).getVisibility());
        enter("130", PLUS);
        enter("0.45", MINUS);
        // Accumulated 1 counts from the previous row: 23:30 plus 1:30 wraps to 01:00, then minus
        // 0:45 gives 00:15.
        assertEquals(asList("|Start time:|2330", "+|1:30|01:00", "-|0:45|00:15"), rows());

        click(page, MODE);
        pick("Accumulated 2");
        enter("0800", START);
        enter("130", PLUS);
        enter("0.45", PLUS);
        // Accumulated 2 counts each row from the start time: 08:00 plus 1:30 and 08:00 plus 0:45.
        assertEquals(asList("|Start time:|0800", "+|1:30|09:30", "+|0:45|08:45"), rows());

        // Long-clicking the start row and answering Yes lets a new start time be set, and every
        // row is computed again from 09:00.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        press("Yes");
        enter("0900", START);
        assertEquals(asList("|Start time:|0900", "+|1:30|10:30", "+|0:45|09:45"), rows());
    }

    @Test
    public void deleteRow_recomputesTheTotals_andClearEmptiesTheList() {
        open(start());
        enter("1.00", PLUS);
        enter("0.30", PLUS);
        enter("0.15", MINUS);
        // Position 1 is the +0:30 row, so 1:00 minus 0:15 leaves 0:45.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 1, 0);
        assertEquals("Dou you want to delete this line?", message());
        press("Yes");
        assertEquals(asList("-|0:15  = 0:45", "+|1:00  = 1:00"), rows());
        assertEquals("0:45", result());

        click(page, R.id.FlighTimeCalc_MainPage_Clear_Button);
        assertEquals(0, rows().size());
        assertEquals("0:00", result());
    }

    @Test
    public void menu_softCharsAndReturnKey() {
        open(start());
        // Menu 210 sets the decimal character to ",", so "1,30" is read as 1:30.
        menu(210);
        type(",");
        menu(220);
        type("**");
        // 220 takes the character that adds and 221 the one that subtracts; two characters are
        // refused.
        assertEquals("Input must one character long", toast());
        menu(220);
        type("*");
        menu(221);
        type("#");
        input.setText("1,30");
        input.append("*");
        input.setText("0,15");
        input.append("#");
        menu(230);
        input.setText("1");
        returnKey();
        // After menu 230 the Return key adds no row, so only the two typed rows remain.
        assertEquals(asList("-|0:15  = 1:15", "+|1:30  = 1:30"), rows());
    }

    @Test
    public void menu_settingsFontAndTheme_lastAcrossStarts() {
        ToolMainPage main = start();
        open(main);
        menu(700);
        menu(500);
        enter("1.00", PLUS);
        enter("0.30", PLUS);
        // After menus 700 and 500 a row shows no running total.
        assertEquals(asList("+|1:00", "+|0:30"), rows());
        menu(600);
        enter("90", PLUS);
        // After menu 600 "90" is read as 90 minutes, so 1:00 + 0:30 + 1:30 gives 3:00.
        assertEquals("3:00", result());
        menu(900);
        pick("25");
        assertEquals(25f, input.getTextSize(), 0.01);
        click(page, MODE);
        pick("Accumulated 1");

        menu(800);
        pick("Holo Light");
        // Choosing a theme finishes the calculator, and follow picks up the one started in its
        // place.
        assertTrue(page.isFinishing());
        page = follow(page, FlightTime_MainPage.class);
        assertEquals(android.R.style.Theme_Holo_Light, (int) shadowOf(page).callGetThemeResId());

        // Resetting the static field shows that the theme comes back from the stored setting, not
        // from memory.
        Theme.mThemeTyp = Theme.ThemeTyp.Holo; // as in a new process
        open(main);
        assertEquals(android.R.style.Theme_Holo_Light, (int) shadowOf(page).callGetThemeResId());
        assertEquals("Accumulated 1", ((TextView) page.findViewById(MODE)).getText().toString());
        click(page, MODE);
        pick("Normal");
        enter("90", PLUS);
        menu(600);
        enter("130", PLUS);
        menu(400);
        enter("130", PLUS);
        // Menu 600 again reads "130" as 1:30, and after menu 400 it is read as 130 hours, so the
        // total is 133:00.
        assertEquals(asList("+|1:30", "+|1:30", "+|130:00"), rows());
        assertEquals("133:00", result());
    }

    @Test
    public void resetOfAnAppUpdateNote_isNotTakenByTheCalculatorsNotes() {
        ToolMainPage main = start();
        open(main);
        // Item 400 of the main page's menu is clicked, not the calculator's; afterwards a new
        // start must still show the note beginning "Link to the Flight Time Calculator."
        shadowOf(main).clickMenuItem(400);
        type("-7");
        open(main);
        start();
        assertTrue(message().startsWith("Link to the Flight Time Calculator."));
    }
}
