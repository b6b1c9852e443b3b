/*
 * Screen that turns elevation, QNH, temperature and an optional dew point into a density altitude,
 * shown both by a pilot's rule of thumb and by a humid-air density model. Every edit of the four
 * fields fires mTextwatcher, which runs Calculation; it calls the rule-of-thumb routine and then
 * the exact one, and each re-reads and re-parses the fields on its own with fallback values. The
 * two unit spinners only write mHeightTyp and mTempTyp, which both routines read, and they
 * recompute only when temperature and QNH are filled in. The exact path chains calcH,
 * calcAs2Press, calcDensity, calcAltitude and calcZ, with calcVaporPressure_wobus supplying the
 * vapour pressure.
 */
package europe.de.ftdevelop.aviation.toolknife.MetCalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.Converter.Converter;
import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.Tools;

public class MetCalculator_DensityAltitude extends Activity {

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Enums /Types /Intents
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private  enum HeightTyp{Feet, Meter};
    private  enum TempTyp{Celsius, Fahrenheit};
    /**
     * Unit state read by both calculations; the defaults match position 0 of each spinner adapter,
     * so they agree with what the spinners show before any selection is made.
     */
    private TempTyp mTempTyp = TempTyp.Celsius;
    private HeightTyp mHeightTyp = HeightTyp.Feet;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Members
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private Spinner mElevation_Spinner = null;
    private Spinner mTemp_Spinner = null;

    private EditText mElevation_Edit = null;
    private EditText mQNH_Edit = null;
    private EditText mTemp_Edit = null;
    private EditText mDewpoint_Edit = null;
    private TextView mResult1_View = null;
    private TextView mResult2_View = null;
    private Button mClearButton = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // initial functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.metcalc_densityaltitude);

        // Only above API level UPSIDE_DOWN_CAKE is the window laid out edge to edge, with the root
        // padded by the system bar insets; returning the insets unconsumed leaves them available
        // to child views.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            LinearLayout rootlayout = findViewById(R.id.MetCalc_DA_root);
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
        String[] spinner_data = {"Feet", "Meter"};
        // Item order here defines the positions tested in Elevation_ItemSelection, where 0 is feet
        // and 1 is meter, so reordering this array means changing that listener too.
        mElevation_Spinner = (Spinner) findViewById(R.id.MetCalc_DA_Elev_Spinner);
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinner_data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mElevation_Spinner.setAdapter(adapter);
        mElevation_Spinner.setOnItemSelectedListener(Elevation_ItemSelection);


