/*
 * Shows one list row per station from the static mWeatherListe: the ICAO code, plus the first
 * METAR and the first TAF, each run through Weather_HighLight.ParseMetar. The list must be
 * assigned before this activity starts. onCreate loads the two highlight flags from preferences
 * into Weather_HighLight's static fields before the adapter is set, so the first render already
 * uses the saved choices. The settings button lets the user toggle both flags, which are saved and
 * then applied by installing a new adapter.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.Notam.Weather_HighLight;
import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Weather_Indication extends Activity
{
    /**
     * Shared with the caller, which assigns it before starting this activity. The adapter holds a
     * reference to this same list rather than a copy.
     */
    public static ArrayList<WeatherData> mWeatherListe = new ArrayList<WeatherData>();

    private LinearLayout mMainLayout = null;
    private Button mBackButton = null;
    private Button mSettingButton = null;
    private ListView mTabelle = null;

    /**
     * Name of the preferences file that holds the two highlight flags.
     */
    private String mDateiname_WeatherPage = "WeatherIndicationPage";

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.weather_indication);
        // Only above UPSIDE_DOWN_CAKE is the window drawn edge to edge. The inset listener then
        // pads the root by the system bar sizes so that content stays clear of the status and
        // navigation bars.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.weather_indication_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v,insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }
        // Must run before Wetter_zeigen, because rendering a row reads the static flags this
        // loads.
        Preference_lesen();
        mMainLayout = (LinearLayout)findViewById(R.id.Weather_IndicationPage_Main_Layout);
        // If setting the colour fails, the exception is swallowed and the layout keeps its default
        // background.
        try
        {
            mMainLayout.setBackgroundColor(getResources().getColor(R.color.black));
        }catch (Exception ex){}

        mTabelle = (ListView)findViewById(R.id.Weather_IndicationPage_Tabelle_ListView);
        mBackButton = (Button)findViewById(R.id.Weather_IndicationPage_Back_Button);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                finish();
            }
        });

        mSettingButton = (Button)findViewById(R.id.Weather_IndicationPage_Setting_Button);
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                HightLighting_Selection();
            }
        });

        Wetter_zeigen();
    }

    /**
     * Installs a new adapter on every call, which is how a change of highlight flags gets redrawn.
     * When Tools.isLengthOrNulll flags the list, no adapter is set and the ListView shows nothing.
     */
    private void Wetter_zeigen()
    {
        if (!Tools.isLengthOrNulll(mWeatherListe))
        {
            mTabelle.setAdapter(new MeinAdapter(this, mWeatherListe));
        }
    }

    private void Preference_speichern()
    {
        // commit writes synchronously, so the flags are stored before the list is redrawn.
        SharedPreferences Pref = getSharedPreferences(mDateiname_WeatherPage, MODE_PRIVATE);
        SharedPreferences.Editor ed = Pref.edit();
        ed.putBoolean("MetarHightLight", Weather_HighLight.mMetar_HighLight);
        ed.putBoolean("TAFHightLight", Weather_HighLight.mTAF_HighLight);
        ed.commit();
    }

    private void Preference_lesen()
    {
        SharedPreferences Pref = getSharedPreferences(mDateiname_WeatherPage, MODE_PRIVATE);
        // Both flags default to true when nothing has been saved yet.
        Weather_HighLight.mMetar_HighLight = Pref.getBoolean("MetarHightLight", true);
        Weather_HighLight.mTAF_HighLight = Pref.getBoolean("TAFHightLight", true);
    }

    private void HightLighting_Selection()
    {
        String[] Liste = {"Metar", "TAF"};
        // The initial checks mirror the current flags: index 0 for Metar and index 1 for TAF,
        // matching the order of Liste.
        boolean[] Auswahl = new boolean[]{Weather_HighLight.mMetar_HighLight, Weather_HighLight.mTAF_HighLight};
        SelectionPicker ListenAuswahl = new SelectionPicker(Weather_Indication.this, Liste, Auswahl, "HighLighting", new SelectionPicker.OnActualMultiSelectionSelected() {
            public void onActualMultiSelection(String[] options, boolean[] Auswahl)
            {
                // A result with fewer than two entries is ignored, so the flags never shift. The
                // redraw is posted to the UI thread because views must be changed there.
                if (Auswahl != null && Auswahl.length >= 2)
                {
                    Weather_HighLight.mMetar_HighLight = Auswahl[0];
                    Weather_HighLight.mTAF_HighLight = Auswahl[1];
                    Preference_speichern();
                    Weather_Indication.this.runOnUiThread(new Runnable() {
                        public void run()
                        {
                            Wetter_zeigen();
                        }
                    });
                }
            }
        });
    }

    private class MeinAdapter extends BaseAdapter
    {
        private ArrayList<WeatherData> ThisWeatherListe = new ArrayList<WeatherData>();
        private Context context = null;

        public MeinAdapter(Context context, ArrayList<WeatherData> Liste)
        {
            this.context = context;
            ThisWeatherListe = Liste;
        }

        public int getCount()
        {
            return ThisWeatherListe.size();
        }

        public Object getItem(int i)
        {
            return ThisWeatherListe.get(i);
        }

        /**
         * Every row reports id 0, so ids cannot tell rows apart.
         */
        public long getItemId(int i)
        {
            return 0;
        }

        /**
         * Inflates a new row on each call. The METAR and TAF texts get a heading and trailing
         * newlines before ParseMetar, so an empty report still shows its heading, e.g. "Metar:"
         * followed only by blank lines.
         */
        public View getView(int i, View view, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout rowView = (LinearLayout) inflater.inflate(R.layout.weather_weatherindication_listitem, null);

            TextView ICAO = (TextView) rowView.findViewById(R.id.WeatherIndication_ListItem_ICAO_Label);
            ICAO.setText(ThisWeatherListe.get(i).Get_ICAO());
            ICAO.setTextColor(Weather_Indication.this.getResources().getColor(R.color.white));

            TextView Metar = (TextView) rowView.findViewById(R.id.WeatherIndication_ListItem_METAR_TextvIew);
            Metar.setTextColor(Weather_Indication.this.getResources().getColor(R.color.white));
            Metar.setText(Weather_HighLight.ParseMetar("Metar:\n\n" + ThisWeatherListe.get(i).Get_Metar() + "\n\n\n", Weather_HighLight.WeatherFormat.Metar));

            TextView TAF = (TextView) rowView.findViewById(R.id.WeatherIndication_ListItem_TAF_TextvIew);
            TAF.setTextColor(Weather_Indication.this.getResources().getColor(R.color.white));
            TAF.setText(Weather_HighLight.ParseMetar("TAF:\n\n" + ThisWeatherListe.get(i).Get_TAF() + "\n", Weather_HighLight.WeatherFormat.TAF));

            return rowView;
        }
    }
}
