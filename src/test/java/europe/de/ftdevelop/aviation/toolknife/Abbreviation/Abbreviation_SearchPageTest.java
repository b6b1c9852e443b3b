/*
 * Drives the abbreviation search from the app's main page under Robolectric, using AppDriver to
 * start, click and follow intents. setUp wipes the app's data folder, so opening the page must
 * install abbreviation.db afresh. The list refilters on each text change: by code first, and by
 * explanation after the spinner moves to position 1, matching anywhere in the text and ignoring
 * case. A row written straight into the database through DBAbbrev turns up in the next search, and
 * rows turns the adapter into sorted "code|text" strings, so list order does not matter.
 */
package europe.de.ftdevelop.aviation.toolknife.Abbreviation;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TwoLineListItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class Abbreviation_SearchPageTest {

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void firstUse_installsTheDatabase_andSearchesCodeOrTextAnywhereIgnoringCase() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Abbreviation_Button);
        Abbreviation_SearchPage page = follow(main, Abbreviation_SearchPage.class);
        // The database file exists under the app's hard-coded data folder as soon as the page is
        // open.
        assertTrue(new File(DATA + "databases/abbreviation.db").isFile());
        ListView list = page.findViewById(R.id.AbbreviationSearchPage_Tabelle_ListView);
        EditText edit = page.findViewById(R.id.AbbreviationSearchPage_Code_EditText);
        // With nothing typed, the list already holds more than 40 entries.
        assertTrue(list.getAdapter().getCount() > 40);

        // "vo" matches inside a code as well as at its start, so CAVOK comes up next to VOLMET and
        // VOR.
        edit.setText("vo");
        assertEquals(List.of("CAVOK|Visibility, cloud and present weather better than prescribed values or conditions (ceiling and visibility OK)",
                "VOLMET|Meteorological information for aircraft in flight", "VOR|VHF omnidirectional radio range"), rows(list));
        // "visib" occurs only in explanations, so a code search finds nothing.
        edit.setText("visib");
        assertEquals(List.of(), rows(list));

        ((Spinner) page.findViewById(R.id.AbbreviationSearchPage_Search_Spinner)).setSelection(1);
        // idle runs the posted selection change before the list is read again; from then on the
        // same "visib" matches explanations.
        idle();
        assertEquals(2, rows(list).size());
        // Upper case gives the same two rows, so the match ignores case.
        edit.setText("Visib");
        assertEquals(2, rows(list).size());
        assertTrue(rows(list).get(1).startsWith("VV|Vertical visibility"));

        Daten_Klasse entry = new Daten_Klasse();
        // The split line fills the entry; the row "QZX|Sample entry" shows the second field
        // becoming the code and the third the explanation.
        DBAbbrev.Textzeile_spilten(entry, new String[]{"TEST", "QZX", "Sample entry", ""});
        // Flags 0 open the database for reading and writing.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DATA + "databases/abbreviation.db", null, 0);
        DBAbbrev.Textzeile_in_Datenbank_einfuegen(db, entry);
        db.close();
        // The new row is found without reopening the page.
        edit.setText("sample ent");
        assertEquals(List.of("QZX|Sample entry"), rows(list));
    }

    /**
     * getView with a null convert view builds each row afresh, and sort(null) uses natural string
     * order.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TwoLineListItem row = (TwoLineListItem) list.getAdapter().getView(i, null, list);
            rows.add(row.getText1().getText() + "|" + row.getText2().getText());
        }
        rows.sort(null);
        return rows;
    }
}
