/*
 * Tests the FAA charts page, opened from the main page by typing an airport code into an input
 * dialog. StandInServer, started in setUp, answers with two KJFK charts and records each request,
 * so the tests check both what was asked for and what ends up under AviationApps/IATA/Charts on
 * external storage. Tapping a chart downloads it off the main thread, stores it as type#name#file
 * and starts an ACTION_VIEW intent with a FileProvider content URI. Offline, the page lists only
 * the stored files and asks nothing, and menu item 200 reloads from the site. open, rows and tap
 * are the steps the tests share.
 */
package europe.de.ftdevelop.aviation.toolknife.Charts;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

    /**
     * The approach chart's bytes; ISO_8859_1 turns each character into one byte, and the stored
     * file is compared byte for byte with them.
     */
    private static final byte[] PDF = "%PDF-1.4 ILS 04L".getBytes(StandardCharsets.ISO_8859_1);

    @Before
    public void setUp() throws Exception {
        clean();
        // FileProvider keeps the storage root of its first use, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        StandInServer.start();
        StandInServer.clear();
        // Arguments are airport, chart type, chart name, file name and content; the list shows
        // type and name on two lines.
        StandInServer.chart("KJFK", "AIRPORT DIAGRAM", "AIRPORT DIAGRAM", "00610AD.PDF", "%PDF-1.4 AD".getBytes(StandardCharsets.ISO_8859_1));
        StandInServer.chart("KJFK", "APPROACH", "ILS OR LOC RWY 04L", "00610IL4L.PDF", PDF);
    }

    @Test
    public void charts_listedUnderTheirTypes_aTapDownloadsTheChartAndViewsItAsPdf() throws Exception {
        // "JFK" is labelled KJFK, so a three-letter code gains a leading K.
        ChartsIndication charts = open("JFK");
        idle();
        assertEquals("KJFK Charts", ((TextView) charts.findViewById(R.id.ChartsIndication_Label_TextView)).getText().toString());
        assertEquals(View.GONE, charts.findViewById(R.id.ChartsIndication_NoFound_TextView).getVisibility());
        assertEquals(List.of("AIRPORT DIAGRAM\nAIRPORT DIAGRAM", "APPROACH\nILS OR LOC RWY 04L"), rows(charts));

        tap(charts, 1);
        // The download is asynchronous, so the test polls for up to 10 s, sleeping 20 ms and
        // running the looper each round; peek leaves the intent queued for getNextStartedActivity
        // below.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(charts).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) fail("chart not opened");
            Thread.sleep(20);
            idle();
        }
        // The stored name joins type, chart name and file name with '#' under the airport's
        // folder.
        File stored = new File(Environment.getExternalStorageDirectory(), "AviationApps/IATA/Charts/KJFK/APPROACH#ILS OR LOC RWY 04L#00610IL4L.PDF");
        assertTrue(StandInServer.requests().contains("GET http://airportnavfinder.com/files/tpp/KJFK/00610IL4L.PDF"));
        assertArrayEquals(PDF, Files.readAllBytes(stored.toPath()));
        Intent view = shadowOf(charts).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertViewsPdf(view);
    }

    @Test
    public void offline_listsAndOpensTheStoredCharts_reloadOnlineAsksTheSite() throws Exception {
        // The chart is stored beforehand, so the offline page has something to list.
        File dir = new File(Environment.getExternalStorageDirectory(), "AviationApps/IATA/Charts/KJFK");
        dir.mkdirs();
        File stored = new File(dir, "APPROACH#ILS OR LOC RWY 04L#00610IL4L.PDF");
        Files.write(stored.toPath(), PDF);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so that it can be restored for the reload.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A null active network makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);

        ChartsIndication charts = open("KJFK");
        // Only the stored chart is listed, not the diagram the server offers.
        assertEquals(List.of("APPROACH\nILS OR LOC RWY 04L"), rows(charts));
        tap(charts, 0);
        Intent view = shadowOf(charts).getNextStartedActivity();
        assertViewsPdf(view);
        assertTrue(StandInServer.requests().isEmpty());

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network back, menu item 200 asks /charts/KJFK once and lists both charts.
        shadowOf(charts).clickMenuItem(200);
        idle();
        assertEquals(List.of("GET http://airportnavfinder.com/charts/KJFK"), StandInServer.requests());
        assertEquals(2, rows(charts).size());
    }

    @Test
    public void otherCodeLengthsOpenNothing_andAnAirportWithoutChartsShowsNotFound() {
        ToolMainPage main = start();
        // A two- or five-letter code closes the dialog without starting the charts page.
        for (String code : new String[]{"JF", "KJFKX"}) {
            click(main, R.id.ToolKnife_MainPage_FAACharts_Button);
            type(code);
            assertNull(code, shadowOf(main).getNextStartedActivity());
        }

        // The server has no EDDF charts, so the not-found text shows over an empty list.
        ChartsIndication charts = open("EDDF");
        idle();
        assertEquals(View.VISIBLE, charts.findViewById(R.id.ChartsIndication_NoFound_TextView).getVisibility());
        assertEquals(0, rows(charts).size());
    }

    private static ChartsIndication open(String code) {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_FAACharts_Button);
        type(code);
        return follow(main, ChartsIndication.class);
    }

    /** The viewer gets the stored chart through a content URI it is allowed to read. */
    private static void assertViewsPdf(Intent view) {
        assertEquals("application/pdf", view.getType());
        assertEquals("content", view.getData().getScheme());
        // The URI path mirrors the stored file under the Charts folder, prefixed with /charts.
        assertEquals("/charts/KJFK/APPROACH#ILS OR LOC RWY 04L#00610IL4L.PDF", view.getData().getPath());
        // Without the read grant, the viewer app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static List<String> rows(ChartsIndication charts) {
        ListView list = charts.findViewById(R.id.ChartsIndication_Tabelle_ListView);
        List<String> rows = new ArrayList<>();
        // The list may have no adapter yet, in which case rows is empty, as the not-found case
        // expects.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
        }
        return rows;
    }

    private static void tap(ChartsIndication charts, int row) {
        ListView list = charts.findViewById(R.id.ChartsIndication_Tabelle_ListView);
        // Position row and id 0 go to the list's item listener, as a real tap would.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
        idle();
    }
}
