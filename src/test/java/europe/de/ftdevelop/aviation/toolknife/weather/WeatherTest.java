/*
 * Checks the weather screens against StandInServer. setUp starts and clears the server, then loads
 * two METARs and a TAF for EDDF and one METAR for EDDM, all timed from the moment the test
 * instance is made. Most tests type codes into the main page and call fetch, which presses
 * get-weather, waits for the background work to start the result page, and follows it. Each row's
 * texts and its count of colour spans are then read. Other tests cover refused input, the
 * highlight settings kept across pages, and the path through the separate weather app when it
 * cannot be started.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.List;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    /**
     * The times are taken once per test instance so that the report texts and the observation
     * times given to the server agree: 20 minutes old for fresh, 50 for older, one hour for
     * issued.
     */
    private final Instant now = Instant.now();
    private final String fresh = StandInServer.zulu(now.minus(Duration.ofMinutes(20)));
    private final String older = StandInServer.zulu(now.minus(Duration.ofMinutes(50)));
    private final String issued = StandInServer.zulu(now.minus(Duration.ofHours(1)));

    @Before
    public void setUp() {
        clean();
        StandInServer.start();
        StandInServer.clear();
        // The older EDDF METAR must not appear, because only the newest one per airport is shown.
        StandInServer.metar("EDDF", now.minus(Duration.ofMinutes(50)), "EDDF " + older + " 26008KT 9999 FEW030 17/10 Q1015");
        StandInServer.metar("EDDF", now.minus(Duration.ofMinutes(20)), "EDDF " + fresh + " 27010KT 9999 FEW030 18/10 Q1015 NOSIG");
        StandInServer.taf("EDDF", now.minus(Duration.ofHours(1)), "EDDF " + issued + " 1212/1318 27010KT 9999 SCT030 BECMG 1215/1217 32005KT");
        StandInServer.metar("EDDM", now.minus(Duration.ofMinutes(20)), "EDDM " + fresh + " 06005KT 0500 FG VV002 08/08 Q1020");
    }

    @Test
    public void getWeather_showsARowPerAirport_withItsNewestMetarAndWholeTaf() {
        Weather_Indication page = fetch(open(), "eddf, eddm");
        // Exactly one request is made. The codes are upper-cased and joined by an encoded comma,
        // and the request asks for two hours of data with TAFs included.
        assertEquals(List.of("GET https://aviationweather.gov/api/data/metar?ids=EDDF%2CEDDM&hours=2&order=id%2C-obs&sep=true&taf=true"),
                StandInServer.requests());
        ListView list = page.findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("EDDF", text(list, 0, R.id.WeatherIndication_ListItem_ICAO_Label));
        assertEquals("Metar:\n\nEDDF " + fresh + " 27010KT 9999 FEW030 18/10 Q1015 NOSIG\n\n\n",
                text(list, 0, R.id.WeatherIndication_ListItem_METAR_TextvIew));
        // The TAF is shown whole and begins with TAF, although the text loaded into the server
        // does not.
        assertEquals("TAF:\n\nTAF EDDF " + issued + " 1212/1318 27010KT 9999 SCT030 BECMG 1215/1217 32005KT\n",
                text(list, 0, R.id.WeatherIndication_ListItem_TAF_TextvIew));
        assertEquals("EDDM", text(list, 1, R.id.WeatherIndication_ListItem_ICAO_Label));
        assertEquals("Metar:\n\nEDDM " + fresh + " 06005KT 0500 FG VV002 08/08 Q1020\n\n\n",
                text(list, 1, R.id.WeatherIndication_ListItem_METAR_TextvIew));
        // EDDM has no TAF, so only the heading and blank lines are shown.
        assertEquals("TAF:\n\n\n", text(list, 1, R.id.WeatherIndication_ListItem_TAF_TextvIew));
        // The fog METAR gets at least one colour span, with highlighting in its starting state.
        assertTrue(colours(list, 1, R.id.WeatherIndication_ListItem_METAR_TextvIew) > 0);
    }

    @Test
    public void input_anySeparatorRunPartsTheCodes_emptyOrOfflineIsRefused() {
        Weather_MainPage input = open();
        // Double and triple blanks, and a semicolon with or without blanks around it, must each
        // split the input into exactly two codes.
        for (String codes : new String[]{"EDDF  EDDM", "EDDF   EDDM", "EDDF;EDDM", "EDDF ; EDDM"}) {
            StandInServer.clear();
            ListView list = fetch(input, codes).findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
            assertTrue(codes, StandInServer.requests().get(0).contains("ids=EDDF%2CEDDM&"));
            assertEquals(codes, 2, list.getAdapter().getCount());
        }

        StandInServer.clear();
        ((EditText) input.findViewById(R.id.Weather_MainPage_ApEingabe_EditText)).setText("");
        click(input, R.id.Weather_MainPage_GetWeahter_Button);
        assertEquals("You must enter at least one airport", message());
        ConnectivityManager cm = (ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the page must refuse before it starts a request or a page.
        shadowOf(cm).setActiveNetworkInfo(null);
        ((EditText) input.findViewById(R.id.Weather_MainPage_ApEingabe_EditText)).setText("EDDF");
        click(input, R.id.Weather_MainPage_GetWeahter_Button);
        assertEquals("You need an online connection", message());
        assertNull(shadowOf(input).getNextStartedActivity());
        assertTrue(StandInServer.requests().isEmpty());
    }

    @Test
    public void input_blanksAroundTheCodesAreDropped_blanksOrSeparatorsAloneAreRefused() {
        Weather_MainPage input = open();
        ListView list = fetch(input, " eddf, eddm ").findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
        // "?ids=EDDF" right after the question mark shows that the leading blank was dropped
        // rather than encoded.
        assertTrue(StandInServer.requests().get(0).contains("?ids=EDDF%2CEDDM&"));
        assertEquals("EDDF", text(list, 0, R.id.WeatherIndication_ListItem_ICAO_Label));

        for (String empty : new String[]{"   ", ";"}) {
            // The dialog from the previous pass is reset so that it is not the one that gets
            // checked.
            ShadowDialog.reset();
            ((EditText) input.findViewById(R.id.Weather_MainPage_ApEingabe_EditText)).setText(empty);
            click(input, R.id.Weather_MainPage_GetWeahter_Button);
            assertEquals(empty, "You must enter at least one airport", message());
        }
    }

    @Test
    public void setting_switchesMetarAndTafHighlighting_keptAcrossStarts_andBackCloses() {
        Weather_Indication page = fetch(open(), "EDDM");
        ListView list = page.findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
        assertTrue(colours(list, 0, R.id.WeatherIndication_ListItem_METAR_TextvIew) > 0);
        // Picking Metar in the settings dialog and confirming with OK turns METAR highlighting
        // off.
        click(page, R.id.Weather_IndicationPage_Setting_Button);
        pick("Metar");
        press("OK");
        assertEquals(0, colours(list, 0, R.id.WeatherIndication_ListItem_METAR_TextvIew));

        // A new page built without an intent still shows the EDDM row with no colour, so both the
        // last result and the setting are kept.
        Weather_Indication again = Robolectric.buildActivity(Weather_Indication.class).setup().get();
        list = again.findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
        assertEquals(0, colours(list, 0, R.id.WeatherIndication_ListItem_METAR_TextvIew));
        click(again, R.id.Weather_IndicationPage_Setting_Button);
        // Metar is picked again to switch it back on, and TAF to switch it off.
        pick("Metar");
        pick("TAF");
        press("OK");
        assertTrue(colours(list, 0, R.id.WeatherIndication_ListItem_METAR_TextvIew) > 0);
        assertEquals(0, colours(list, 0, R.id.WeatherIndication_ListItem_TAF_TextvIew));
        // The TAF setting is stored as false under TAFHightLight in the WeatherIndicationPage
        // preferences.
        assertFalse(again.getSharedPreferences("WeatherIndicationPage", 0).getBoolean("TAFHightLight", true));

        click(again, R.id.Weather_IndicationPage_Back_Button);
        assertTrue(again.isFinishing());
    }

    @Test
    public void aviationWeatherApp_notInstalled_offersTheMarket_avStartMakesTheMenuTryIt_untilReset() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Weather_Button);
        Weather_MainPage input = follow(main, Weather_MainPage.class);
        // With activity checks on, the weather app cannot be started, so the page shows the
        // not-installed dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(input, R.id.Weather_MainPage_AVStart_Button);
        assertEquals("Aviation Weather with Decoder is not installed", message());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        press("Go to Market");
        Intent store = shadowOf(input).getNextStartedActivity();
        // Go to Market opens the store page of the weather app.
        assertEquals("market://details?id=europe.de.ftdevelop.aviation.weather", store.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(input, R.id.Weather_MainPage_CheckBox);
        // The page is stopped before a new one is built, and the new page shows the box still
        // checked.
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(input);
        Weather_MainPage reopened = Robolectric.buildActivity(Weather_MainPage.class).setup().get();
        assertTrue(((CheckBox) reopened.findViewById(R.id.Weather_MainPage_CheckBox)).isChecked());
        // With the box saved, the main page's weather button now tries the weather app directly,
        // shows the same dialog and starts no activity.
        click(main, R.id.ToolKnife_MainPage_Weather_Button);
        assertTrue(dialog().isShowing());
        assertEquals("Aviation Weather with Decoder is not installed", message());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Menu item 300 on the main page clears that choice, so the button opens the weather input
        // page again.
        shadowOf(main).clickMenuItem(300);
        click(main, R.id.ToolKnife_MainPage_Weather_Button);
        follow(main, Weather_MainPage.class);
    }

    private static Weather_MainPage open() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Weather_Button);
        return follow(main, Weather_MainPage.class);
    }

    /** Types the codes, gets the weather, waits for the task thread and the page, and opens the result. */
    private static Weather_Indication fetch(Weather_MainPage input, String codes) {
        ((EditText) input.findViewById(R.id.Weather_MainPage_ApEingabe_EditText)).setText(codes);
        click(input, R.id.Weather_MainPage_GetWeahter_Button);
        // The wait is up to 10 seconds of wall time, because the fetch runs on its own thread;
        // idle between polls lets results posted to the main looper run.
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(input).peekNextStartedActivity() == null) {
            if (System.currentTimeMillis() > end) fail("no weather for " + codes);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being ignored.
                throw new AssertionError(e);
            }
            idle();
        }
        return follow(input, Weather_Indication.class);
    }

    private static TextView view(ListView list, int row, int id) {
        // Each call builds the row afresh through getView with no view to reuse, so it reflects
        // the current highlight settings.
        return list.getAdapter().getView(row, null, list).findViewById(id);
    }

    private static String text(ListView list, int row, int id) {
        return view(list, row, id).getText().toString();
    }

    private static int colours(ListView list, int row, int id) {
        CharSequence text = view(list, row, id).getText();
        // Only ForegroundColorSpan instances are counted; plain text that is not Spanned counts as
        // 0.
        return text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class).length : 0;
    }
}
