/*
 * Checks the main page in Robolectric: what a first start creates, the options menu items, the
 * buttons that need a separate app, and the screen each other button opens. Each test clears state
 * and starts a fresh main page. A screen is identified by the class of the next started intent,
 * and choices behind a button are made with pick or type on the dialog it shows.
 */
package europe.de.ftdevelop.aviation.toolknife;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import europe.de.ftdevelop.aviation.flighttimecalc.FlightTime_MainPage;
import europe.de.ftdevelop.aviation.toolknife.Abbreviation.Abbreviation_SearchPage;
import europe.de.ftdevelop.aviation.toolknife.Charts.ChartsIndication;
import europe.de.ftdevelop.aviation.toolknife.Converter.Converter_MainPage;
import europe.de.ftdevelop.aviation.toolknife.MetCalculator.MetCalculator_MainPage;
import europe.de.ftdevelop.aviation.toolknife.Notam.Notam_SettingPage;
import europe.de.ftdevelop.aviation.toolknife.Registration.AC_Registration;
import europe.de.ftdevelop.aviation.toolknife.Volmet.HFVolmet;
import europe.de.ftdevelop.aviation.toolknife.Volmet.VolmetMain;
import europe.de.ftdevelop.aviation.toolknife.crosswind.CrossWind_Mainpage;
import europe.de.ftdevelop.aviation.toolknife.extrafuel.ExtraFuel_MainPage;
import europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelConverter_MainPage;
import europe.de.ftdevelop.aviation.toolknife.extrafuel.UpLift_FuelingPage;
import europe.de.ftdevelop.aviation.toolknife.extrafuel.Uplift_LimitationPage;
import europe.de.ftdevelop.aviation.toolknife.weather.Weather_MainPage;

@RunWith(RobolectricTestRunner.class)
public class ToolMainPageTest {

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void firstStart_showsTitle_createsRouteDb_andMarksUpdatesDone() {
        ToolMainPage main = start();
        assertEquals("Aviation Tools 4.33", main.getTitle().toString());
        // A first start creates the route database in the app's data folder and marks update 61 as
        // done, and no update dialog is shown.
        assertTrue(new File(DATA + "databases/routing.db").isFile());
        assertTrue(main.getSharedPreferences("Update", 0).getBoolean("61", false));
        assertNull(ShadowDialog.getLatestDialog());
        // The route button is hidden after a first start.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.ToolKnife_MainPage_Route_Button).getVisibility());
    }

    @Test
    public void resetUpdate_showsEachPendingNoteOnTheNextStart() {
        ToolMainPage main = start();
        // Menu item 400 asks for an update number, and each value is typed in turn.
        for (String nr : new String[]{"-61", "-60", "5"}) {
            shadowOf(main).clickMenuItem(400);
            type(nr);
        }
        int before = ShadowDialog.getShownDialogs().size();
        start();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Two more dialogs show on the next start, the 4.32 note before the 4.33 note.
        assertEquals(before + 2, shown.size());
        assertEquals("Update 4.32", shadowOf(shown.get(before)).getTitle().toString());
        assertEquals("Update 4.33", shadowOf(shown.get(before + 1)).getTitle().toString());
    }

    @Test
    public void routeStorage_asksForTheKey_andRefusesAWrongOne() {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_Options_Button);
        shadowOf(main).clickMenuItem(200);
        // Menu item 200 after the options button offers to unlock; the key 1234 is refused.
        press("Unlock it");
        type("1234");
        assertEquals("Unlock was not correct", toast());
        // A refused key leaves RouteOpen false.
        assertFalse(main.getSharedPreferences(ToolMainPage.Datei_MainPreference, 0).getBoolean("RouteOpen", false));
    }

    @Test
    public void resetAvStart_andAppInfo() {
        ToolMainPage main = start();
        Weather_MainPage.setAVStart(main, true);
        // Menu item 300 clears the start flag set just before, and 500 shows the version.
        shadowOf(main).clickMenuItem(300);
        assertFalse(Weather_MainPage.getAVStart(main));
        shadowOf(main).clickMenuItem(500);
        assertEquals("Version 4.33", message());
    }

    @Test
    public void separateApps_notInstalled_offerTheStore() {
        ToolMainPage main = start();
        // checkActivities(true) makes startActivity fail for intents that nothing resolves, which
        // is how an app that is not installed appears here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.ToolKnife_MainPage_SnowtamDecoder_Button);
        assertTrue(message().startsWith("The Snowtam Decoder is not installed."));
        // Turned off again so that the store intent, which nothing resolves either, is still
        // started and recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        press("Go to Market");
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=europe.de.ftdevelop.aviation.snowtamdecoder", store.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(main, R.id.ToolKnife_MainPage_ColdWeatherCorrect_Button);
        assertTrue(message().startsWith("Cold Temperature Correction is not installed."));
    }

    @Test
    public void everyOtherButton_opensItsScreen() {
        ToolMainPage main = start();
        // Buttons that open their screen at once, each paired with the class it starts.
        Object[][] direct = {
                {R.id.ToolKnife_MainPage_Crosswind_Button, CrossWind_Mainpage.class},
                {R.id.ToolKnife_MainPage_MetCalc_Button, MetCalculator_MainPage.class},
                {R.id.ToolKnife_MainPage_Converter_Button, Converter_MainPage.class},
                {R.id.ToolKnife_MainPage_AirportFinder_Button, AirportFinder.class},
                {R.id.ToolKnife_MainPage_Notam_Button, Notam_SettingPage.class},
                {R.id.ToolKnife_MainPage_Weather_Button, Weather_MainPage.class},
                {R.id.ToolKnife_MainPage_Abbreviation_Button, Abbreviation_SearchPage.class},
                {R.id.ToolKnife_MainPage_Registration_Button, AC_Registration.class},
        };
        for (Object[] button : direct) {
            click(main, (Integer) button[0]);
            assertEquals(((Class<?>) button[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        click(main, R.id.ToolKnife_MainPage_FlightTimeCalc_Button);
        Intent flightTime = shadowOf(main).getNextStartedActivity();
        // The flight time intent is resolved through the package manager rather than read from its
        // component.
        assertEquals(FlightTime_MainPage.class.getName(),
                main.getPackageManager().resolveActivity(flightTime, 0).activityInfo.name);

        String[][] pickers = {
                {"Extra Fuel", ExtraFuel_MainPage.class.getName()},
                {"Fuel Conversion", FuelConverter_MainPage.class.getName()},
                {"Limitation", Uplift_LimitationPage.class.getName()},
                {"Remaining", UpLift_FuelingPage.class.getName()},
        };
        // The fuel button shows a list, and each choice starts its own screen.
        for (String[] entry : pickers) {
            click(main, R.id.ToolKnife_MainPage_ExtraFuel_Button);
            pick(entry[0]);
            assertEquals(entry[1], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        click(main, R.id.ToolKnife_MainPage_Volmet_Button);
        pick("Europe / North Africa Volmet");
        assertEquals(VolmetMain.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        click(main, R.id.ToolKnife_MainPage_Volmet_Button);
        pick("HF Volmet");
        assertEquals(HFVolmet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        click(main, R.id.ToolKnife_MainPage_FAACharts_Button);
        // A three-letter code reaches the charts screen with K in front.
        type("JFK");
        Intent charts = shadowOf(main).getNextStartedActivity();
        assertEquals(ChartsIndication.class.getName(), charts.getComponent().getClassName());
        assertEquals("KJFK", charts.getStringExtra("Airport"));
    }
}
