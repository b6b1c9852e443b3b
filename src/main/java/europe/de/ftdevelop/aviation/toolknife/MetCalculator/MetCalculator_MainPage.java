/*
 * Menu screen whose buttons each open another calculator screen, from this package or from the
 * NavCalculator package. Some targets are started by explicit class, others by an action string
 * taken from the target class, which Android resolves to whatever activity declares that action.
 * The NPA button does not start a screen directly; TypeSelector offers two descent modes and
 * starts the matching action. All listeners are wired once in onCreate and keep no state between
 * clicks.
 */
package europe.de.ftdevelop.aviation.toolknife.MetCalculator;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_CP;
import europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_Heading;
import europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_NPA;
import europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_WindCalculator;
import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.SelectionPicker;

public class MetCalculator_MainPage extends Activity {
    /**
     * One reference per menu button, assigned in onCreate and used only to attach a click
     * listener.
     */
    private Button mMinUsableFL = null;
    private Button mDevISA = null;
    private Button mDA_Button = null;
    private Button mWind_Button = null;
    private Button mHeading_Button = null;
    private Button mCourse_Button = null;
    private Button mRelativeHumidity = null;
    private Button mNPA_Button = null;
    private Button mCPPNR_Button = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // initial functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.metcalc_mainpage);

        // Same edge-to-edge handling as in MetCalculator_DensityAltitude, applied to this layout's
        // root only above UPSIDE_DOWN_CAKE.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            LinearLayout rootlayout = findViewById(R.id.MetCalc_MainPage_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(rootlayout, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        ////////////////////////////////////////////////////////////////////////////////////////////
        // Initialisation
        ////////////////////////////////////////////////////////////////////////////////////////////

        mMinUsableFL = (Button) findViewById(R.id.MetCalc_MainPage_MinFL_Button);
        // Explicit intents name the target class directly, so no action needs to be declared for
        // them.
        mMinUsableFL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetCalculator_MainPage.this, MetCalculator_MinUsabelFL.class);
                startActivity(intent);
            }
        });

        mDevISA = (Button) findViewById(R.id.MetCalc_MainPage_DivISA_Button);
        mDevISA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit intent by action; startActivity throws ActivityNotFoundException if no
                // activity declares that action.
                Intent intent = new Intent(MetCalculator_TempISA.ACTION_TEMPISA);
                startActivity(intent);
            }
        });
        mDA_Button = (Button) findViewById(R.id.MetCalc_MainPage_DA_Button);
        mDA_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetCalculator_MainPage.this, MetCalculator_DensityAltitude.class);
                startActivity(intent);
            }
        });
        mRelativeHumidity = (Button) findViewById(R.id.MetCalc_MainPage_RelativeHumidity_Button);
        mRelativeHumidity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetCalculator_MainPage.this, MetCalc_Humidity.class);
                startActivity(intent);
            }
        });

        // Wind, heading, course and the CP screen belong to the NavCalculator package but are
        // reached from this menu.
        mWind_Button = (Button) findViewById(R.id.MetCalc_MainPage_Wind_Button);
        mWind_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetCalculator_MainPage.this, NavCalculator_WindCalculator.class);
                startActivity(intent);
            }
        });
        mHeading_Button = (Button) findViewById(R.id.MetCalc_MainPage_Heading_Button);
        mHeading_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Heading and course use two different action constants defined on
                // NavCalculator_Heading; which activity opens for each depends on where that
                // action is registered.
                Intent intent = new Intent(NavCalculator_Heading.ACTION_CALC_HEADING);
                startActivity(intent);
            }
        });
        mCourse_Button = (Button) findViewById(R.id.MetCalc_MainPage_Course_Button);
        mCourse_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NavCalculator_Heading.ACTION_CALC_COURSE);
                startActivity(intent);
            }
        });

        mNPA_Button = (Button) findViewById(R.id.MetCalc_MainPage_NPA_Button);
        mNPA_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the descent-mode choice instead of a screen.
                TypeSelector();
            }
        });

        mCPPNR_Button = (Button) findViewById(R.id.MetCalc_MainPage_CPPNR_Button);
        mCPPNR_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MetCalculator_MainPage.this, NavCalculator_CP.class);
                startActivity(intent);
            }
        });
    }
    /**
     * Builds the two labels and hands them, with a callback, to a new SelectionPicker that is not
     * kept in a field. The callback starts NavCalculator_NPA's altitude action or its ground-speed
     * action.
     */
    private void TypeSelector(){
        String[] Selection_Menu;
        Selection_Menu = new String[2];
        Selection_Menu[0] = "Descent by Altitude";
        Selection_Menu[1] = "Descent by Ground Speed";


        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Selection_Menu, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String chosen_string, int chosen_pos) {
                // Positions follow the array order above: 0 is descent by altitude and 1 is
                // descent by ground speed. Any other position starts nothing.
                if(chosen_pos == 0){
                    Intent intent = new Intent(NavCalculator_NPA.ACTION_CALC_ALT);
                    startActivity(intent);
                }
                if(chosen_pos == 1){
                    Intent intent = new Intent(NavCalculator_NPA.ACTION_CALC_GS);
                    startActivity(intent);
                }
            }
        });
    }
}
