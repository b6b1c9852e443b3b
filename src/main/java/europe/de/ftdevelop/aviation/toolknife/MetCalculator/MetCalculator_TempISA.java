/*
 * Converts an entered temperature between °C and °F and compares it with the ISA temperature at a
 * given altitude or flight level. Every edit in the two fields, and every unit change on the
 * spinner, runs Calculate. Calculate returns early while either field is empty. Otherwise it
 * derives the ISA temperature from the altitude and builds a text with both units and the
 * difference to ISA. The chosen unit lives in mTempTyp, which the spinner sets and Calculate
 * reads.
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

public class MetCalculator_TempISA extends Activity{

    public static String ACTION_TEMPISA = "europe.de.ftdevelop.aviation.toolknife.MetCalculator.ACTION_TEMPISA";

    private enum TempTyp{
        Celsius,
        Fahrenheit
    }

    /**
     * Set by the spinner listener, and used by Calculate to decide which unit the entered number
     * is in.
     */
    private TempTyp mTempTyp = TempTyp.Celsius;

    private Spinner mTempSpinner = null;
    private EditText mFL_Edit = null;
    private EditText mTemp_Edit = null;
    private Button mCalcButton = null;
    private Button mClearButton = null;
    private TextView mResultView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.metcalc_tempisa);

        // On SDK levels above UPSIDE_DOWN_CAKE the root is padded by the system-bar insets,
        // because the window no longer fits them itself.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            LinearLayout ll = findViewById(R.id.MetCalc_TempISA_root);

            WindowCompat.setDecorFitsSystemWindows(getWindow(),false);
            ViewCompat.setOnApplyWindowInsetsListener(ll, (v, insets) -> {
                Insets i = insets.getInsets(WindowInsetsCompat.Type.systemBars());

                v.setPadding(i.left,i.top,i.right,i.bottom);
                return insets;
            });
        }

        String[] TempTypes = { "°C","°F" };

        mTempSpinner = findViewById(R.id.MetCalc_TempISA_Temp_Spinner);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item, TempTypes);

        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // Apply the adapter to the spinner
        mTempSpinner.setAdapter(adapter);
        mTempSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position 0 is °C and 1 is °F, matching TempTypes. Calculate follows so the text
                // reflects the new unit.
                if(i == 0){
                    mTempTyp = TempTyp.Celsius;
                }

                if(i == 1){
                    mTempTyp = TempTyp.Fahrenheit;
                }

                Calculate();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mFL_Edit = findViewById(R.id.MetCalc_TempISA_FL_EditText);
        mFL_Edit.addTextChangedListener(mTextwatcher);

        mTemp_Edit = findViewById(R.id.MetCalc_TempISA_Temp_EditText);
        mTemp_Edit.addTextChangedListener(mTextwatcher);

        mClearButton = findViewById(R.id.MetCalc_TempISA_Clear_Button);
        mClearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Felder_loeschen();
            }
        });

        mResultView = findViewById(R.id.MetCalc_TempISA_ResultView_TextView);

        mResultView.setText("");
    }

    /**
     * A field initializer, so it exists before onCreate registers it on both fields. Only
     * afterTextChanged acts.
     */
    private final TextWatcher mTextwatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable editable) {
            Calculate();
        }
    };

    /**
     * Both fields must be non-empty, or the result is blanked.
     */
    private void Calculate(){

        if(mFL_Edit.getText().toString().length() == 0 || mTemp_Edit.getText().toString().length() == 0){
            mResultView.setText("");
            return;
        }

        Tools.HideKeyboard(this);

        // Values from 1 to 499 are read as hundreds of feet, so 100 becomes 10000 ft. Unlike the
        // other calculator, 500 itself stays as feet here.
        int fl = Tools.ParseInt(mFL_Edit.getText().toString(),100);

        // lower than FL500 ?
        if(fl > 0 && fl < 500)
            fl = fl * 100;

        int temp = Tools.ParseInt(mTemp_Edit.getText().toString(),15);

        float tempf;

        // A Fahrenheit entry keeps its number in tempf, and the int cast truncates the Celsius
        // value. For a Celsius entry the Fahrenheit value is derived instead.
        if(mTempTyp == TempTyp.Fahrenheit){
            tempf = temp;
            temp = (int)Converter.ConvertToCelsius(tempf);
        }
        else{
            tempf = Converter.ConvertToFahrenheit(temp);
        }

        // 2 °C lower per 1000 ft, in integer division: 10000 ft gives 15 - 20 = -5 °C. From 36000
        // ft on, the value is fixed at -56 °C.
        int tisa = MetValues.ISA_Temp - (2 * fl) / 1000;

        // lowest temp is -56° Celsius
        if(fl >= 36000)
            tisa = -56;

        float tisaf = Converter.ConvertToFahrenheit(tisa);

        // The Celsius difference is signed, negative when colder than ISA: 5 °C against -5 gives
        // 10, and -15 °C gives -10.
        int tdiff = (getDifference(tisa,temp));
        if (temp < tisa)
            tdiff*=-1;

        // The Fahrenheit difference stays unsigned, unlike the Celsius one.
        float tdiffF = tempf < tisaf ? tisaf - tempf : tempf - tisaf;

        // The entered unit is printed first, with 0 decimals, and the converted unit follows.
        String text = mTempTyp == TempTyp.Celsius ?
                Tools.Zahl_kuerzen(temp,0) + "°C is equal to " + Tools.Zahl_kuerzen(tempf,1) + " °F\n" :
                Tools.Zahl_kuerzen(tempf,0) + "°F is equal to " + Tools.Zahl_kuerzen(temp,0) + " °C\n";

        text += "\nISA temperature at " + String.valueOf(fl) + " is:\n"
                + String.valueOf(tisa) + "° Celsius \n" + Tools.Zahl_kuerzen(tisaf,1) + "° Fahrenheit" + "\n\nDifference to ISA is:\n"
                + String.valueOf(tdiff) + "° Celsius \n" + Tools.Zahl_kuerzen(tdiffF,1) + "° Fahrenheit";

        mResultView.setText(text);
    }

    private void Felder_loeschen(){
        mFL_Edit.setText("");
        mTemp_Edit.setText("");
        mResultView.setText("");
    }

    /**
     * Returns the absolute difference; the caller applies the sign.
     */
    private int getDifference(int tisa, int temp) {

        return tisa > temp ? tisa-temp : temp-tisa;
    }
}
