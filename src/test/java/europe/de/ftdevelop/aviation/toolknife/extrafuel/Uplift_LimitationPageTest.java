/*
 * Tests the limitation page. From dry operating weight, the zero fuel, takeoff and landing weight
 * limits, trip fuel and taxi fuel, it computes either the maximum payload for a given block fuel
 * or the maximum block fuel for a given payload, and names the limit that applies. It also covers
 * aircraft data saved by registration (save, load, delete, overwrite after confirmation) and which
 * values survive leaving the screen. Further tests cover the block fuel and payload warnings and
 * the menu items for support mail, buttons and highlighting. openWithAircraft enters one example
 * shared by most tests.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static europe.de.ftdevelop.aviation.toolknife.R.id.*;
import static europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.R;

@RunWith(RobolectricTestRunner.class)
public class Uplift_LimitationPageTest {

    @Before
    public void setUp() {
        clean();
    }

    /** Opens the page and enters the aircraft and the trip of the worked example. */
    private static Uplift_LimitationPage openWithAircraft() {
        Uplift_LimitationPage page = open("Limitation", Uplift_LimitationPage.class);
        set(page, UpLift_Limitation_DOW_Edit, "42000");
        set(page, UpLift_Limitation_MZFW_Edit, "62500");
        set(page, UpLift_Limitation_MTOW_Edit, "78000");
        set(page, UpLift_Limitation_MLW_Edit, "66000");
        set(page, UpLift_Limitation_TripFuel_Edit, "5000");
        set(page, UpLift_Limitation_Taxi_Edit, "200");
        return page;
    }

    private static int color(Uplift_LimitationPage page, int id) {
        return ((TextView) page.findViewById(id)).getCurrentTextColor();
    }

    private static int visibility(Uplift_LimitationPage page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void maxPayload_maxBlockFuel_saveLoadDeleteAircraft_andKeptValues() {
        Uplift_LimitationPage page = openWithAircraft();
        set(page, UpLift_Limitation_BlockFuel_Edit, "8000");
        // Payload limits with block fuel 8000: MZFW gives 62500 − 42000 = 20500. MTOW gives 78000
        // − 7800 takeoff fuel − 42000 = 28200. MLW gives 66000 − 2800 landing fuel − 42000 =
        // 21200. The smallest, 20500, applies, so zero fuel weight is limiting and its field turns
        // red.
        assertEquals("20500", text(page, UpLift_Limitation_PayLoad_Edit));
        assertEquals("You are  Zero Fuel Weight limited", text(page, UpLift_Limitation_LimitedView));
        assertEquals(page.getColor(R.color.red), color(page, UpLift_Limitation_MZFW_Edit));
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_PayLoad_TextView));

        set(page, UpLift_Limitation_PayLoad_Edit, "18000");
        // In reverse, payload 18000 gives a zero fuel weight of 60000. MTOW allows 18000 takeoff
        // fuel, that is block 18200. MLW allows 6000 landing fuel, + 5000 trip + 200 taxi = 11200.
        // 11200 is lower, so landing weight is limiting.
        assertEquals("11200", text(page, UpLift_Limitation_BlockFuel_Edit));
        assertEquals("You are  Landing Weight limited", text(page, UpLift_Limitation_LimitedView));
        assertEquals(page.getColor(R.color.red), color(page, UpLift_Limitation_MLW_Edit));
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Limitation_MZFW_Edit));
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_BlockFuel_TextView));
        // Only the label of the computed value is shown.
        assertEquals(View.INVISIBLE, visibility(page, UpLift_Limitation_PayLoad_TextView));

        // Menu 200 saves the current values under a typed registration. Menu 300 loads a picked
        // registration, restoring 42000 over the edited 43000.
        shadowOf(page).clickMenuItem(200);
        type("D-ABCD");
        set(page, UpLift_Limitation_DOW_Edit, "43000");
        shadowOf(page).clickMenuItem(300);
        pick("D-ABCD");
        assertEquals("42000", text(page, UpLift_Limitation_DOW_Edit));
        assertEquals("Data valid for: D-ABCD", text(page, UpLift_Limitation_ACDataView));

        leave(page);
        page = open("Limitation", Uplift_LimitationPage.class);
        assertEquals("42000", text(page, UpLift_Limitation_DOW_Edit));
        // After leaving and reopening, DOW and taxi fuel come back, but trip fuel does not.
        assertEquals("200", text(page, UpLift_Limitation_Taxi_Edit));
        assertEquals("", text(page, UpLift_Limitation_TripFuel_Edit));
        assertEquals("Data valid for: D-ABCD", text(page, UpLift_Limitation_ACDataView));

        // Menu 400 deletes a picked registration after Yes, and the load list is then empty.
        shadowOf(page).clickMenuItem(400);
        pick("D-ABCD");
        press("Yes");
        assertEquals("Entry was deleted", toast());
        shadowOf(page).clickMenuItem(300);
        assertEquals(0, dialog().getListView().getAdapter().getCount());
    }

    @Test
    public void limitingWeight_andTheBlockAndPayloadWarnings() {
        Uplift_LimitationPage page = openWithAircraft();
        set(page, UpLift_Limitation_BlockFuel_Edit, "8000");
        set(page, UpLift_Limitation_MTOW_Edit, "60000");
        // With MTOW 60000: 60000 − 7800 − 42000 = 10200, which is below the other limits.
        assertEquals("10200", text(page, UpLift_Limitation_PayLoad_Edit));
        assertEquals("You are  TakeOff Weight limited", text(page, UpLift_Limitation_LimitedView));
        assertEquals(page.getColor(R.color.red), color(page, UpLift_Limitation_MTOW_Edit));

        set(page, UpLift_Limitation_MTOW_Edit, "78000");
        set(page, UpLift_Limitation_MLW_Edit, "60000");
        // With MLW 60000: 60000 − 2800 − 42000 = 15200.
        assertEquals("15200", text(page, UpLift_Limitation_PayLoad_Edit));
        assertEquals("You are  Landing Weight limited", text(page, UpLift_Limitation_LimitedView));

        set(page, UpLift_Limitation_MLW_Edit, "66000");
        set(page, UpLift_Limitation_MaxBlock_Edit, "7000");
        // A max block of 7000 caps the 8000 entered. With 7000 the landing fuel is 1800, so MLW
        // would allow 22200 and MTOW 29200, leaving zero fuel weight limiting.
        assertEquals("Block Fuel is more than Max Cap. Values are calculated with 7000", text(page, UpLift_Limitation_BlockMaxInfo_View));
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_BlockMaxInfo_View));
        assertEquals("You are  Zero Fuel Weight limited", text(page, UpLift_Limitation_LimitedView));
        assertEquals(View.GONE, visibility(page, UpLift_Limitation_BlockMinInfo_View));

        set(page, UpLift_Limitation_MaxBlock_Edit, "");
        set(page, UpLift_Limitation_BlockFuel_Edit, "5100");
        // Block 5100 is below 5000 trip + 200 taxi, so the minimum warning shows and the maximum
        // warning is hidden.
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_BlockMinInfo_View));
        assertEquals("Block Fuel is less than Trip Fuel plus Taxi Fuel", text(page, UpLift_Limitation_BlockMinInfo_View));
        assertEquals(View.GONE, visibility(page, UpLift_Limitation_BlockMaxInfo_View));

        set(page, UpLift_Limitation_PayLoad_Edit, "25000");
        // Payload 25000 exceeds the maximum of 20500 and is replaced by it. Zero fuel weight 62500
        // then leaves 3500 landing fuel, and 3500 + 5200 = 8700 block.
        assertEquals("Payload is greater than Max Payload. Values calculated with 20500", text(page, UpLift_Limitation_PayloadMaxInfo_View));
        assertEquals("8700", text(page, UpLift_Limitation_BlockFuel_Edit));
        assertEquals(View.GONE, visibility(page, UpLift_Limitation_BlockMinInfo_View));
        set(page, UpLift_Limitation_MaxBlock_Edit, "8000");
        // A max block of 8000 then caps the computed block fuel.
        assertEquals("8000", text(page, UpLift_Limitation_BlockFuel_Edit));
    }

    @Test
    public void savingAircraft_intoADatabaseFileWithoutItsTable() throws Exception {
        Uplift_LimitationPage page = openWithAircraft();
        // An empty aircraftvalues.db is created under DATA before the first save, so saving must
        // work in an existing file that has no table.
        new File(DATA + "databases").mkdirs();
        new File(DATA + "databases/aircraftvalues.db").createNewFile();
        shadowOf(page).clickMenuItem(200);
        type("D-ABCD");
        shadowOf(page).clickMenuItem(300);
        pick("D-ABCD");
        assertEquals("Data valid for: D-ABCD", text(page, UpLift_Limitation_ACDataView));
    }

    @Test
    public void savingAnExistingRegistration_overwritesOnlyAfterYes() {
        Uplift_LimitationPage page = openWithAircraft();
        shadowOf(page).clickMenuItem(200);
        type("D-ABCD");
        set(page, UpLift_Limitation_DOW_Edit, "43000");
        shadowOf(page).clickMenuItem(200);
        // Registrations match regardless of case, so 'd-abcd' triggers the overwrite question. No
        // keeps the stored 42000.
        type("d-abcd");
        assertEquals("The registration exits already. Do you want to overwrite it?", message());
        press("No");
        shadowOf(page).clickMenuItem(300);
        pick("D-ABCD");
        assertEquals("42000", text(page, UpLift_Limitation_DOW_Edit));

        set(page, UpLift_Limitation_DOW_Edit, "43000");
        shadowOf(page).clickMenuItem(200);
        type("d-abcd");
        press("Yes");
        shadowOf(page).clickMenuItem(300);
        // Yes replaces the entry instead of adding one, and the entry is then listed under the new
        // spelling.
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        pick("d-abcd");
        assertEquals("43000", text(page, UpLift_Limitation_DOW_Edit));
    }

    @Test
    public void supportMail_showButtons_andHighlightText() {
        Uplift_LimitationPage page = openWithAircraft();
        // Menu 600 starts a SENDTO mail intent with the page's subject.
        shadowOf(page).clickMenuItem(600);
        Intent mail = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("Aviation Uplift/Fueling", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Menu 510 shows the button bar, whose save and load buttons lead to the same save and
        // load dialogs as menus 200 and 300. The load button then shows the loaded registration,
        // and the separate registration text is hidden.
        shadowOf(page).clickMenuItem(510);
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_Botton_Layout));
        click(page, UpLift_Limitation_ACSave_Button);
        type("D-EFGH");
        click(page, UpLift_Limitation_ACLoad_Button);
        pick("D-EFGH");
        assertEquals("D-EFGH", text(page, UpLift_Limitation_ACLoad_Button));
        assertEquals(View.GONE, visibility(page, UpLift_Limitation_ACDataView));

        set(page, UpLift_Limitation_PayLoad_Edit, "18000");
        // The computed block fuel is green until menu 520 turns highlighting off, which resets
        // both fields to black.
        assertEquals(page.getColor(R.color.green), color(page, UpLift_Limitation_BlockFuel_Edit));
        shadowOf(page).clickMenuItem(520);
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Limitation_PayLoad_Edit));
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Limitation_BlockFuel_Edit));

        // Reopening keeps the button bar visible and highlighting off, so the computed payload
        // stays black.
        page = open("Limitation", Uplift_LimitationPage.class);
        assertEquals(View.VISIBLE, visibility(page, UpLift_Limitation_Botton_Layout));
        set(page, UpLift_Limitation_BlockFuel_Edit, "8000");
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Limitation_PayLoad_Edit));
    }
}
