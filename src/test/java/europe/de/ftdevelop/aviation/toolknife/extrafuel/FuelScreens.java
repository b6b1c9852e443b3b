package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;

import android.app.Activity;

import androidx.test.platform.app.InstrumentationRegistry;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;

/** Opens the fuel tools as the user does (main menu, Extra Fuel button, picker) and works their fields. */
final class FuelScreens {

    private FuelScreens() {
    }

    static <T extends Activity> T open(String item, Class<T> type) {
        ToolMainPage main = start();
        click(main, R.id.ToolKnife_MainPage_ExtraFuel_Button);
        pick(item);
        return follow(main, type);
    }

    /** The screen goes to the background (onStop), e.g. when the user leaves it. */
    static void leave(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
    }
}
