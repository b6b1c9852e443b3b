/*
 * Shows the app's main page of buttons, each of which opens a tool screen, a selection picker or a
 * separate app. onCreate reads the preferences before Theme.ShowTheme so that the stored theme is
 * already in Theme.mThemeTyp, and both run before setContentView so that the theme takes effect.
 * The first-start flag, the route unlock flag and the theme name share one SharedPreferences file,
 * which is written on onStop and whenever the unlock or the theme changes. Those two changes then
 * restart the activity so that onCreate picks up the new state.
 */
package europe.de.ftdevelop.aviation.toolknife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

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
import europe.de.ftdevelop.aviation.toolknife.routeplaner.DBRoute;
import europe.de.ftdevelop.aviation.toolknife.routeplaner.RoutePlanerMain;
import europe.de.ftdevelop.aviation.toolknife.weather.Weather_MainPage;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

public class ToolMainPage extends Activity implements View.OnClickListener {

    /**
     * Static, so it lasts across activity instances in the process, but onCreate overwrites it
     * from the ErsterStart preference every time.
     */
    public static boolean mIstErsterStart = true;
    /**
     * Name of the SharedPreferences file that Preference_speichern writes and Preference_lesen
     * reads.
     */
    public static String Datei_MainPreference = "AviationTool_Pref";
    public static String mMainDirectory = "";

    /**
     * The same request code is passed to every startActivityForResult call here; onActivityResult
     * only forwards to super.
     */
    private int mRouteplanerRC = 200;

    /**
     * onClick compares the clicked view against these fields by identity, so each field must hold
     * the view found in onCreate.
     */
    private Button mRoute_Button = null;
    private Button mCrossWind_Button = null;
    private Button mExtraFuel_Button = null;
    private Button mMetCalc_Button = null;
    private Button mConverter_Button = null;
    private Button mAirportFinder_Button = null;
    private Button mNotam_Button = null;
    private Button mSnowtamDecoder_Button = null;
    private Button mWeather_Button = null;
    private Button mAbbreviation_Button = null;
    private Button mVolmet_Button = null;
    private Button mFlightTimeCalc_Button = null;
    private Button mColdTempCorrection_Button = null;
    private Button mFAACharts_Button = null;
    private Button mRegistration_Button = null;

    private Button mMenu_Button = null;

    /**
     * Loaded from RouteOpen; it decides whether the route button is visible and becomes true only
     * after a correct unlock key.
     */
    private boolean mRouteOpen = false;

    /**
     * Airport code handed from the charts input callback to ChartsRunnable; it is set before the
     * runnable is posted.
     */
    private String mChartsCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Preference_lesen();
        Theme.ShowTheme(this);

        setContentView(R.layout.toolpagemain);


