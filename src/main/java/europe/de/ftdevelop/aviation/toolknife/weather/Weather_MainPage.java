/*
 * Takes one or more airport codes from a text field and turns each into an empty WeatherData.
 * Their weather is then fetched on a worker thread through Weather_WeatherGetterNew while a
 * progress dialog is shown. When the getter reports completion, the dialog is closed through a
 * static handler, the returned list goes into Weather_Indication's static field, and that activity
 * is started to display it. The page also keeps a checkbox state in preferences, and can launch
 * another app by intent action, showing a dialog when the launch fails.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Weather_MainPage extends Activity
{

    /**
     * Preferences file shared by setAVStart and getAVStart. It is public, so other code can open
     * the same file.
     */
    public static String Pref_Datei_Weather = "Weather_Pref";
    /**
     * Static so that the static handler can reach the dialog of the running download. Each call to
     * Wetter_holen replaces it.
     */
    private static ProgressDialog progressDialog;
    /**
     * Progress value read by the handler: a value above 0 moves the bar, and 0 or less dismisses
     * the dialog. Wetter_holen resets it to 0, and completion sets it to -1.
     */
    private static int mProgressZaehler = 0;
    private static Handler mProgressHandler = new Handler()
    {
        // Reads only the static counter, never the message, so any message handled after the
        // counter changes applies its current value.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (mProgressZaehler > 0)
            {
                if (progressDialog != null)
                    progressDialog.setProgress(mProgressZaehler);
            } else
            {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        }
    };

    private EditText mAP_Eingabe = null;
    private CheckBox mAV_CheckBox = null;

    private Button mGetWeather_Button = null;
    private Button mAVStart_Button = null;


    private Weather_WeatherGetterNew mWeatherGetter = null;
    private ArrayList<WeatherData> mWeatherListe = new ArrayList<WeatherData>();
    private WebView mWebView = null;


    @Override
   public  void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(Weather_MainPage.this);
        setContentView(R.layout.weather_inputpage);
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            LinearLayout mainLayout = (LinearLayout) findViewById(R.id.Weather_MainPage_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v,insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        mAP_Eingabe = (EditText) findViewById(R.id.Weather_MainPage_ApEingabe_EditText);
        mAV_CheckBox = (CheckBox) findViewById(R.id.Weather_MainPage_CheckBox);
        // Restores the saved checkbox state, which onStop writes back.
        mAV_CheckBox.setChecked(getAVStart(this));

        mGetWeather_Button = (Button) findViewById(R.id.Weather_MainPage_GetWeahter_Button);
        mGetWeather_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Wetter_holen();
            }
        });

        mAVStart_Button = (Button) findViewById(R.id.Weather_MainPage_AVStart_Button);
        mAVStart_Button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
               AviationWeather_starten(Weather_MainPage.this);

            }
        });
    }



    @Override
    public void onStop() {
        super.onStop();
        // Saved on every stop, so the choice is kept even if the activity is destroyed later.
        setAVStart(this, mAV_CheckBox.isChecked());
    }

    public static void setAVStart(Context context, boolean value) {
        SharedPreferences Pref = context.getSharedPreferences(Pref_Datei_Weather, MODE_PRIVATE);
        SharedPreferences.Editor ed = Pref.edit();
        ed.putBoolean("AVStart", value);
        ed.commit();
    }

    public static boolean getAVStart(Context context) {
        SharedPreferences Pref = context.getSharedPreferences(Pref_Datei_Weather, MODE_PRIVATE);
        // Defaults to false when nothing has been saved.
        boolean value = Pref.getBoolean("AVStart", false);
        return value;
    }

    private void Wetter_holen()
    {
        // Commas and semicolons count as blanks, and leading and trailing blanks are dropped, so
        // blanks and separators alone count as an empty field.
        String Eingabe = mAP_Eingabe.getText().toString().replace(",", " ").replace(";", " ").trim();
        if (Eingabe.length() == 0)
        {
            DialogBox ausgabe = new DialogBox(Weather_MainPage.this, "Information", "You must enter at least one airport");
            return;
        }

        // Checked before the list is cleared or anything is started, so a failed check leaves the
        // page as it was.
        if (!DFUE_Tool.DFUE_verfuegbar(Weather_MainPage.this))
        {
            DialogBox ausgabe = new DialogBox(Weather_MainPage.this, "Information", "You need an online connection");
            return;
        }

        mWeatherListe.clear();

        // Triple, then double, then single spaces become commas, and ",+" takes a run of commas as
        // one, so "eddf; eddm" or "EDDF  EDDM" gives {"EDDF","EDDM"} and no entry with an empty ICAO.
        String[] INPUT_ICAOCodes = Eingabe.toUpperCase().replace("   ", ",").replace("  ", ",").replace(" ", ",").replace(";", ",").split(",+");
        ArrayList<WeatherData> INPUT_WeatherList = new ArrayList<WeatherData>();
        WeatherData weatherdata;

        // Each code gets its own WeatherData with only the ICAO set. For example, "eddf, eddm"
        // yields two entries, EDDF and EDDM.
        for (int y = 0; y < INPUT_ICAOCodes.length; y++)
        {
            weatherdata = new WeatherData();
            weatherdata.SetICAO(INPUT_ICAOCodes[y]);
            INPUT_WeatherList.add(weatherdata);
        }

        final ArrayList<WeatherData> weatherList = INPUT_WeatherList;

        // The WebView and the dialog are created here on the UI thread, before the worker starts,
        // and the WebView is then handed to the getter.
        mWebView = new WebView(Weather_MainPage.this);
        progressDialog = new ProgressDialog(Weather_MainPage.this);
        // The maximum counts every code.
        progressDialog.setMax(INPUT_ICAOCodes.length);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("Getting weather..");
        progressDialog.show();

        // Resets the shared counter for this request. Only a positive value keeps the dialog open
        // when a message is handled.
        mProgressZaehler = 0;

        final Thread Download_Weather_Task = new Thread(new Runnable()
        {
            public void run()
            {

                // The getter is created inside the worker thread, and its listener runs once the
                // download finishes.
                mWeatherGetter = new Weather_WeatherGetterNew(Weather_MainPage.this, mWebView, weatherList, "2", new Weather_WeatherGetterNew.DownloadCompleteListener()
                {
                    @Override
                    public void DownloadCompleted(boolean success,final ArrayList<WeatherData> Wetter)
                    {

                        // Two messages are sent around setting the counter to -1. Whichever
                        // message is handled after that assignment sees -1 and dismisses the
                        // dialog.
                        mProgressHandler.sendMessage(Tools.GetMsg(-1));
                        mProgressZaehler = -1;
                        mProgressHandler.sendEmptyMessage(0);
                        // Must be assigned before startActivity, because Weather_Indication reads
                        // this static list when it builds its adapter.
                        Weather_Indication.mWeatherListe = Wetter;
                        startActivity(new Intent(Weather_MainPage.this, Weather_Indication.class));
                    }
                });
            }
        });
        Download_Weather_Task.start();
    }
    /**
     * Starts whatever activity handles this action. If startActivity throws, as it does when no
     * installed app answers the intent, the not-installed dialog is shown instead.
     */
    public static  void AviationWeather_starten(final Context context)
    {
        try {
        context.startActivity(new Intent("europe.de.ftdevelop.aviation.weather.AviationWeather.ACTION_START"));
        }catch (Exception ex){
            Nicht_Installiert_Dialog(context);
        }
    }
    private  static void Nicht_Installiert_Dialog(final Context context) {

        // A two-choice dialog whose cancel listener passes the package name to
        // Tools.Market_starten.
        DialogBox d = new DialogBox(context, DialogBox.ButtonTyp.Choice1Choice2, "OK", "Go to Market", "Information", "Aviation Weather with Decoder is not installed", null, new DialogBox.OnCancelButtonListener() {

            @Override
            public void OnCancelButton_Listener() {
                Tools.Market_starten(context,"europe.de.ftdevelop.aviation.weather");
            }
        });
    }
}
