/*
 * Exercises the NOTAM screens end to end in Robolectric: fetching from StandInServer, showing the
 * results by airport, storing and recalling them, favourites, backups and the settings kept across
 * starts. setUp clears stored data, switches highlighting back on and starts StandInServer. The
 * helpers build on each other: settingsIntent captures the intent the main menu sends, settings
 * builds the settings page from it, and getNotams types the airports, taps fetch and polls until
 * the progress dialog closes. List rows are reached through the adapter's getView, which gives the
 * tests the row views and the spans in their text.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;
import europe.de.ftdevelop.aviation.weather.Notam.NotamQCodes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NotamTest {

    /**
     * A full NOTAM with a Q line and an E) field, giving the recall test a Q code (QMRLC) and a
     * text position to look for spans.
     */
    static final String RWY_CLOSED = "A1234/24 NOTAMN\nQ) EDGG/QMRLC/IV/NBO/A/000/999/5002N00834E005\n"
            + "A) EDDF B) 2401010600 C) 2401311800\nE) RWY 07C/25C CLSD.";

    @Before
    public void setUp() {
        clean();
        // The highlighting switch is static and one test turns it off, so it is set back on before
        // each test.
        Weather_HighLight.mNotam_HighLight = true;
        StandInServer.start();
        StandInServer.clear();
    }

    /** The intent the main menu's NOTAM button sends. */
    static Intent settingsIntent() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Notam_Button);
        // Checks that the NOTAM button targets the settings page and returns that intent, so the
        // page is built with whatever the menu put into it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Notam_SettingPage.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static Notam_SettingPage settings() {
        return Robolectric.buildActivity(Notam_SettingPage.class, settingsIntent()).setup().get();
    }

    static View row(ListView list, int position) {
        // Builds the row view straight from the adapter, passing no view to reuse.
        return list.getAdapter().getView(position, null, list);
    }

    /** Lets the last dialog's list draw its rows, as the screen does, so preset checks show. */
    static void shown() {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) row(list, i);
    }

    static void store(String code, String name, String text) {
        // Writes one NOTAM for the airport code straight into the database and closes the
        // connection before the screens read it.
        NotamDB db = new NotamDB(RuntimeEnvironment.getApplication());
        db.insert(code, name, text, true);
        db.close();
    }

    /** Types the airports, taps "Get NOTAMs" and waits until the fetch's progress dialog closes. */
    static void getNotams(Notam_SettingPage page, String airports) throws InterruptedException {
        ((EditText) page.findViewById(R.id.Notam_SettingPage_Airports_MultiEditText)).setText(airports);
        click(page, R.id.Notam_SettingPage_GetNotam_Button);
        assertEquals("Download notams...", shadowOf(dialog()).getTitle().toString());
        // Polls for up to 200 × 50 ms = 10 s, letting the main looper run between sleeps so the
        // finished fetch can close the dialog.
        for (int i = 0; i < 200 && dialog().isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(dialog().isShowing());
    }

    @Test
    public void getNotams_showsEachTypedAirport_andSaveStoresEachNotamOnce() throws Exception {
        StandInServer.notam("EDDF", RWY_CLOSED);
        StandInServer.notam("EDDF", "A1240/24 NOTAMN\nA) EDDF B) 2401010600 C) 2401311800\nE) TWY N CLSD.");
        StandInServer.notam("EDDM", "B0001/24 NOTAMN\nA) EDDM B) 2401010600 C) 2401311800\nE) APRON 4 CLSD.");
        Notam_SettingPage page = settings();
        getNotams(page, "eddf, EDDM");
        // One request per typed airport, and the second is for EDDM, the second code typed.
        assertEquals(2, StandInServer.requests().size());
        assertTrue(StandInServer.requests().get(1).contains("retrieveLocId=EDDM"));
        Notam_Indication_TabhostNew shown = follow(page, Notam_Indication_TabhostNew.class);
        assertEquals("NOTAMs", shown.getTitle().toString());
        Spinner airports = shown.findViewById(R.id.Notam_Indication_Code_Spinner);
        // Each spinner entry is the code with its NOTAM count; the lower-case input shows as EDDF.
        assertEquals("EDDF (2)", airports.getItemAtPosition(0));
        assertEquals("EDDM (1)", airports.getItemAtPosition(1));
        ListView list = shown.findViewById(R.id.Notam_Indication_Tabelle_Listview);
        assertEquals(RWY_CLOSED, ((TextView) row(list, 0).findViewById(R.id.Notam_TabelleItem_Zeile1_TextView)).getText().toString());
        // Calls the selection listener directly, which switches the list to the second airport.
        airports.getOnItemSelectedListener().onItemSelected(airports, null, 1, 1);
        assertTrue(((TextView) row(list, 0).findViewById(R.id.Notam_TabelleItem_Zeile1_TextView)).getText().toString().contains("APRON 4"));

        click(shown, R.id.Notam_Indication_Save_Button);
        assertEquals("3 NOTAMs stored", toast());
        click(shown, R.id.Notam_Indication_Save_Button);
        // Saving the same NOTAMs again stores nothing, so each NOTAM is kept once.
        assertEquals("0 NOTAMs stored", toast());
        assertEquals(Arrays.asList("EDDF", "EDDM"), NotamDB.getCodes(shown));
    }

    @Test
    public void anAirportNotAnsweredWith200_isLeftOut_andTheOthersAreShown() throws Exception {
        StandInServer.notam("EDDF", RWY_CLOSED);
        StandInServer.notamUnavailable("EDDM");
        StandInServer.notam("EDDS", RWY_CLOSED);
        Notam_SettingPage page = settings();
        getNotams(page, "EDDF EDDM EDDS");
        // All three airports are requested; only the one answered without 200 is missing from the
        // spinner.
        assertEquals(3, StandInServer.requests().size());
        Spinner airports = follow(page, Notam_Indication_TabhostNew.class).findViewById(R.id.Notam_Indication_Code_Spinner);
        assertEquals(2, airports.getCount());
        assertEquals("EDDF (1)", airports.getItemAtPosition(0));
        assertEquals("EDDS (1)", airports.getItemAtPosition(1));
    }

    @Test
    public void aRequestThatFails_listsNoAirport_ratherThanOneWithoutNotams() throws Exception {
        StandInServer.notam("EDDF", RWY_CLOSED);
        // The JVM's own trust does not know the stand-in's certificate, so the request throws
        HttpsURLConnection.setDefaultSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
        Notam_SettingPage page = settings();
        getNotams(page, "EDDF");
        Spinner airports = follow(page, Notam_Indication_TabhostNew.class).findViewById(R.id.Notam_Indication_Code_Spinner);
        // A failed request leaves no spinner entry at all, not an entry with a count of zero.
        assertEquals(0, airports.getCount());
    }

    @Test
    public void recall_showsTheStoredNotams_highlighted_withQCodeHelp_orInTheWebView() {
        store("EDDF", "Frankfurt", RWY_CLOSED);
        store("EDDM", "", "B0001/24 NOTAMN\nA) EDDM B) 2401010600 C) 2401311800\nE) TWY A CLSD.");
        Notam_SettingPage page = settings();
        click(page, R.id.Notam_SettingPage_RecallNotam_Button);
        assertEquals("Select airports", shadowOf(dialog()).getTitle().toString());
        // Only EDDF is picked, so only it is loaded even though two airports are stored.
        pick("EDDF");
        press("OK");
        Notam_Indication_TabhostNew shown = follow(page, Notam_Indication_TabhostNew.class);
        // Recall opens the same display screen with the stored-NOTAM action, and in that mode the
        // layout used after a fresh fetch is hidden.
        assertEquals(Notam_IndicationFrame.ACTION_STORED_NOTAMS, shown.getIntent().getAction());
        assertEquals("Stored NOTAMs", shown.getTitle().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.Notam_Indication_Normal_Layout).getVisibility());
        Spinner airports = shown.findViewById(R.id.Notam_Indication_Code_Spinner);
        assertEquals(1, airports.getCount());
        // The stored airport name follows the code when it is not empty.
        assertEquals("EDDF Frankfurt (1)", airports.getItemAtPosition(0));

        TextView text = row((ListView) shown.findViewById(R.id.Notam_Indication_Tabelle_Listview), 0)
                .findViewById(R.id.Notam_TabelleItem_Zeile1_TextView);
        Spanned spanned = (Spanned) text.getText();
        int e = RWY_CLOSED.indexOf("\nE)");
        // getSpans returns the spans that overlap the range, here the newline and the E) marker,
        // and exactly one colour span lies there.
        assertEquals(1, spanned.getSpans(e, e + 3, ForegroundColorSpan.class).length);
        ClickableSpan[] qCode = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, qCode.length);
        // The only clickable span covers the Q code inside the Q line.
        assertEquals("QMRLC", spanned.subSequence(spanned.getSpanStart(qCode[0]), spanned.getSpanEnd(qCode[0])).toString());
        // Clicking the span opens the decoding dialog; idle lets it show before it is read.
        qCode[0].onClick(text);
        idle();
        assertEquals("Q - Code (MRLC)", shadowOf(dialog()).getTitle().toString());
        // MR is decoded as a subject and LC as a condition, one section for each half of the code.
        assertTrue(message(), message().startsWith("Section (MR):\nRunway\n\n"));
        assertTrue(message(), message().contains("Section (LC):\n") && message().contains("As condition: Closed"));

        // With the WebView box checked the stored NOTAMs open in the WebView, plain
        ((CheckBox) page.findViewById(R.id.Notam_SettingPage_WebView_Checkbox)).setChecked(true);
        click(page, R.id.Notam_SettingPage_RecallNotam_Button);
        pick("EDDM");
        press("OK");
        shown = follow(page, Notam_Indication_TabhostNew.class);
        ViewGroup web = shown.findViewById(R.id.Notam_Indication_WebView_Layout);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.Notam_Indication_Tabellen_Layout).getVisibility());
        // The WebView receives the raw NOTAM text through loadDataWithBaseURL.
        assertTrue(shadowOf((WebView) web.getChildAt(0)).getLastLoadDataWithBaseURL().data.contains("E) TWY A CLSD."));
        click(shown, R.id.Notam_Indication_ChangeView_Button);
        // The change-view button switches the second screen back to the table.
        assertEquals(View.VISIBLE, shown.findViewById(R.id.Notam_Indication_Tabellen_Layout).getVisibility());

        // The first screen's Q-code still opens its dialog on the first screen
        row((ListView) shown.findViewById(R.id.Notam_Indication_Tabelle_Listview), 0);
        qCode[0].onClick(text);
        // The dialog's base context is the context of the TextView the span was clicked in, the
        // first screen's, not that of the screen opened later.
        assertSame(text.getContext(), ((ContextWrapper) dialog().getContext()).getBaseContext());
    }

    @Test
    public void qCodes_readRightAsSubjectAndAsCondition() {
        // getCodes returns the meaning and its category; a code with both roles, like LC, returns
        // its subject and condition readings instead, and an unknown code returns null.
        assertArrayEquals(new String[]{"Runway", "Subject: AGA - Movement and landing area"}, NotamQCodes.getCodes("MR"));
        assertArrayEquals(new String[]{"Unserviceable", "Condition: Availability"}, NotamQCodes.getCodes("AS"));
        String[] lc = NotamQCodes.getCodes("LC");
        assertEquals("As subject: Runway centre line lights (AGA - Lighting facilities)", lc[0]);
        assertEquals("As condition: Closed (Limitations)", lc[1]);
        assertNull(NotamQCodes.getCodes("QQ"));
    }

    @Test
    public void favourites_needAName_fillTheField_andAreRenamedAndDeleted_apartFromNamesInOtherCase() {
        Notam_SettingPage page = settings();
        EditText airports = page.findViewById(R.id.Notam_SettingPage_Airports_MultiEditText);
        ListView favourites = page.findViewById(R.id.Notam_SettingPage_NotamHeader_ListView);
        airports.setText("EDDF EDDM");
        click(page, R.id.Notam_SettingPage_SaveFav_Button);
        type("");
        // An empty name only shows a toast and saves nothing.
        assertEquals("You have to enter a name", toast());
        assertEquals(0, favourites.getAdapter().getCount());
        click(page, R.id.Notam_SettingPage_SaveFav_Button);
        type("Home");
        airports.setText("EDDS");
        // home differs from Home only in case and is saved as a second favourite.
        click(page, R.id.Notam_SettingPage_SaveFav_Button);
        type("home");

        airports.setText("");
        // Tapping a favourite writes its airports into the field; idle runs the pending work
        // before the field is read.
        row(favourites, 0).performClick();
        idle();
        assertEquals("EDDF EDDM", airports.getText().toString());

        row(favourites, 0).performLongClick();
        pick("Rename favourite");
        type("HOME");
        // Renaming keeps the count and the airports, and the renamed entry stays first.
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals("HOME", favourites.getAdapter().getItem(0));
        assertEquals("EDDF EDDM", DBNotamFav.getEntriesAsString("HOME"));

        row(favourites, 0).performLongClick();
        pick("Delete favourite");
        assertEquals("Do you want to delete this favourite?", message());
        press("Yes");
        assertEquals(1, favourites.getAdapter().getCount());
        // Deleting HOME leaves home and its EDDS entry in place.
        assertEquals("EDDS", DBNotamFav.getEntriesAsString("home"));
    }

    @Test
    public void backup_makesRestoresRenamesAndDeletesBackups_namedInTheChosenDateFormat() {
        Notam_SettingPage page = settings();
        // Menu item 200 on the settings page opens the backup screen.
        shadowOf(page).clickMenuItem(200);
        Backup backup = follow(page, Backup.class);
        click(backup, R.id.LogBook_Backup_Backup_Button);
        // With no NOTAM stored yet the backup fails.
        assertEquals("Data could not be stored", toast());
        store("EDDF", "", RWY_CLOSED);
        shadowOf(backup).clickMenuItem(200);
        // The format is chosen as DD-MM-YY, but the file name uses dots, as the pattern below
        // expects.
        pick("DD-MM-YY");
        click(backup, R.id.LogBook_Backup_Backup_Button);
        assertEquals("Data are stored", toast());
        File dir = new File(Backup.BACKUP_DIR_DB);
        String[] names = dir.list();
        assertEquals(1, names.length);
        // The name is the date, a four-digit part and _Notam.db.
        assertTrue(names[0], names[0].matches("\\d\\d\\.\\d\\d\\.\\d\\d_\\d{4}_Notam\\.db"));

        store("EDDM", "", "later");
        ListView list = backup.findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        // Tapping the backup and confirming restores it, so EDDM, stored after the backup was
        // made, is gone.
        list.performItemClick(row(list, 0), 0, 0);
        press("Yes");
        assertEquals("Data are restored", toast());
        assertEquals(Arrays.asList("EDDF"), NotamDB.getCodes(backup));
        // After a restore the settings page is started.
        assertEquals(Notam_SettingPage.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());

        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        pick("Rename backup");
        type("old_Notam.db");
        // Renaming changes the file on disk to the typed name.
        assertArrayEquals(new String[]{"old_Notam.db"}, dir.list());
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        pick("Delete backup");
        press("Yes");
        assertEquals(0, dir.list().length);
        // The toast names the deleted file.
        assertEquals("old_Notam.db deleted", toast());
    }

    @Test
    public void prefBackup_renamesInItsOwnFolder_andTellsWhenNothingCouldBeStored() {
        // Creates one folder in the preference backup directory, so the list has one row to
        // rename.
        new File(Backup.BACKUP_DIR_PREF + "first").mkdirs();
        // With the preference action the same screen lists and renames entries in BACKUP_DIR_PREF.
        Backup backup = Robolectric.buildActivity(Backup.class, new Intent(Backup.ACTION_BACUP_PREF)).setup().get();
        ListView list = backup.findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        pick("Rename backup");
        type("second");
        assertArrayEquals(new String[]{"second"}, new File(Backup.BACKUP_DIR_PREF).list());
        click(backup, R.id.LogBook_Backup_Backup_Button);
        // The backup button reports failure here.
        assertEquals("Data could not be stored", toast());
    }

    @Test
    public void deletingNoCodes_keepsTheStoredNotams() {
        store("EDDF", "", RWY_CLOSED);
        NotamDB db = new NotamDB(RuntimeEnvironment.getApplication());
        // An empty code array deletes zero rows, and the stored NOTAM is kept.
        assertEquals(0, db.delete(new String[0]));
        db.close();
        assertEquals(Arrays.asList("EDDF"), NotamDB.getCodes(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void highlightingAndTheSettings_areKeptAcrossStarts() {
        ActivityController<Notam_SettingPage> first = Robolectric.buildActivity(Notam_SettingPage.class, settingsIntent()).setup();
        Activity page = first.get();
        // Menu item 300 opens the highlighting choices; shown draws the rows so the preset checks
        // apply before Notam is unchecked.
        shadowOf(page).clickMenuItem(300);
        shown();
        pick("Notam");
        press("OK");
        assertFalse(Weather_HighLight.mNotam_HighLight);
        // With highlighting off, ParseNotam adds no spans at all.
        assertEquals(0, ((Spanned) Weather_HighLight.ParseNotam(RWY_CLOSED)).getSpans(0, RWY_CLOSED.length(), Object.class).length);
        ((CheckBox) page.findViewById(R.id.Notam_SettingPage_WebView_Checkbox)).setChecked(true);
        ((Spinner) page.findViewById(R.id.Notam_SettingPage_FlightRules_Spinner)).setSelection(2);
        // Runs the first page through pause, stop and destroy, so anything it saves then is
        // written before the second start.
        first.pause().stop().destroy();

        // Set to true again, so only the stored setting can turn it back to false on the next
        // start.
        Weather_HighLight.mNotam_HighLight = true;
        page = settings();
        assertFalse(Weather_HighLight.mNotam_HighLight);
        assertTrue(((CheckBox) page.findViewById(R.id.Notam_SettingPage_WebView_Checkbox)).isChecked());
        assertEquals(2, ((Spinner) page.findViewById(R.id.Notam_SettingPage_FlightRules_Spinner)).getSelectedItemPosition());
    }

    @Test
    public void airports_areSplitOnSpacesAndCommas_keepingFourLetterCodes_atMost13() {
        NotamDaten daten = new NotamDaten();
        Notam_SettingPage.Airports_holen(RuntimeEnvironment.getApplication(), "eddf, EDDM  X,,EDDKK edds", daten);
        // Codes are upper-cased and split on spaces and commas; X and EDDKK are dropped because
        // they do not have four letters.
        assertEquals(Arrays.asList("EDDF", "EDDM", "EDDS"), daten.Airports);
        daten = new NotamDaten();
        Notam_SettingPage.Airports_holen(RuntimeEnvironment.getApplication(), "AAAA ".repeat(14), daten);
        // Fourteen equal codes give 13 entries: duplicates are kept, and the list stops at 13.
        assertEquals(13, daten.Airports.size());
    }
}