        // Android 15+
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 15
            // From API 35 on, the window no longer fits the system windows, so the root is padded
            // by the system bar insets to keep the buttons clear of the bars.
            LinearLayout lRootL = findViewById(R.id.main_root);

            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            ViewCompat.setOnApplyWindowInsetsListener(lRootL, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        // The title is the app name followed by the version that Tools.GetVersion reports for this
        // package.
        setTitle(getResources().getString(R.string.app_name) + " " + Tools.GetVersion(this, getPackageName()));
        // Public static path under the external storage root, rebuilt on each onCreate.
        mMainDirectory = Environment.getExternalStorageDirectory().toString() + "/AviationApps/Pocketknife/";
        Update.Updatecheck(this);

        // Only on the first start: a DBRoute is constructed, the flag is cleared and it is saved
        // at once, so later launches read ErsterStart as false.
        if (mIstErsterStart == true) {
            DBRoute DBR = new DBRoute(this);
            mIstErsterStart = false;
            Log.e("ErstserStart", "true");
            Preference_speichern();
        }

        mRoute_Button = findViewById(R.id.ToolKnife_MainPage_Route_Button);
        mRoute_Button.setOnClickListener(this);
        // The route planner stays INVISIBLE, still taking its layout space and not receiving
        // clicks, until it is unlocked.
        if (mRouteOpen == true) {
            mRoute_Button.setVisibility(View.VISIBLE);
        } else {
            mRoute_Button.setVisibility(View.INVISIBLE);
        }

        mCrossWind_Button = findViewById(R.id.ToolKnife_MainPage_Crosswind_Button);
        mCrossWind_Button.setOnClickListener(this);

        mExtraFuel_Button = findViewById(R.id.ToolKnife_MainPage_ExtraFuel_Button);
        mExtraFuel_Button.setOnClickListener(this);

        mMetCalc_Button = findViewById(R.id.ToolKnife_MainPage_MetCalc_Button);
        mMetCalc_Button.setOnClickListener(this);

        mConverter_Button = findViewById(R.id.ToolKnife_MainPage_Converter_Button);
        mConverter_Button.setOnClickListener(this);

        mAirportFinder_Button = findViewById(R.id.ToolKnife_MainPage_AirportFinder_Button);
        mAirportFinder_Button.setOnClickListener(this);

        mNotam_Button = findViewById(R.id.ToolKnife_MainPage_Notam_Button);
        mNotam_Button.setOnClickListener(this);

        mSnowtamDecoder_Button = findViewById(R.id.ToolKnife_MainPage_SnowtamDecoder_Button);
        mSnowtamDecoder_Button.setOnClickListener(this);

        mWeather_Button = findViewById(R.id.ToolKnife_MainPage_Weather_Button);
        mWeather_Button.setOnClickListener(this);

        mAbbreviation_Button = findViewById(R.id.ToolKnife_MainPage_Abbreviation_Button);
        mAbbreviation_Button.setOnClickListener(this);

        mVolmet_Button = findViewById(R.id.ToolKnife_MainPage_Volmet_Button);
        mVolmet_Button.setOnClickListener(this);

        mFlightTimeCalc_Button = findViewById(R.id.ToolKnife_MainPage_FlightTimeCalc_Button);
        mFlightTimeCalc_Button.setOnClickListener(this);

        mColdTempCorrection_Button = findViewById(R.id.ToolKnife_MainPage_ColdWeatherCorrect_Button);
        mColdTempCorrection_Button.setOnClickListener(this);

        mFAACharts_Button = findViewById(R.id.ToolKnife_MainPage_FAACharts_Button);
        mFAACharts_Button.setOnClickListener(this);

        mRegistration_Button = findViewById(R.id.ToolKnife_MainPage_Registration_Button);
        mRegistration_Button.setOnClickListener(this);

        mMenu_Button = findViewById(R.id.ToolKnife_MainPage_Options_Button);
        mMenu_Button.setOnClickListener(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Saves the flags and the theme whenever the screen stops, so in-memory changes are not
        // lost.
        Preference_speichern();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View aView) {
        // Route
        if (aView == mRoute_Button) {
            // Reachable only after the unlock, since an invisible button gets no clicks.
            startActivityForResult(new Intent(this, RoutePlanerMain.class), mRouteplanerRC);
        }

        // Crosswind
        if (aView == mCrossWind_Button) {
            startActivityForResult(new Intent(this, CrossWind_Mainpage.class), mRouteplanerRC);
        }

        // Extra Fuel
        if (aView == mExtraFuel_Button) {
            Fuel_Selektor();
        }

        // Met Calc
        if (aView == mMetCalc_Button) {
            startActivityForResult(new Intent(this, MetCalculator_MainPage.class), mRouteplanerRC);
        }

        // Converter
        if (aView == mConverter_Button) {
            startActivityForResult(new Intent(this, Converter_MainPage.class), mRouteplanerRC);
        }

        // Airport Finder
        if (aView == mAirportFinder_Button) {
            startActivityForResult(new Intent(this, AirportFinder.class), mRouteplanerRC);
        }

        // NOTAM
        if (aView == mNotam_Button) {
            startActivityForResult(new Intent(this, Notam_SettingPage.class), mRouteplanerRC);
        }

        // Snowtam Decoder
        if (aView == mSnowtamDecoder_Button) {
            // Separate apps are started through Tools.Fremd_App_starten with an intent action, a
            // package name and a message that offers the market.
            Tools.Fremd_App_starten(this, "europe.de.ftdevelop.aviation.snowtamdecoder.ACTION_SNOWTAMDECODER", "europe.de.ftdevelop.aviation.snowtamdecoder", "The Snowtam Decoder is not installed.\n" + "The app is separated that you can start it easier from the desktop and for support reasons.\n\n" + "Do you want to go to the market?");
        }

        // Weather
        if (aView == mWeather_Button) {
            // When the AV start flag is set, the aviation weather view opens directly; menu item
            // 300 clears that flag so that Weather_MainPage is shown again.
            if (Weather_MainPage.getAVStart(this) == true) {
                Weather_MainPage.AviationWeather_starten(this);
            } else {
                startActivityForResult(new Intent(this, Weather_MainPage.class), mRouteplanerRC);
            }
        }

        // Abbreviation
        if (aView == mAbbreviation_Button) {
            startActivityForResult(new Intent(this, Abbreviation_SearchPage.class), mRouteplanerRC);
        }

        //  Volmet
        if (aView == mVolmet_Button) {
            Volmet_Selektion();
        }

        //  FlightTime Calculator
        if (aView == mFlightTimeCalc_Button) {
            Tools.Fremd_App_starten(this, "europe.de.ftdevelop.aviation.flighttimecalc.FlightTime_MainPage.ACTION_START", "europe.de.ftdevelop.aviation.flighttimecalc", "The Flight Time Calculator is not installed.\n" + "The app is separated that you can start it easier from the desktop.\n\n" + "Do you want to go to the market?");
        }

        //  Cold temperature correction
        if (aView == mColdTempCorrection_Button) {
            Tools.Fremd_App_starten(this, "europe.de.ftdevelop.aviation.minimumcorrection.ACTION_COLDWEATHER", "europe.de.ftdevelop.aviation.minimumcorrection", "Cold Temperature Correction is not installed.\n" + "The app is separated that you can start it easier from the desktop.\n\n" + "Do you want to go to the market?");
        }

        //  FAA Charts Indication
        if (aView == mFAACharts_Button) {
            ChartsIndication();
        }

// Aircraft Registration
        if (aView == mRegistration_Button) {
            // Unlike the other buttons, this one uses plain startActivity with no request code.
            startActivity(new Intent(this, AC_Registration.class));
        }


        // Menu
        if (aView == mMenu_Button) {
            MenuOptions();
        }
    }

    // +++++++++++++++++++++++++++++++ Menu ++++++++++++++++++++++++++++
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 200 to 600 must match the checks in onOptionsItemSelected; the return value of
        // super is passed through.
        boolean MenuChoice = super.onCreateOptionsMenu(menu);
        menu.add(0, (200), 0, "Route storage");
        menu.add(0, (300), 0, "Reset AV start");
        menu.add(0, (400), 0, "Reset update");
        menu.add(0, (500), 0, "App info");
        menu.add(0, (600), 0, "Set Theme");
        return MenuChoice;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean MenuChoice = super.onOptionsItemSelected(item);
        int id = item.getItemId();

        // Route freischalten
        if (id == 200) {
            Route_freischalten();
        }

        // AV Start resetten
        if (id == 300) {
            // Clearing the flag makes the weather button open Weather_MainPage again instead of
            // the direct start.
            Weather_MainPage.setAVStart(this, false);
        }

        // Update resetten
        if (id == 400) {
            UpDate_reset();
        }

        // App Info
        if (id == 500) {
            Tools.InfoDialog(this, getPackageName());
        }

        // Themes
        if (id == 600) {
            SetTheme();
        }

        return MenuChoice;
    }

