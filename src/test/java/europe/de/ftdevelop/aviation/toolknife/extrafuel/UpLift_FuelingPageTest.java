/*
 * Tests the uplift screen, which links block fuel and uplift volume both ways. Remaining fuel, APU
 * burn and density turn a block fuel into the litres or gallons to uplift, and an uplift entered
 * instead gives the block fuel. The computed field is highlighted green until a menu item turns
 * highlighting off. The tests also check which inputs survive leaving the screen, that editing
 * fields in changing order keeps results right, and the switch from kg/litre to pound/gallon.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static europe.de.ftdevelop.aviation.toolknife.R.id.*;
import static europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelScreens.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.Menu;
import android.view.Window;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import europe.de.ftdevelop.aviation.toolknife.R;

@RunWith(RobolectricTestRunner.class)
public class UpLift_FuelingPageTest {

    @Before
    public void setUp() {
        clean();
    }

    private static int color(UpLift_FuelingPage page, int id) {
        return ((EditText) page.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void upliftFromBlockFuel_blockFuelFromUplift_clearAll_highlight_andKeptValues() {
        UpLift_FuelingPage page = open("Remaining", UpLift_FuelingPage.class);
        set(page, UpLift_Fueling_Remaing_Edit, "2000");
        set(page, UpLift_Fueling_APU_Edit, "100");
        set(page, UpLift_Fueling_Density_edit, "0.8");
        set(page, UpLift_Fueling_BlockFuel_Edit, "10000");
        // (10000 − 2000 + 100) / 0.8 = 10125 L, and 10125 L ≈ 2674.7 US gallons.
        assertEquals("10125", text(page, UpLift_Fueling_ResultValue_Edit));
        assertEquals("Liter", text(page, UpLift_Fueling_ResultUnit_TextView));
        assertEquals("2674.7 Gallon", text(page, UpLift_Fueling_OtherResult_TextView));
        assertEquals(page.getColor(R.color.green), color(page, UpLift_Fueling_ResultValue_Edit));

        set(page, UpLift_Fueling_ResultValue_Edit, "5000");
        // In the reverse direction, 5000 L × 0.8 = 4000 kg, + 2000 remaining − 100 APU = 5900
        // block fuel.
        assertEquals("5900", text(page, UpLift_Fueling_BlockFuel_Edit));
        assertEquals("1320.9 Gallon", text(page, UpLift_Fueling_OtherResult_TextView));
        assertEquals(page.getColor(R.color.green), color(page, UpLift_Fueling_BlockFuel_Edit));

        Menu menu = shadowOf(page).getOptionsMenu();
        // The options menu is prepared explicitly so its item count can be checked. Only the
        // highlight switch is offered.
        page.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        assertEquals(1, menu.size());
        shadowOf(page).clickMenuItem(810);
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Fueling_BlockFuel_Edit));
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Fueling_ResultValue_Edit));

        // Leaving first saves the inputs, so Clear All only empties the screen. On reopening, APU
        // and density return but remaining fuel does not.
        leave(page);
        click(page, UpLift_Fueling_ClearAll_Button);
        for (int id : new int[]{UpLift_Fueling_BlockFuel_Edit, UpLift_Fueling_Remaing_Edit, UpLift_Fueling_APU_Edit, UpLift_Fueling_Density_edit})
            assertEquals("", text(page, id));

        page = open("Remaining", UpLift_FuelingPage.class);
        assertEquals("100", text(page, UpLift_Fueling_APU_Edit));
        assertEquals("0.8", text(page, UpLift_Fueling_Density_edit));
        set(page, UpLift_Fueling_BlockFuel_Edit, "10000");
        // With remaining fuel empty, (10000 + 100) / 0.8 = 12625. The result stays black, so the
        // highlight switch was kept as well.
        assertEquals("12625", text(page, UpLift_Fueling_ResultValue_Edit));
        assertEquals(page.getColor(R.color.black), color(page, UpLift_Fueling_ResultValue_Edit));
    }

    @Test
    public void switchingInputFieldsOften_keepsOneWatcherPerField() {
        UpLift_FuelingPage page = open("Remaining", UpLift_FuelingPage.class);
        set(page, UpLift_Fueling_Density_edit, "0.8");
        set(page, UpLift_Fueling_BlockFuel_Edit, "9000");
        set(page, UpLift_Fueling_Remaing_Edit, "1500");
        set(page, UpLift_Fueling_BlockFuel_Edit, "9400");
        set(page, UpLift_Fueling_APU_Edit, "80");
        set(page, UpLift_Fueling_BlockFuel_Edit, "9600");
        set(page, UpLift_Fueling_ResultValue_Edit, "6000");
        // Each set changes which field drives the calculation. After these switches, the result
        // must still match a single calculation: 6000 × 0.8 + 1500 − 80 = 6220.
        assertEquals("6220", text(page, UpLift_Fueling_BlockFuel_Edit));
        set(page, UpLift_Fueling_Remaing_Edit, "1500");
        set(page, UpLift_Fueling_ResultValue_Edit, "6000");
        set(page, UpLift_Fueling_BlockFuel_Edit, "9600");
        // (9600 − 1500 + 80) / 0.8 = 10225.
        assertEquals("10225", text(page, UpLift_Fueling_ResultValue_Edit));
    }

    @Test
    public void weightUnit_switchesBetweenKgLiterAndPoundGallon() {
        UpLift_FuelingPage page = open("Remaining", UpLift_FuelingPage.class);
        set(page, UpLift_Fueling_Remaing_Edit, "2000");
        set(page, UpLift_Fueling_APU_Edit, "100");
        set(page, UpLift_Fueling_Density_edit, "0.8");
        set(page, UpLift_Fueling_BlockFuel_Edit, "10000");

        select(page, UpLift_Fueling_Weight_Spinner, 1);
        // Index 1 switches to pounds and gallons. Density 0.8 kg/L is shown as 6.68 lb/gal, and
        // (10000 − 2000 + 100) / 6.68 ≈ 1212.6 gallons ≈ 4590 L.
        assertEquals("6.68", text(page, UpLift_Fueling_Density_edit));
        assertEquals("Gallon", text(page, UpLift_Fueling_ResultUnit_TextView));
        assertEquals("1212.6", text(page, UpLift_Fueling_ResultValue_Edit));
        assertEquals("4590 Liter", text(page, UpLift_Fueling_OtherResult_TextView));
        // The density hint changes with the unit as well.
        assertEquals("8.35", ((EditText) page.findViewById(UpLift_Fueling_Density_edit)).getHint().toString());

        select(page, UpLift_Fueling_Weight_Spinner, 0);
        // Switching back restores 0.8 and the original 10125 L.
        assertEquals("0.8", text(page, UpLift_Fueling_Density_edit));
        assertEquals("Liter", text(page, UpLift_Fueling_ResultUnit_TextView));
        assertEquals("10125", text(page, UpLift_Fueling_ResultValue_Edit));
    }
}
