/*
 * Drives the route planner screens from end to end under Robolectric. Each test seeds pairs
 * directly into DBRoute, starts the main page through the shared driver, and follows each activity
 * a click starts. It then checks what the lists, toasts and dialogs show. setUp clears state
 * through clean and then writes the RouteOpen preference, so every test starts past the
 * route-storage lock. The private helpers at the end read lists as a user sees them: rows joins
 * the visible cells of each row, row lets the main looper lay out the list before it fetches a
 * child view, and longPress replays a real touch so that the list's own long-click handling runs.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

@RunWith(RobolectricTestRunner.class)
public class RoutePlanerTest {

    @Before
    public void setUp() {
        // The preference is written after clean, so the unlock flag is in place no matter what
        // clean removes.
        clean();
        // What the unlock ("Route storage", key) stores; the tests begin behind it.
        RuntimeEnvironment.getApplication().getSharedPreferences(ToolMainPage.Datei_MainPreference, 0)
                .edit().putBoolean("RouteOpen", true).commit();
    }

    @Test
    public void routeButton_opensThePlanner_whoseListFiltersByDepAndDest() {
        // Each seed call makes one pair whose listed waypoint is its first element's waypoint,
        // such as KPT for UL607 KPT; the last number in each expected row is a stored column that
        // a later test sees rise to 2.
        seed("EDDF", "EGLL", "UL607", "KPT");
        seed("EDDM", "LFPG", "UN601", "DVR");
        seed("LOWW", "EGKK", "UL608", "KPT");
        ToolMainPage main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ToolKnife_MainPage_Route_Button).getVisibility());
        RoutePlanerMain planner = planner(main);
        // The planner must be started for a result with request code 200.
        assertEquals(200, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // rows drops the first cell of each row, so a row reads departure, destination, waypoint
        // and that number.
        assertEquals(Arrays.asList("EDDF EGLL KPT 1", "EDDM LFPG DVR 1", "LOWW EGKK KPT 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));
        // Lower-case input still matches the upper-case codes: "ed" keeps EDDF and EDDM but not
        // LOWW.
        filter(planner, "ed", "");
        assertEquals(Arrays.asList("EDDF EGLL KPT 1", "EDDM LFPG DVR 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));
        filter(planner, "", "eg");
        assertEquals(Arrays.asList("EDDF EGLL KPT 1", "LOWW EGKK KPT 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));
        // Both filters must hold at once, and no single pair has EDDF with EGKK, so the list ends
        // empty.
        filter(planner, "eddf", "egkk");
        assertTrue(rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView).isEmpty());
        // The count label keeps the total of 3 even while the filtered list is empty.
        assertEquals("Items: 3", text(planner, R.id.RouteMainPage_Count_Textview));
    }

    @Test
    public void newRoute_checksItsInput_insertsEditsAndRemovesPairs_andSavesDepDest() {
        seed("EDDM", "LFPG", "UN601", "DVR");
        RoutePlanerMain planner = planner(start());
        // Menu item 300 on the planner opens the input page for a new route.
        shadowOf(planner).clickMenuItem(300);
        RoutePlaner_InputPage input = follow(planner, RoutePlaner_InputPage.class);

        // The airports are checked first; once both are set, the next save fails on the empty
        // element list instead.
        click(input, R.id.RoutePlaner_InputPage_SaveRoute_Button);
        assertEquals("Enter dep/dest ap!", toast());
        click(input, R.id.RoutePlaner_InputPage_Dep_Button);
        type("eddf");
        click(input, R.id.RoutePlaner_InputPage_Dest_Button);
        type("egll");
        // An airport typed in lower case is shown upper-cased on its button.
        assertEquals("EDDF", text(input, R.id.RoutePlaner_InputPage_Dep_Button));
        click(input, R.id.RoutePlaner_InputPage_SaveRoute_Button);
        assertEquals("Enter one or more rote elements!", toast());

        // suggest runs the autocomplete adapter's query directly, and "n6" finds UN601, so the
        // typed text matches inside a value and not only at its start.
        assertEquals(Arrays.asList("UN601"), suggest(input, R.id.RoutePlaner_InputPage_Airway_Edit, DBRoute.KEY_AIRWAY, "n6"));
        assertEquals(Arrays.asList("DVR"), suggest(input, R.id.RoutePlaner_InputPage_Waypoint_Edit, DBRoute.KEY_WAYPOINT, "v"));
        insert(input, "UL607", "KPT");
        insert(input, "UN601", "DVR");
        // A pair with an empty airway is not added, which is why XXX is missing from the expected
        // rows.
        insert(input, "", "XXX");
        insert(input, "UZ1", "YYY");
        assertEquals(Arrays.asList("UL607 KPT", "UN601 DVR", "UZ1 YYY"), rows(input, R.id.RoutePlaner_InputPage_Tabelle_ListView));
        // A tap loads the pair, and the next Insert overwrites it.
        ListView table = input.findViewById(R.id.RoutePlaner_InputPage_Tabelle_ListView);
        // performItemClick needs the row's view, so row is used, and row first lets the list lay
        // out.
        table.performItemClick(row(table, 1), 1, 0);
        assertEquals("UN601", text(input, R.id.RoutePlaner_InputPage_Airway_Edit));
        insert(input, "UN601", "BIG");
        // A long-press asks and removes the pair, and selects none: the next Insert appends.
        longPress(table, 2);
        assertEquals("Do you want to delete this entry?", message());
        press("Yes");
        insert(input, "UZ2", "LAM");
        assertEquals(Arrays.asList("UL607 KPT", "UN601 BIG", "UZ2 LAM"), rows(input, R.id.RoutePlaner_InputPage_Tabelle_ListView));
        // A pair tapped and then long-pressed away is no longer selected either.
        table.performItemClick(row(table, 2), 2, 0);
        longPress(table, 2);
        press("Yes");
        insert(input, "UZ3", "NOR");
        assertEquals(Arrays.asList("UL607 KPT", "UN601 BIG", "UZ3 NOR"), rows(input, R.id.RoutePlaner_InputPage_Tabelle_ListView));

        click(input, R.id.RoutePlaner_InputPage_SaveRoute_Button);
        assertEquals("Rote saved", toast());
        // A successful save finishes the input page.
        assertTrue(input.isFinishing());
        // A fresh main page and planner are started so that the list is read again from the
        // database.
        planner = planner(start());
        assertEquals(Arrays.asList("EDDF EGLL KPT 1", "EDDM LFPG DVR 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));
    }

    @Test
    public void tapAPair_showsItsRoute_countsEditsAndDeletes_longPressDeletesFromTheList() {
        // This pair gets two elements, so its route page lists both of them in order.
        seed("EDDF", "EGLL", "UL607", "KPT", "UN601", "DVR");
        seed("EDDM", "LFPG", "UN601", "DVR");
        RoutePlanerMain planner = planner(start());
        ListView pairs = planner.findViewById(R.id.RoutePlaner_MainPage_PairTable_ListView);
        pairs.performItemClick(row(pairs, 0), 0, 0);
        RoutePlaner_RouteIndication route = follow(planner, RoutePlaner_RouteIndication.class);
        assertEquals(Arrays.asList("UL607 KPT", "UN601 DVR"), rows(route, R.id.RoutePlaner_Indication_Tabelle_ListView));

        // The route page's menu items 200, pressed twice, and 300 are pressed before editing; the
        // test only checks that the edit and the list afterwards still come out right.
        shadowOf(route).clickMenuItem(200);
        shadowOf(route).clickMenuItem(200);
        shadowOf(route).clickMenuItem(300);
        click(route, R.id.RoutePlaner_Indication_Edit_Button);
        RoutePlaner_InputPage input = follow(route, RoutePlaner_InputPage.class);
        assertEquals(Arrays.asList("UL607 KPT", "UN601 DVR"), rows(input, R.id.RoutePlaner_InputPage_Tabelle_ListView));
        insert(input, "UY1", "OCK");
        // The saved airports are filled in; only Dep is changed.
        assertEquals("EDDF", text(input, R.id.RoutePlaner_InputPage_Dep_Button));
        click(input, R.id.RoutePlaner_InputPage_Dep_Button);
        type("EDDK");
        click(input, R.id.RoutePlaner_InputPage_SaveRoute_Button);
        planner = planner(start());
        // The edited pair shows its new departure and its number has gone from 1 to 2, while the
        // untouched pair stays at 1.
        assertEquals(Arrays.asList("EDDK EGLL KPT 2", "EDDM LFPG DVR 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));
        pairs = planner.findViewById(R.id.RoutePlaner_MainPage_PairTable_ListView);
        pairs.performItemClick(row(pairs, 0), 0, 0);
        route = follow(planner, RoutePlaner_RouteIndication.class);
        // The element added during the edit comes after the existing elements.
        assertEquals(Arrays.asList("UL607 KPT", "UN601 DVR", "UY1 OCK"), rows(route, R.id.RoutePlaner_Indication_Tabelle_ListView));

        click(route, R.id.RoutePlaner_Indication_Delete_Button);
        press("Yes");
        assertEquals("Route deleted", toast());
        // Deleting from the route page confirms with a toast and finishes the page.
        assertTrue(route.isFinishing());

        planner = planner(start());
        ListView list = planner.findViewById(R.id.RoutePlaner_MainPage_PairTable_ListView);
        longPress(list, 0);
        // A long-press must not also fire the item click, because that would start the route page.
        assertNull("the tap fired too", shadowOf(planner).getNextStartedActivity());
        assertEquals("Do you want to delete this route", message());
        press("Yes");
        assertTrue(rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView).isEmpty());
        // The count label follows the deletion down to 0.
        assertEquals("Items: 0", text(planner, R.id.RouteMainPage_Count_Textview));
    }

    @Test
    public void backup_makesRestoresRenamesAndDeletesCopiesOfTheRouteDb() {
        seed("EDDF", "EGLL", "UL607", "KPT");
        RoutePlanerMain planner = planner(start());
        RoutePlaner_Backup backup = backup(planner);
        click(backup, R.id.RoutePlaner_Backup_Backup_Button);
        assertEquals("Data are stored", toast());
        // Menu item 200 on the backup page sets the date format for backup names; the two patterns
        // below check the default name with a four-digit year and dashes, and the DD-MM-YY name
        // with dots.
        shadowOf(backup).clickMenuItem(200);
        pick("DD-MM-YY");
        click(backup, R.id.RoutePlaner_Backup_Backup_Button);
        List<String> files = rows(backup, R.id.RoutePlaner_Backup_Tabelle_ListView);
        // Sorting longest first puts the four-digit-year name at index 0, because its date part
        // has 10 characters against 8 for the dotted one.
        files.sort((a, b) -> b.length() - a.length());
        assertEquals(2, files.size());
        assertTrue(files.get(0), files.get(0).matches("\\d{4}-\\d\\d-\\d\\d_\\d{4}_routing\\.db"));
        assertTrue(files.get(1), files.get(1).matches("\\d\\d\\.\\d\\d\\.\\d\\d_\\d{4}_routing\\.db"));

        // A second pair is seeded after the backups were made, so a correct restore must drop it.
        seed("EDDM", "LFPG", "UN601", "DVR");
        ListView list = backup.findViewById(R.id.RoutePlaner_Backup_Tabelle_ListView);
        // The list order is not assumed; the row index is looked up by file name.
        int first = rows(backup, R.id.RoutePlaner_Backup_Tabelle_ListView).indexOf(files.get(0));
        list.performItemClick(row(list, first), first, 0);
        press("Yes");
        assertEquals("Data are restored", toast());
        assertTrue(backup.isFinishing());
        // A restore finishes the backup page and starts a fresh planner, which shows only the one
        // pair that was backed up.
        planner = follow(backup, RoutePlanerMain.class);
        assertEquals(Arrays.asList("EDDF EGLL KPT 1"), rows(planner, R.id.RoutePlaner_MainPage_PairTable_ListView));

        backup = backup(planner);
        list = backup.findViewById(R.id.RoutePlaner_Backup_Tabelle_ListView);
        longPress(list, rows(backup, R.id.RoutePlaner_Backup_Tabelle_ListView).indexOf(files.get(0)));
        pick("Rename backup");
        type("before.db");
        assertEquals("File was renamed", toast());
        // The index is looked up again because the rename can change the order of the rows.
        longPress(list, rows(backup, R.id.RoutePlaner_Backup_Tabelle_ListView).indexOf(files.get(1)));
        pick("Delete backup");
        press("Yes");
        // After the rename and the delete, only the renamed file is left.
        assertEquals(Arrays.asList("before.db"), rows(backup, R.id.RoutePlaner_Backup_Tabelle_ListView));
    }

    @Test
    public void amap_exportAndBackupGoToTheSetDirectory_whichLasts_andThePickerMayBeMissing() {
        seed("EDDF", "EGLL", "UL607", "KPT");
        RoutePlanerMain planner = planner(start());
        RoutePlaner_Backup backup = backup(planner);
        // AviationApps/Planet under external storage is the export target the test expects before
        // any directory is chosen, so it is created first.
        File planet = new File(Environment.getExternalStorageDirectory(), "AviationApps/Planet");
        planet.mkdirs();
        shadowOf(backup).clickMenuItem(300);
        assertTrue(new File(planet, "routing.db").isFile());

        // With activity checks on, an intent that no installed app handles cannot be started, so
        // the page shows its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(backup).clickMenuItem(400);
        assertEquals("Browser could not be opened", toast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // The picker of the other app answers with result 101 and the chosen directory.
        File chosen = new File(Environment.getExternalStorageDirectory(), "maps");
        chosen.mkdirs();
        shadowOf(backup).clickMenuItem(400);
        Intent ask = shadowOf(backup).getNextStartedActivity();
        // Menu item 400 asks the other app's directory picker, identified by this action, for a
        // directory.
        assertEquals("europe.de.ftdevelop.aviation.logbook.Tool.ACTION_DIRECTORY", ask.getAction());
        // receiveResult sends the picker's answer back, with the path in the Import_Dateiname
        // extra.
        shadowOf(backup).receiveResult(ask, 101, new Intent().putExtra("Import_Dateiname", chosen.getPath()));
        // A new backup page is opened to show that the chosen directory is kept beyond the page
        // that received it.
        backup = backup(planner);
        click(backup, R.id.RoutePlaner_Backup_Backup_Button);
        assertTrue("the backup copies there too", new File(chosen, "routing.db").isFile());
        shadowOf(backup).clickMenuItem(300);
        // The toast names the directory with a trailing slash.
        assertEquals("Routing DB was updated to\n" + chosen.getPath() + "/", toast());
        assertTrue(new File(chosen, "routing.db").isFile());
    }

    // ---------------------------------------------------------------------------------------

    private static RoutePlanerMain planner(ToolMainPage main) {
        // Opening the planner always goes through the main page's route button, as a user would.
        click(main, R.id.ToolKnife_MainPage_Route_Button);
        return follow(main, RoutePlanerMain.class);
    }

    private static RoutePlaner_Backup backup(RoutePlanerMain planner) {
        // Menu item 200 on the planner opens the backup page.
        shadowOf(planner).clickMenuItem(200);
        return follow(planner, RoutePlaner_Backup.class);
    }

    /** Stores a pair with its airway/waypoint elements as the app does. */
    private static void seed(String dep, String dest, String... elements) {
        // The elements alternate between airway and waypoint, so at least two are needed and an
        // odd count makes elements[i + 1] throw.
        DBRoute db = new DBRoute(RuntimeEnvironment.getApplication());
        ArrayList<RouteDaten> route = new ArrayList<>();
        for (int i = 0; i < elements.length; i += 2) route.add(new RouteDaten(elements[i], elements[i + 1]));
        // The return value of InsertPair is passed to InsertRoute, which ties the elements to the
        // new pair; the pair's listed waypoint is the first element's waypoint.
        db.InsertRoute(db.InsertPair(dep, dest, elements[1]), route);
        db.close();
    }

    /**
     * Only setText is used, and the tests read the planner's list right after it, so the planner
     * filters on the text change itself.
     */
    private static void filter(Activity planner, String dep, String dest) {
        ((EditText) planner.findViewById(R.id.RouteMainPage_Dep_EditText)).setText(dep);
        ((EditText) planner.findViewById(R.id.RouteMainPage_Dest_EditText)).setText(dest);
    }

    private static void insert(Activity input, String airway, String waypoint) {
        ((TextView) input.findViewById(R.id.RoutePlaner_InputPage_Airway_Edit)).setText(airway);
        ((TextView) input.findViewById(R.id.RoutePlaner_InputPage_Waypoint_Edit)).setText(waypoint);
        // The Insert button takes both fields as they are; whether it appends or overwrites
        // depends on the row selected last.
        click(input, R.id.RoutePlaner_InputPage_InsertPair_Button);
    }

    /**
     * Reads the values of one column that the autocomplete field would suggest for the typed text.
     */
    private static List<String> suggest(Activity input, int id, String column, String typed) {
        SimpleCursorAdapter adapter = (SimpleCursorAdapter) ((AutoCompleteTextView) input.findViewById(id)).getAdapter();
        List<String> out = new ArrayList<>();
        // The adapter's query is run directly on the test thread, so the result does not wait for
        // the widget's own filtering; try-with-resources closes the cursor.
        try (Cursor c = adapter.runQueryOnBackgroundThread(typed)) {
            for (boolean more = c.moveToFirst(); more; more = c.moveToNext()) out.add(c.getString(c.getColumnIndexOrThrow(column)));
        }
        return out;
    }

    /** The visible texts of each row after the number: what the user reads in the list. */
    private static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(id);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // A row that is a single TextView is taken whole.
            if (row instanceof TextView) {
                out.add(((TextView) row).getText().toString());
                continue;
            }
            StringBuilder line = new StringBuilder();
            // Cell 0 is skipped as the row number, and hidden cells are left out so the text
            // matches the screen.
            for (int c = 1; c < ((LinearLayout) row).getChildCount(); c++) {
                View cell = ((LinearLayout) row).getChildAt(c);
                if (cell.getVisibility() == View.VISIBLE) line.append(' ').append(((TextView) cell).getText());
            }
            // trim removes the leading space the loop adds before the first cell.
            out.add(line.toString().trim());
        }
        return out;
    }

    /** The row view the list shows at {@code pos}. */
    private static View row(ListView list, int pos) {
        // Letting the main looper run for 100 ms lets the list lay out its children. getChildAt
        // counts from the first visible row, so position 3 with row 1 first visible is child 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** Holds a finger on row {@code pos} and lifts it, as a user does for a long-press. */
    private static void longPress(ListView list, int pos) {
        View row = row(list, pos);
        // The touch point is the centre of the row in the list's coordinates, so the list finds
        // the same row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second with the finger down passes the long-press timeout, so the list
        // fires its long-click. The second idle lets the up event and any dialog it opens settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
