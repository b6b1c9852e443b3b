/*
 * Drives the two Volmet screens through Robolectric the way a user reaches them: the main page's
 * Volmet button, a picker entry, then the install dialog each screen raises on a fresh start. The
 * European screen is checked for its sender rows and for live filtering by airport name or ICAO
 * code. The HF screen is checked for its city search and the station page it opens. The helpers
 * senders and texts flatten adapter rows into strings, so each assertion compares one readable
 * line per row.
 */
package europe.de.ftdevelop.aviation.toolknife.Volmet;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class VolmetTest {

    @Before
    public void setUp() {
        // clean() runs before every test, and the install messages asserted in open rely on each
        // test starting without a Volmet database.
        clean();
    }

    @Test
    public void europe_freshInstall_installsTheDatabase_listsSendersWithAirports_andFilters() {
        VolmetMain volmet = open("Europe / North Africa Volmet", VolmetMain.class,
                "Volmet database is not available.\nIt will be now reinstalled. Please try again!");
        ListView list = volmet.findViewById(R.id.Volmet_Tabelle_ListView);
        // Unfiltered, the adapter holds four sender rows. Each row carries its own list of
        // airports, which senders joins into one line.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("London Volmet Main 135.375: EHAM Amsterdam Schiphol, EBBR Brussels, EIDW Dublin, EGPF Glasgow, "
                + "EGKK London Gatwick, EGLL London Heathrow, EGSS London Stansted, EGCC Manchester, LFPG Paris Charles de Gaulle",
                senders(list).get(0));

        EditText filter = volmet.findViewById(R.id.Volmet_FilterEdit_EditText);
        // The filter ignores case and trims each sender's airport list to the matches. Both
        // senders serving Heathrow therefore remain, each showing only EGLL.
        filter.setText("heathrow");
        assertEquals(List.of("London Volmet Main 135.375: EGLL London Heathrow", "Scottish Volmet 125.725: EGLL London Heathrow"),
                senders(list));
        // The filter also matches ICAO codes, so 'egnx' leaves a single sender.
        filter.setText("egnx");
        assertEquals(List.of("London Volmet North 126.600: EGNX East Midlands"), senders(list));
    }

    @Test
    public void hf_firstStart_installs_searchesCities_andShowsTheStationsCitiesByTime() {
        HFVolmet hf = openHf();
        ListView list = hf.findViewById(R.id.HFVolmet_Liste_ListView);
        // The HF list stays empty until a city is typed.
        assertEquals(0, list.getAdapter().getCount());

        EditText city = hf.findViewById(R.id.HFVolmet_Eingabe_Edit);
        city.setText("gander");
        assertEquals(1, list.getAdapter().getCount());
        city.setText("london");
        // There is one row per station that broadcasts the typed city: 'gander' yields one row and
        // 'london' yields two.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row's TextViews are joined by '|': city, station, broadcast minutes past each hour,
        // then frequencies.
        assertEquals("London/Heathrow|Shannon Volmet|H+05-10 / H+35-40|3413 5505 8957 13264 kHz", texts((LinearLayout) row));

        // Clicking a row starts the station page for that row's station.
        list.performItemClick(row, 0, list.getAdapter().getItemId(0));
        HFVolmet_StationPage page = follow(hf, HFVolmet_StationPage.class);
        assertEquals("Shannon Volmet\n3413 5505 8957 13264 kHz",
                ((TextView) page.findViewById(R.id.HFVolmet_StationPage_StationsName_TextView)).getText().toString());
        // The station page groups every city it serves under its time slot, with a blank line
        // between slots.
        assertEquals("H+00-05 / H+30-35\nBrussels\nCologne/Bonn\nDusseldorf\nFrankfurt\nHamburg\nMilan/Malpensa\nMunich\n\n"
                        + "H+05-10 / H+35-40\nAmsterdam\nDublin\nLondon/Gatwick\nLondon/Heathrow\nManchester\nPrestwick\nShannon\n\n"
                        + "H+10-15 / H+40-45\nBergen\nCopenhagen\nGoteborg/Landvetter\nHelsinki\nOslo/Gardermoen\nStockholm/Arlanda\n",
                ((TextView) page.findViewById(R.id.HFVolmet_StationPage_Staedte_TextView)).getText().toString());
    }

    @Test
    public void hf_stationPage_keepsItsTextOffTheScreenEdge() {
        HFVolmet hf = openHf();
        ((EditText) hf.findViewById(R.id.HFVolmet_Eingabe_Edit)).setText("gander");
        ListView list = hf.findViewById(R.id.HFVolmet_Liste_ListView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, list.getAdapter().getItemId(0));
        HFVolmet_StationPage page = follow(hf, HFVolmet_StationPage.class);
        int[] where = new int[2];
        page.findViewById(R.id.HFVolmet_StationPage_StationsName_TextView).getLocationOnScreen(where);
        // The name TextView must sit 8 dp from the left edge. At density 1.5 that is round(12.0) =
        // 12 px, so the expected value follows the screen density rather than a fixed pixel count.
        assertEquals(Math.round(8 * page.getResources().getDisplayMetrics().density), where[0]);
    }

    private static HFVolmet openHf() {
        return open("HF Volmet", HFVolmet.class, "First start.\nHF Volmet database will now be installed.");
    }

    /** Opens a Volmet menu entry on a fresh install and acknowledges the database install it announces. */
    private static <T extends Activity> T open(String item, Class<T> type, String installMessage) {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Volmet_Button);
        pick(item);
        T page = follow(main, type);
        // The install notice must show before the screen is used. Pressing OK dismisses it, and
        // the page is returned ready for assertions.
        assertEquals(installMessage, message());
        press("OK");
        return page;
    }

    /** Each sender row as "Sender Freq: ICAO Name, ...". */
    private static List<String> senders(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each line starts with the sender name and its frequency, followed by a colon.
            StringBuilder s = new StringBuilder(((TextView) row.findViewById(R.id.Volmat_Table_Header_Sender_Textview)).getText()
                    + " " + ((TextView) row.findViewById(R.id.Volmat_Table_Header_Freq_Textview)).getText() + ":");
            LinearLayout airports = row.findViewById(R.id.Volmet_Table_Freq_Layout);
            for (int a = 0; a < airports.getChildCount(); a++) {
                // Each airport child is itself a row of TextViews. texts joins them with '|',
                // which is swapped for a space, so an airport reads 'EGLL London Heathrow' and
                // airports are separated by commas.
                s.append(a == 0 ? " " : ", ").append(texts((LinearLayout) airports.getChildAt(a)).replace('|', ' '));
            }
            rows.add(s.toString());
        }
        return rows;
    }

    private static String texts(LinearLayout row) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            // No separator goes before the first child, so a two-field row gives 'A|B' and a row
            // without children gives an empty string.
            s.append(i == 0 ? "" : "|").append(((TextView) row.getChildAt(i)).getText());
        }
        return s.toString();
    }
}
