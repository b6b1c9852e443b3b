/*
 * Calculates the lowest usable altitude or flight level from a minimum altitude (MEA), QNH, a
 * flight level and a temperature in °C or °F. Every edit in the four fields and every unit change
 * on the spinner runs Calculate. Calculate returns early while any field is empty. Otherwise it
 * adds a pressure correction to the MEA and scales the sum by a cold-temperature factor. Ausgeben
 * rounds the result up and writes it to the result view. The selected unit is kept in mTempTyp,
 * which the spinner listener sets and Calculate reads.
 */
package europe.de.ftdevelop.aviation.toolknife.MetCalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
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

public class MetCalculator_MinUsabelFL extends Activity {

    private enum TempTyp {
        Celsius,
        Fahrenheit
    }

    /**
     * Only the spinner listener changes this, and Calculate reads it to decide whether the entered
     * temperature must be turned into Celsius first.
     */
    private TempTyp mTempTyp = TempTyp.Celsius;

    private Spinner mTempSpinner = null;

    private EditText mQNH_Edit = null;
    private EditText mTemp_Edit = null;
    private EditText mMEA_Edit = null;
    private EditText mFL_Edit = null;
    private TextView mResult_View = null;
    private Button mCalc_Button = null;
    private Button mClear_Button = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.metcalc_minusabelflightlevel);

        // Only on SDK levels above UPSIDE_DOWN_CAKE the window is drawn edge to edge, and the root
        // is padded by the system-bar insets so content stays clear of the bars.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            RelativeLayout rl = findViewById(R.id.MetCalc_MinUseableFl_root);

            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(rl, (v, insets) -> {
                Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(i.left,i.top,i.right,i.bottom);
                return insets;
            });
        }

        String[] TempTypes = { "°C","°F" };

        mTempSpinner = findViewById(R.id.MetCalc_MinUseableFl_Temp_Spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, TempTypes);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        // Apply the adapter to the spinner
        mTempSpinner.setAdapter(adapter);
        mTempSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The positions follow the order of TempTypes: 0 is °C and 1 is °F.
                if(i == 0)
                    mTempTyp = TempTyp.Celsius;

                if(i == 1)
                    mTempTyp = TempTyp.Fahrenheit;

                // Recomputes so the shown result matches the new unit without a further edit.
                Calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mMEA_Edit = findViewById(R.id.MetCalc_MinUseableFl_MEA_Edit);
        mMEA_Edit.addTextChangedListener(mTextwatcher);
        mQNH_Edit = findViewById(R.id.MetCalc_MinUseableFl_QNH_Edit);
        mQNH_Edit.addTextChangedListener(mTextwatcher);

        mFL_Edit = findViewById(R.id.MetCalc_MinUseableFl_FL_Edit);
        mFL_Edit.addTextChangedListener(mTextwatcher);

        mTemp_Edit = findViewById(R.id.MetCalc_MinUseableFl_Temp_Edit);
        mTemp_Edit.addTextChangedListener(mTextwatcher);

        mResult_View = findViewById(R.id.MetCalc_MinUseableFl_Result_1_View);
        mResult_View.setText("");

        mClear_Button = findViewById(R.id.MetCalc_MinUseableFl_Clear_Button);
        mClear_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Felder_loeschen();
            }
        });
    }

    /**
     * Being a field initializer, this watcher exists before onCreate runs, so it is non-null when
     * it is registered on the edit fields.
     */
    private final TextWatcher mTextwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            Calculate();
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    };

    /**
     * Needs all four fields to be non-empty, and blanks the result otherwise. A field that is
     * filled but does not parse keeps the default set just below.
     */
    private void Calculate(){
        // all fields filled in?
        if(mFL_Edit.getText().toString().length() == 0 || mMEA_Edit.getText().toString().length() == 0
                || mQNH_Edit.getText().toString().length() == 0 || mTemp_Edit.getText().toString().length() == 0){
            mResult_View.setText("");
            return;
        }

        // Defaults used when parsing fails: 10000 for MEA and FL, and 1013 for QNH.
        int mea = 10000;
        int temp = 0;
        float tempdev = 0;
        int fl = 10000;
        float qnh = 1013.0f;
        float correctedFL = 1000;
        int TempFl = 10000;
        int tempisa = 15;

        try{
            mea = Integer.parseInt(mMEA_Edit.getText().toString());
        }
        catch (Exception e){
        }

        try{
            qnh = Float.parseFloat(mQNH_Edit.getText().toString());
        }
        catch (Exception e){
        }

        Log.e("qnh", " " + qnh);

        // QNH values under 900 are passed through ConverttoHPa. The next step then adds 30 ft per
        // hPa that QNH lies below ISA, and reads an MEA of up to 500 as hundreds of feet. For
        // example, MEA 60 with QNH 1003 gives 6000 + 10.25 * 30 = 6307.5.
        if(qnh < 900){
            qnh = Converter.ConverttoHPa(qnh);

        }

        Log.e("qnh", " " + qnh);

        // 30 ft per hPa
        correctedFL = (mea <=500 ? mea * 100 : mea) + (MetValues.ISA_QNH-qnh)* 30;

        Log.e("Thisdev", " " + Tools.Zahl_kuerzen(correctedFL,0));

        try{
            fl = Integer.parseInt(mFL_Edit.getText().toString());
        }
        catch (Exception e){
        }

        try{
            temp = Integer.parseInt(mTemp_Edit.getText().toString());
        }
        catch (Exception e){
            // An unparsable temperature falls back to the ISA sea-level value of 15 °C.
            temp = MetValues.ISA_Temp;
        }

        Log.e("temp", " " + temp);

        // The int cast truncates the converted value toward zero.
        if(mTempTyp == TempTyp.Fahrenheit)
            temp = (int)Converter.ConvertToCelsius(temp);

        Log.e("temp", " " + temp);

        // As with the MEA, values up to 500 are taken as hundreds of feet, so FL 80 becomes 8000
        // ft.
        TempFl = fl <=500 ? fl * 100 : fl;

        // Uses integer division, 2 °C per 1000 ft: 8000 ft gives 15 - 16000 / 1000 = -1 °C.
        tempisa = MetValues.ISA_Temp - (2 * (TempFl)) / 1000;

        // Only temperatures colder than ISA add a correction, 0.4 % per degree. Warmer air leaves
        // tempdev at 0, so the altitude is never lowered. For example, -11 °C against -1 °C gives
        // 10 * 0.004 = 0.04.
        if(temp < tempisa)
            tempdev = (float)(tempisa-temp) * 0.004f;

        Log.e("temp dev", " " + Tools.Zahl_kuerzen(tempdev,3));

        // The pressure-corrected altitude is truncated to int before scaling: 6307.5 becomes 6307,
        // and 6307 * 1.04 = 6559.28.
        correctedFL = ((int)correctedFL) * (1+tempdev);

        Log.e("Thisdev", " " + Tools.Zahl_kuerzen(correctedFL,0));

        Ausgeben(correctedFL);

        // Runs after every complete calculation, so the keyboard hides as soon as the last field
        // is filled.
        Tools.HideKeyboard(this);
    }

    private void Ausgeben(float altitude){

        // 10000 ft is the switch point: below it the result is a rounded altitude, and from it
        // upward a flight level.
        boolean kft = altitude < 10000 ? false : true;
        float firstline = 0;
        String text = "";

        // Flightlevel
        if(kft){
            // Rounds up to the next thousand feet and expresses it in hundreds: 12345 ft gives
            // ceil(12.345) * 10 = FL130.
            firstline = (float)Math.ceil(altitude/1000)*10;
            text = "Minimun altitude required:\n\n" + Tools.Zahl_kuerzen(altitude,0)
                    + "\n\nMin. Useable Flight Level is \n\nFL" + Tools.Zahl_kuerzen(firstline,0);
        }
        else{
            // Rounds up to the next whole thousand feet: 6559.28 gives 7000.
            firstline = (float)Math.ceil(altitude/1000)*1000;
            text = "The minimun altitude required:\n\n" + Tools.Zahl_kuerzen(altitude,0)
                    + "\n\nMin. Altitude is " + Tools.Zahl_kuerzen(firstline,0);
        }

        mResult_View.setText(text);

        Log.e("Thisdev gerundet", " " + altitude);
        Log.e("Thisdev gerundet", " " + firstline);
    }

    private void Felder_loeschen(){
        // Each setText fires the watcher, and Calculate then returns early because a field is
        // already empty.
        mFL_Edit.setText("");
        mQNH_Edit.setText("");
        mTemp_Edit.setText("");
        mMEA_Edit.setText("");
        mResult_View.setText("");
    }
}