        // Position 0 is Celsius and position 1 is Fahrenheit, matching the checks in
        // Temp_ItemSelection.
        String[] spinner_data2 = {"\u00b0C", "\u00b0F"};
        mTemp_Spinner = (Spinner) findViewById(R.id.MetCalc_DA_Temp_Spinner);
        ArrayAdapter adapter2 = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinner_data2);
        adapter2.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mTemp_Spinner.setAdapter(adapter2);
        mTemp_Spinner.setOnItemSelectedListener(Temp_ItemSelection);


        // All four inputs share one watcher, so a change in any of them recomputes both result
        // views.
        mElevation_Edit = (EditText) findViewById(R.id.MetCalc_DA_Elevation_Edit);
        mElevation_Edit.addTextChangedListener(mTextwatcher);
        mQNH_Edit = (EditText) findViewById(R.id.MetCalc_DA_QNH_Edit);
        mQNH_Edit.addTextChangedListener(mTextwatcher);
        mTemp_Edit = (EditText) findViewById(R.id.MetCalc_DA_Temp_Edit);
        mTemp_Edit.addTextChangedListener(mTextwatcher);
        mDewpoint_Edit = (EditText) findViewById(R.id.MetCalc_DA_DewPoint_Edit);
        mDewpoint_Edit.addTextChangedListener(mTextwatcher);

        mResult1_View = (TextView) findViewById(R.id.MetCalc_DA_Result_View);
        mResult2_View = (TextView) findViewById(R.id.MetCalc_DA_Result2_View);

        mClearButton = (Button) findViewById(R.id.MetCalc_DA_Clear_Button);
        // Each setText here fires mTextwatcher, so after clearing, the results are recomputed from
        // the fallback values rather than left blank.
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mElevation_Edit.setText("");
                mQNH_Edit.setText("");
                mTemp_Edit.setText("");
                mDewpoint_Edit.setText("");
            }
        });

        mResult1_View.setText("");
        mResult2_View.setText("");
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // private functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean Felder_ueberpruefen(){
        // Gate used only by the spinner listeners: it returns true only when the temperature and
        // QNH fields hold text. Elevation and dew point may stay empty, because the calculations
        // supply fallbacks for them.
        if(mTemp_Edit.getText().toString().length() == 0)return false;
        if(mQNH_Edit.getText().toString().length() == 0)return false;
        if(mQNH_Edit.getText().toString().length() == 0)return false;

        return true;
    }

    /**
     * Rule of thumb fills mResult1_View, then the exact model fills mResult2_View; neither uses
     * the other's output.
     */
    private void Calculation(){
        Calculation_RulesOfThumb();
        Calculation_Excat();
    }
    private void Calculation_RulesOfThumb(){

        // 1013 is passed to ParseFloat as the fallback; values below 800 are taken as another unit
        // and passed through Converter.ConverttoHPa before use.
        float QNH = Tools.ParseFloat(mQNH_Edit.getText().toString(), 1013);
        if(QNH < 800)QNH = Converter.ConverttoHPa(QNH);
        float Elevation = Tools.ParseFloat(mElevation_Edit.getText().toString(), 0);
        // The rule works in feet, so meters are scaled by 3.281; for example, 500 m becomes 1640.5
        // ft.
        if(mHeightTyp == HeightTyp.Meter)Elevation= 3.281F * Elevation;
        float Temp = Tools.ParseFloat(mTemp_Edit.getText().toString(), 15);
        if(mTempTyp == TempTyp.Fahrenheit)Temp = Converter.ConvertToCelsius(Temp);

        // The standard temperature drops 2 degrees per 1000 ft. With an ISA_Temp of 15, 1000 ft,
        // QNH 1003 and 20 °C: standard is 13, the deviation is 7, and DA = 1000 + 280 + 840 = 2120
        // ft.
        float Standard =  MetValues.ISA_Temp - Elevation / 1000F * 2F;
        float DiviationFromStandard = Temp - Standard;

        // DA = Elev + ((1013 - QNH) x 28 ft) + ((OAT C - ISA) x 120 ft).
        double DA = Elevation + (1013F - QNH) * 28F + DiviationFromStandard * 120F;

        String DA1 = Tools.Zahl_kuerzen(DA, 0);
        // Meters come from dividing the feet result by 3.2808 ft per meter, so 2120 ft gives about
        // 646 m.
        String DA2 = Tools.Zahl_kuerzen(DA / 3.280839895013123  , 0);

        String Output = "(Rule of thumb)\n";
        Output += "Density altitude:\n   " + DA1 + " ft\n   " + DA2 + " Meter";

        mResult1_View.setText(Output);
        mResult1_View.setTextSize(17);
    }

    private void Calculation_Excat(){


        float QNH = Tools.ParseFloat(mQNH_Edit.getText().toString(), 1013);
        if(QNH < 800)QNH = Converter.ConverttoHPa(QNH);
        float Elevation_meter = Tools.ParseFloat(mElevation_Edit.getText().toString(), 0);
        // Parsing and unit handling match the rule-of-thumb routine, except that elevation is
        // wanted in meters, so feet are multiplied by 0.304785.
        if(mHeightTyp == HeightTyp.Feet)Elevation_meter= Elevation_meter * 0.304785F; // feet => meter
        float Temp = Tools.ParseFloat(mTemp_Edit.getText().toString(), 15);
        if(mTempTyp == TempTyp.Fahrenheit)Temp = Converter.ConvertToCelsius(Temp);
        // an empty dew point falls back to the (already converted) temperature
        float Dewpoint = Tools.ParseFloat(mDewpoint_Edit.getText().toString(), Temp);
        // Converted only when the field has text, because the fallback is Temp, which is already
        // in Celsius and would otherwise be shifted a second time.
        if(mTempTyp == TempTyp.Fahrenheit && mDewpoint_Edit.getText().toString().length() != 0)Dewpoint = Converter.ConvertToCelsius(Dewpoint);

        // Hd = R_HG x (h / (R_HG + h)).
        double Vapour_pressure = calcVaporPressure_wobus(Dewpoint);
        // Geometric elevation becomes geopotential height, which together with QNH gives absolute
        // pressure. That pressure, the vapour pressure and the temperature give the density. Its
        // standard-atmosphere altitude is geopotential and is turned back into geometric meters by
        // calcZ.
        double H = calcH(Elevation_meter);
        double Press = calcAs2Press(QNH, H);
        double Density = calcDensity(Press, Vapour_pressure, Temp);
        double Altitude = calcAltitude(Density);
        double Altitude_Meter = calcZ(Altitude);

        String feet_result = Tools.Zahl_kuerzen(Altitude_Meter * 3.280839895013123, 0);
        String Meter_result = Tools.Zahl_kuerzen(Altitude_Meter, 0);
        // Converts hPa to inches of mercury, so 1013.25 hPa gives about 29.921 inHg.
        String InMercury = Tools.Zahl_kuerzen(Press * 0.029529980164712324, 3);
        String InHPA = Tools.Zahl_kuerzen(Press, 2);
        // 0.062428 converts kg/m³ to lb/ft³, so 1.225 gives about 0.0765.
        String SpecificGravity = Tools.Zahl_kuerzen(Density * 0.062428, 4); // lb/feet\u00b3
        String Density_result = Tools.Zahl_kuerzen(Density, 3); // kg/m\u00b3
        // Percentage of the standard sea-level density of 1.225 kg/m³; for example, 1.1025 kg/m³
        // gives 90.
        String Relative = Tools.Zahl_kuerzen(Density / 1.225 * 100, 4);

        String Output = "(Excat)\n";
        Output += "Density altitude\n";
        Output += "    " + feet_result + " feet\n";
        Output += "   " + Meter_result + " Meter\n\n";
        Output += "Absolute Pressure:\n";
        Output += "    " + InMercury + " inches HG\n";
        Output += "   " + InHPA + " hPa\n\n";
        Output += "Air Density:\n";
        Output += "   " + SpecificGravity + " lb/feet\u00b3\n";
        Output += "   " + Density_result + " kg/m\u00b3\n\n";
        Output += "Relative Density:\n";
        Output += "   " + Relative + " %\n";


        mResult2_View.setText(Output);
        mResult2_View.setTextSize(17);

    }

    /**
     * Evaluates a polynomial X in the Celsius temperature, then divides 6.1078 by X to the eighth
     * power to get the saturation vapour pressure in hPa. When fed the dew point, that value is
     * the air's actual vapour pressure. At 0 °C, X is 0.99999684 and the result is about 6.108
     * hPa.
     */
    private double calcVaporPressure_wobus(float Temp){
        // Calculates the water vapor pressure [hPa] from Temp.
        double X = Temp * ((((((((-3.099457e-20F * Temp + 1.1112018e-17F) * Temp + -1.7892322e-15F) * Temp + 2.1874425e-13F) * Temp + -2.9883884e-11F) * Temp + 4.3884185e-9F) * Temp + -6.111796e-7F) * Temp + 7.873617e-5F) * Temp + -0.0090826955F) + 0.99999684F;
       double esat = 6.10780F / Math.pow(X, 8);
        return esat;
    }
    /**
     * Converts geometric height in meters to geopotential height using an earth radius of 6369000
     * m; 1000 m gives 1000 × 6369000 / 6370000 ≈ 999.84 m.
     */
    private double calcH (float Height){
        // Hd = R_HG x (h / (R_HG + h))
        double R_HG = 6369000F;
       return (double) Height * R_HG / ((double) Height + R_HG);
    }

    /**
     * Reduces QNH in hPa to the standard-atmosphere pressure at geopotential height HG in meters.
     * The outer exponent is about 1/0.190263, so HG = 0 returns qnh itself and a larger HG lowers
     * the result.
     */
    private double calcAs2Press (float qnh, double HG){
        // Ps = QFEо x (1 – (0,0065 x Hd) / To)^((g x M) / (R* x 0,0065))
        // Ps = QNHо x (To - 0,0065 x Hd)^XX / (To^XX – 0,0065 x HG x (QNH / 1013,25)^0,190264)^XX
        return Math.pow(Math.pow(qnh,0.190263) - HG * 0.00008417286, 5.255882646652266);
    }

    /**
     * ZP is the density divided by 1.225 kg/m³, since 2.93481783E06 / 2395.771308 is about 1225.
     * That ratio raised to 0.23497 yields the standard-atmosphere height in km, which is scaled to
     * meters on return; a density of 1.225 gives 0.
     */
    private double calcAltitude (double Density){
        // Altitude from the air density relative to the standard sea level density
        double ZP = 2395.771308 * (Density * 1000.0) / 2.93481783E06;
        double power = 0.23496924566952423;
        double altitude = -44.33076923076923 * (Math.exp(power * Math.log(ZP)) - 1.0);
        return altitude * 1000;
    }

    /**
     * Sums the water-vapour and dry-air partial densities, each computed as p / (R × T), with hPa
     * turned into Pa by ×100 and Celsius into kelvin. Dry air at 1013.25 hPa and 15 °C gives
     * 101325 / (287.0531 × 288.15) ≈ 1.225 kg/m³.
     */
    private double calcDensity(double PressAbsolute, double PressPartial, double Temp){
        // ρ = mσ / V; => PV = mRT; => ρ = p / RT
        double R_Dry = 287.0531; // specific gas constant, (dry air)
        double R_water_vapor = 461.49640; // specific gas constant, (water vapor)
        double T_kelvin = 273.15 + Temp;
        double Density = (PressPartial - 0) * 100 / (R_water_vapor * T_kelvin) +  (PressAbsolute - PressPartial) * 100 / (R_Dry * T_kelvin);

        return Density;
    }

    /**
     * Inverse of calcH, turning geopotential height back into geometric meters, so 999.84 returns
     * about 1000.
     */
    private double calcZ(double Altitude){
        // Z = h / (1 - h / 6369000)
        double R_HG = 6369000F;
        return Altitude * R_HG / (R_HG - Altitude);
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    // Link Functions
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private TextWatcher mTextwatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs on every edit without the Felder_ueberpruefen gate, so empty fields are
            // computed with their fallbacks.
            MetCalculator_DensityAltitude.this.Calculation();
        }
    };
    private AdapterView.OnItemSelectedListener Elevation_ItemSelection = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The unit change always applies to the next computation, but an immediate recompute
            // happens only when temperature and QNH have text.
            if(position==0)mHeightTyp = HeightTyp.Feet;
            if(position==1)mHeightTyp = HeightTyp.Meter;
            if(Felder_ueberpruefen())MetCalculator_DensityAltitude.this.Calculation();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    private AdapterView.OnItemSelectedListener Temp_ItemSelection = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Same pattern as the elevation spinner; a Fahrenheit selection also changes how a
            // typed dew point is read.
            if(position==0)mTempTyp = TempTyp.Celsius;
            if(position==1)mTempTyp = TempTyp.Fahrenheit;
            if(Felder_ueberpruefen())MetCalculator_DensityAltitude.this.Calculation();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

}
