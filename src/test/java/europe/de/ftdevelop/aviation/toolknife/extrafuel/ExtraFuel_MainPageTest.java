/*
 * Tests the extra fuel calculator: minimum and planned takeoff fuel plus a fuel flow give extra
 * fuel, extra time and endurance as hours:minutes. It also checks the warning for planned fuel
 * below the minimum and that only the fuel flow survives leaving the screen. It further checks
 * that the clear menu item empties inputs and results, and how entries are scaled to thousands.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static europe.de.ftdevelop.aviation.toolknife.R.id.*;
import static europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtraFuel_MainPageTest {

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void extraFuelAndTimes_warning_clear_andTheKeptFuelFlow() {
        ExtraFuel_MainPage page = open("Extra Fuel", ExtraFuel_MainPage.class);
        set(page, ExtraFuel_MinFuel_Edit, "5000");
        set(page, ExtraFuel_PlanedFuel_Edit, "7500");
        set(page, ExtraFuel_FuelFlow_Edit, "2000");
        click(page, ExtraFuel_Calc_Button);
        // 7500 − 5000 = 2500 extra fuel. 2500 / 2000 per hour = 1.25 h = 1:15. Endurance is 7500 /
        // 2000 = 3.75 h = 3:45.
        assertEquals("2500", text(page, ExtraFuel_ResultExtraFuel_TextView));
        assertEquals("1:15 Hours", text(page, ExtraFuel_ResultExtraTime_TextView));
        assertEquals("3:45 Hours", text(page, ExtraFuel_ResultEndurance_TextView));
        set(page, ExtraFuel_PlanedFuel_Edit, "7200");
        click(page, ExtraFuel_Calc_Button);
        // 2200 / 2000 = 1.1 h, shown as 1:06. 7200 / 2000 = 3.6 h, shown as 3:36.
        assertEquals("1:06 Hours", text(page, ExtraFuel_ResultExtraTime_TextView));
        assertEquals("3:36 Hours", text(page, ExtraFuel_ResultEndurance_TextView));

        set(page, ExtraFuel_PlanedFuel_Edit, "4000");
        click(page, ExtraFuel_Calc_Button);
        assertEquals("Takeoff Fuel is less than min. required", message());

        // After onStop and a fresh open, only the fuel flow is restored. The minimum fuel comes
        // back empty.
        leave(page);
        page = open("Extra Fuel", ExtraFuel_MainPage.class);
        assertEquals("2000", text(page, ExtraFuel_FuelFlow_Edit));
        assertEquals("", text(page, ExtraFuel_MinFuel_Edit));

        set(page, ExtraFuel_MinFuel_Edit, "5000");
        set(page, ExtraFuel_PlanedFuel_Edit, "7500");
        click(page, ExtraFuel_Calc_Button);
        assertEquals("1:15 Hours", text(page, ExtraFuel_ResultExtraTime_TextView));
        // Menu item 200 clears every input and result field.
        shadowOf(page).clickMenuItem(200);
        for (int id : new int[]{ExtraFuel_MinFuel_Edit, ExtraFuel_PlanedFuel_Edit, ExtraFuel_FuelFlow_Edit,
                ExtraFuel_ResultExtraFuel_TextView, ExtraFuel_ResultExtraTime_TextView})
            assertEquals("", text(page, id));

        set(page, ExtraFuel_FuelFlow_Edit, "2.55");
        // 2.55 is the value kept on leaving. After reopening, calculating turns it into 2550, so
        // (8825 − 5000) / 2550 = 1.5 h = 1:30.
        leave(page);
        page = open("Extra Fuel", ExtraFuel_MainPage.class);
        set(page, ExtraFuel_MinFuel_Edit, "5000");
        set(page, ExtraFuel_PlanedFuel_Edit, "8825");
        click(page, ExtraFuel_Calc_Button);
        assertEquals("2550", text(page, ExtraFuel_FuelFlow_Edit));
        assertEquals("1:30 Hours", text(page, ExtraFuel_ResultExtraTime_TextView));
    }

    @Test
    public void inputs_withAPointAreThousands_smallWholeNumbersTooAndTheRestAsTyped() {
        ExtraFuel_MainPage page = open("Extra Fuel", ExtraFuel_MainPage.class);
        set(page, ExtraFuel_MinFuel_Edit, "249");
        set(page, ExtraFuel_PlanedFuel_Edit, "250");
        set(page, ExtraFuel_FuelFlow_Edit, "99");
        click(page, ExtraFuel_Calc_Button);
        // Small whole numbers are taken as thousands: 249 and 99 are multiplied by 1000, while 250
        // and 100 stay as typed.
        assertEquals("249000", text(page, ExtraFuel_MinFuel_Edit));
        assertEquals("250", text(page, ExtraFuel_PlanedFuel_Edit));
        assertEquals("99000", text(page, ExtraFuel_FuelFlow_Edit));

        set(page, ExtraFuel_MinFuel_Edit, "2.5");
        set(page, ExtraFuel_PlanedFuel_Edit, "6.25");
        set(page, ExtraFuel_FuelFlow_Edit, "100");
        click(page, ExtraFuel_Calc_Button);
        // A point marks thousands: 2.5 becomes 2500 and 6.25 becomes 6250. Extra fuel is 6250 −
        // 2500 = 3750.
        assertEquals("2500", text(page, ExtraFuel_MinFuel_Edit));
        assertEquals("6250", text(page, ExtraFuel_PlanedFuel_Edit));
        assertEquals("100", text(page, ExtraFuel_FuelFlow_Edit));
        assertEquals("3750", text(page, ExtraFuel_ResultExtraFuel_TextView));

        set(page, ExtraFuel_MinFuel_Edit, "abc");
        click(page, ExtraFuel_Calc_Button);
        // Unparseable input becomes 0, so the extra fuel is the whole 6250.
        assertEquals("0", text(page, ExtraFuel_MinFuel_Edit));
        assertEquals("6250", text(page, ExtraFuel_ResultExtraFuel_TextView));
    }
}