    // ++++++++++++++++++++++++++++++ FUNKTIONEN +++++++++++++++++++++++++

    private Runnable ChartsRunnable = new Runnable() {
        // Runs through runOnUiThread and reads mChartsCode at run time, so it opens
        // ChartsIndication with the code that was entered last.
        public void run() {
            Intent intent = new Intent(ToolMainPage.this, ChartsIndication.class);
            intent.putExtra("Airport", mChartsCode);
            startActivity(intent);
        }
    };

    /**
     * Offers four fuel tools and matches the chosen label against the array, so the labels and the
     * branches must stay in step.
     */
    private void Fuel_Selektor() {
        final String[] ThisItem = {"Extra Fuel", "Fuel Conversion", "Limitation", "Remaining"};
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, ThisItem, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aSelectedItemPos) {
                // Extra Fuel Caclulator
                if (aSelectedItem.equals(ThisItem[0])) {
                    startActivityForResult(new Intent(ToolMainPage.this, ExtraFuel_MainPage.class), mRouteplanerRC);
                }
                // Fuel Conversion
                if (aSelectedItem.equals(ThisItem[1])) {
                    startActivityForResult(new Intent(ToolMainPage.this, FuelConverter_MainPage.class), mRouteplanerRC);
                }
                // Limitation
                if (aSelectedItem.equals(ThisItem[2])) {
                    startActivityForResult(new Intent(ToolMainPage.this, Uplift_LimitationPage.class), mRouteplanerRC);
                }
                // Remaining
                if (aSelectedItem.equals(ThisItem[3])) {
                    startActivityForResult(new Intent(ToolMainPage.this, UpLift_FuelingPage.class), mRouteplanerRC);
                }
            }
        });
    }

    /**
     * Unlike Fuel_Selektor, this picker dispatches by position: 0 opens VolmetMain for a result
     * and 1 starts HFVolmet plainly.
     */
    private void Volmet_Selektion() {
        final String[] ThisItem = {"Europe / North Africa Volmet", "HF Volmet"};
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, ThisItem, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aSelectedItemPos) {
                // Volmet Main
                if (aSelectedItemPos == 0) {
                    startActivityForResult(new Intent(ToolMainPage.this, VolmetMain.class), mRouteplanerRC);
                }

                if (aSelectedItemPos == 1) {
                    startActivity(new Intent(ToolMainPage.this, HFVolmet.class));
                }
            }
        });
    }

    /**
     * Asks for an airport code. A three-letter FAA code gets a K prefix, e.g. "JFK" becomes
     * "KJFK", and then four-character codes are posted to ChartsRunnable. Other lengths are
     * ignored without feedback, and input for which Tools.isLengthOrNulll returns true ends the
     * callback.
     */
    private void ChartsIndication() {
        new InputBox(this, "Enter ICAO or FAA code", InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String aInputText) {
                // Prüfen was eingegeben wurde
                if (Tools.isLengthOrNulll(aInputText) == true) return;
                if (aInputText.length() == 3) {
                    aInputText = "K" + aInputText;
                }
                if (aInputText.length() == 4) {
                    mChartsCode = aInputText;
                    runOnUiThread(ChartsRunnable);
                }
            }
        });

    }

    private void Route_freischalten() {
        // Shows the development notice; the listener passed as the cancel listener opens
        // Unlock_Dialog.
        DialogBox db = new DialogBox(this, DialogBox.ButtonTyp.Choice1Choice2, "OK", "Unlock it", "Information", "This function is still under development. \n" + "If you want to use it please send a mail to the developer to get an unlock key.", null, new DialogBox.OnCancelButtonListener() {
            @Override
            public void OnCancelButton_Listener() {
                Unlock_Dialog();
            }
        });
    }

    private void Unlock_Dialog() {
        InputBox ib = new InputBox(this, "Enter unlock key", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String aInputText) {
                // When the text matches the fixed key, the unlock is saved before the activity
                // restarts, because the new onCreate reads RouteOpen again to show the route
                // button; a wrong key only shows a toast.
                if (aInputText.equals("4711") == true) {
                    mRouteOpen = true;
                    Preference_speichern();
                    Tools.restartMainactivity(ToolMainPage.this, (Activity) ToolMainPage.this, ToolMainPage.class);
                } else {
                    Tools.ExcepToast(ToolMainPage.this, "Unlock was not correct");
                }
            }
        });
    }

    // Preferences Daten speichern
    private void Preference_speichern() {
        // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously, so the values are stored
        // before a restart that follows.
        SharedPreferences settings = getSharedPreferences(Datei_MainPreference, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("ErsterStart", mIstErsterStart);
        editor.putBoolean("RouteOpen", mRouteOpen);
        // Stored as the enum constant name, e.g. "HoloLightWithOutBar", which Enum.valueOf in
        // Preference_lesen expects; renaming a constant makes saved values unreadable.
        editor.putString("ThemeMode", Theme.mThemeTyp.toString());
        editor.commit();
    }

    // Preferences Daten lesen
    private void Preference_lesen() {
        SharedPreferences settings = getSharedPreferences(Datei_MainPreference, 0);

        // The defaults cover a fresh install: first start true and the route locked.
        mIstErsterStart = settings.getBoolean("ErsterStart", true);
        mRouteOpen = settings.getBoolean("RouteOpen", false);

        try {
            // A missing ThemeMode falls back to "Holo". An unknown name makes valueOf throw
            // IllegalArgumentException, which is caught and leaves mThemeTyp unchanged, i.e.
            // HoloLight at process start.
            Theme.ThemeTyp tt = Enum.valueOf(Theme.ThemeTyp.class, settings.getString("ThemeMode", Theme.ThemeTyp.Holo.toString()));
            Theme.mThemeTyp = tt;
        } catch (Exception e) {
            Tools.DebugLog("Exception Theme");
        }
    }

    // Manueller Update reset
    private void UpDate_reset() {
        InputBox ib = new InputBox(this, "Update reset", new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String aInputText) {
                // Only negative input has an effect: "-3" resets with 3 through
                // Update.Update_reseten, while zero, positive numbers and the 1 passed to ParseInt
                // as second argument do nothing.
                int nr = Tools.ParseInt(aInputText, 1);
                if (nr < 0) {
                    Update.Update_reseten(ToolMainPage.this, nr * -1);
                    return;
                }
            }
        });
    }

    // Hinweis Fenster
    public static void Nicht_Installiert_Dialog(Context aContext, final Activity aActivity, String aNachritcht, final String aPath) {
        final Context context = aContext;
        // The listener passed as the cancel listener opens the market entry for aPath and then
        // finishes aActivity.
        DialogBox md = new DialogBox(aContext, DialogBox.ButtonTyp.Choice1Choice2, "OK", "Go to Market", "Information", aNachritcht, null, new DialogBox.OnCancelButtonListener() {
            @Override
            public void OnCancelButton_Listener() {
                Tools.Market_starten(context, aPath);
                aActivity.finish();
            }
        });
    }

    private void MenuOptions() {
        // Opens the options menu built in onCreateOptionsMenu from the on-screen options button.
        this.openOptionsMenu();
    }

    // Liste mit Themes anzeigen um diese zu setzen
    private void SetTheme() {
        // List positions are not enum ordinals: position 3 maps to HoloLightWithOutBar and 4 to
        // HoloLightDarkActionBar, the reverse of their enum order. After saving, the restart makes
        // the new onCreate apply the choice through Theme.ShowTheme.
        final String[] TheItems = {"None", "Holo", "Holo Light", "Holo Light w/o Bar", "Holo Light dark bar"};
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, TheItems, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String aSelectedItem, int aSelectedItemPos) {
                if (aSelectedItemPos == 0) {
                    Theme.mThemeTyp = Theme.ThemeTyp.None;
                }

                if (aSelectedItemPos == 1) {
                    Theme.mThemeTyp = Theme.ThemeTyp.Holo;
                }

                if (aSelectedItemPos == 2) {
                    Theme.mThemeTyp = Theme.ThemeTyp.HoloLight;
                }

                if (aSelectedItemPos == 3) {
                    Theme.mThemeTyp = Theme.ThemeTyp.HoloLightWithOutBar;
                }

                if (aSelectedItemPos == 4) {
                    Theme.mThemeTyp = Theme.ThemeTyp.HoloLightDarkActionBar;
                }

                Preference_speichern();
                Tools.restartMainactivity(ToolMainPage.this, ToolMainPage.this, ToolMainPage.class);
            }
        });
    }
}
