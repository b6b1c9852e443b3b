/*
 * Checks the fuel converter: an amount in a mass or volume unit is converted, using the specific
 * weight, into units of the other kind. Results refresh when a unit spinner changes, and the
 * specific weight survives leaving the screen.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static europe.de.ftdevelop.aviation.toolknife.R.id.*;
import static europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelScreens.*;
import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FuelConverter_MainPageTest {

    @Before
    public void setUp() {
        clean();
    }

    @Test
    public void massToVolume_andBack_withTheKeptSpecificWeight() {
        FuelConverter_MainPage page = open("Fuel Conversion", FuelConverter_MainPage.class);
        assertEquals("0.8", text(page, FuelConverter_SpezWeight_EditText));
        set(page, FuelConverter_Menge_EditText, "1000");
        click(page, FuelConverter_Calc_Button);
        assertEquals("1000 Kilogramm is equal to\n", text(page, FuelConverter_ResultHeader_TextView));
        // 1000 kg at 0.8 kg/L = 1250 L. 1250 / 3.785 = 330.25 US gallons, and 1250 / 4.546 =
        // 274.96 imperial gallons.
        assertEquals("Liter: 1250\n\nGallon: 330.25\n\nimp Gallon: 274.96", text(page, FuelConverter_ResultText_TextView));

        select(page, FuelConverter_UnitMass_Spinner, 1);
        // Unit index 1 is pounds: 1000 lb ≈ 453.6 kg, and 453.6 / 0.8 = 567 L.
        assertEquals("Liter: 567\n\nGallon: 149.8\n\nimp Gallon: 124.72", text(page, FuelConverter_ResultText_TextView));

        select(page, FuelConverter_UnitMass_Spinner, 3);
        assertEquals("1000 Gallon is equal to\n", text(page, FuelConverter_ResultHeader_TextView));
        // Index 3 is a volume unit, so the output switches to masses: 1000 gal ≈ 3785 L, × 0.8 =
        // 3028 kg.
        assertEquals("Kilogramm: 3028\n\nPound: 6675.49", text(page, FuelConverter_ResultText_TextView));

        set(page, FuelConverter_SpezWeight_EditText, "1.76");
        select(page, FuelConverter_UnitSpez_Spinner, 1);
        select(page, FuelConverter_UnitMass_Spinner, 2);
        // With specific weight 1.76 in the second density unit, 1000 of unit index 2 gives 1760
        // lb, about 798.34 kg.
        assertEquals("Kilogramm: 798.34\n\nPound: 1760", text(page, FuelConverter_ResultText_TextView));

        leave(page);
        page = open("Fuel Conversion", FuelConverter_MainPage.class);
        assertEquals("1.76", text(page, FuelConverter_SpezWeight_EditText));
    }
}
