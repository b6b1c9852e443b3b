/*
 * Computes, while the user types, the time and distance shares of a leg and of the endurance that
 * lie ahead of a split point weighted by the two ground speeds. Any change in one of the five
 * input fields runs Berechnen: Werte_holen parses every field into the shared float fields,
 * Berechnung derives four results, and Werte_anzeigen formats them as " h:mm" times and NM
 * distances. The plus and minus buttons shift 5 between the two ground speeds. The clear button
 * empties every field, and both reach the results through the same watcher.
 */
package europe.de.ftdevelop.aviation.toolknife.NavCalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.Tools;

public class NavCalculator_CP extends Activity implements
        View.OnClickListener {

    private EditText mDistanceEdit = null;
    private EditText mFlightTimeEdit = null;
    private EditText mEnduranceEdit = null;
    private EditText mGSoutEdit = null;
    private EditText mGShomeEdit = null;

    private TextView mTPetResultView = null;
    private TextView mDPetResultView = null;
    private TextView mTPNRResultView = null;
    private TextView mDPNRResultView = null;

    private Button mMinusButton = null;
    private Button mPlusButton = null;
    private Button mClearButton = null;

    /**
     * Flight time and endurance are held in decimal hours as returned by FlightTime_parsen; all
     * five values are overwritten on each recalculation and also read by Wind_aendern.
     */
    private float mFlightTime = 0;
    private float mEndurance = 0;
    private float mDistance = 0;

    private float mGSOut = 0;
    private float mGSHome = 0;

    /**
     * One watcher is shared by all five fields, so a keystroke in any of them recomputes
     * everything from all fields.
     */
    private TextWatcher EditTextwatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {
            Berechnen();
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

    };

    /**
     * Buttons are told apart by identity against the views stored in onCreate.
     */
    public void onClick(View v) {

        if (v == mMinusButton)
            Wind_aendern(false);

        if (v == mPlusButton)
            Wind_aendern(true);

        if (v == mClearButton)
            Werte_loeschen();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Theme übernehmen
        Theme.ShowTheme(this);

        // Layout anzeigen
        setContentView(R.layout.cp_mainpage);

        // Check if we insets the Window
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // Only on API levels above 34 is the window drawn edge to edge; the root then gets
            // padding equal to the system bar insets, so content does not sit under the bars.
            LinearLayout root_layout = (LinearLayout) this.findViewById(R.id.cp_main_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(root_layout,
                    (v, insets) -> {
                        Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                        v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, systemBarsInsets.bottom);
                        return insets;
                    });
        }

        mMinusButton = (Button) this
                .findViewById(R.id.NavCalc_CP_Minus_Button);
        mMinusButton.setOnClickListener(this);
        mPlusButton = (Button) this.findViewById(R.id.NavCalc_CP_Plus_Button);
        mPlusButton.setOnClickListener(this);
        mClearButton = (Button) this.findViewById(R.id.NavCalc_CP_Clear_Button);
        mClearButton.setOnClickListener(this);

        mDistanceEdit = (EditText) this
                .findViewById(R.id.NavCalc_CP_Distance_Edit);
        mDistanceEdit.addTextChangedListener(EditTextwatcher);
        mFlightTimeEdit = (EditText) this
                .findViewById(R.id.NavCalc_CP_FlightTime_Edit);
        mFlightTimeEdit.addTextChangedListener(EditTextwatcher);
        mEnduranceEdit = (EditText) this
                .findViewById(R.id.NavCalc_CP_Endurance_Edit);
        mEnduranceEdit.addTextChangedListener(EditTextwatcher);
        mGSoutEdit = (EditText) this.findViewById(R.id.NavCalc_CP_GSout_Edit);
        mGSoutEdit.addTextChangedListener(EditTextwatcher);
        mGShomeEdit = (EditText) this.findViewById(R.id.NavCalc_CP_GShome_Edit);
        mGShomeEdit.addTextChangedListener(EditTextwatcher);

        // These must be assigned before any field text changes, since every change ends in
        // Werte_anzeigen writing to them.
        mTPetResultView = (TextView) this
                .findViewById(R.id.NavCalc_CP_Result_TPET_TextView);
        mDPetResultView = (TextView) this
                .findViewById(R.id.NavCalc_CP_Result_DPET_TextView);
        mTPNRResultView = (TextView) this
                .findViewById(R.id.NavCalc_CP_Result_TPNR_TextView);
        mDPNRResultView = (TextView) this
                .findViewById(R.id.NavCalc_CP_Result_DPNR_TextView);
    }

    /**
     * All fields are reparsed on every call, so the results never depend on which field changed.
     */
    private void Werte_holen() {

        mFlightTime = FlightTime_parsen(mFlightTimeEdit.getText().toString());
        mEndurance = FlightTime_parsen(mEnduranceEdit.getText().toString());
        mDistance = Tools.ParseFloat(mDistanceEdit.getText().toString(), 0);
        mGSOut = Tools.ParseFloat(mGSoutEdit.getText().toString(), 0);
        mGSHome = Tools.ParseFloat(mGShomeEdit.getText().toString(), 0);

    }

    /**
     * Returns decimal hours from three formats. Text with a comma or dot is hours ("1,5" gives
     * 1.5). "h:mm" with exactly two parts gives hours plus minutes/60 ("1:30" gives 1.5). A plain
     * number is minutes ("90" gives 1.5). A colon string with another part count, such as "1:2:3",
     * returns 0.
     */
    private float FlightTime_parsen(String string) {
        if (string.contains(",") || string.contains(".")) {
            string = string.replace(",", ".");
            return Tools.ParseFloat(string, 0);
        } else if (string.contains(":")) {
            String[] split_string = string.split(":");
            if (split_string != null && split_string.length == 2) {
                float hours = 0;
                float minutes = 0;
                // Stunden holen
                try {
                    hours = Tools.ParseFloat(split_string[0], 0);
                } catch (Exception e) {
                }
                // Minuten holen
                try {
                    minutes = Tools.ParseFloat(split_string[1], 0);
                } catch (Exception e) {
                }

                // Minutes are not limited to 59, so "1:90" gives (60 + 90) / 60 = 2.5.
                return (((hours * 60) + minutes) / 60);

            }
        } else {
            float minutes = Tools.ParseFloat(string, 0);
            return (minutes / 60);
        }
        return 0;
    }

    /**
     * The int cast truncates the hours and the fraction becomes minutes, so 1.2 gives 1 and 12,
     * shown as " 1:12" with a leading space.
     */
    private String TimetoString(float time) {
        String minutes = "";
        String result = "";

        if (time == Float.NaN)
            time = 0;

        int hours = (int) time;
        float buff = 0;
        buff = ((time) - hours) * 60;

        // A NaN time, from 0/0 when both speeds are 0, casts to hours 0 but leaves buff NaN; this
        // check makes it read " 0:00".
        if (Float.isNaN(buff))
            buff = 0;
        minutes = Tools.Zahl_kuerzen(buff, 0);

        // 59.5 minutes and more round up to the next hour, so 0.999 gives " 1:00", not " 0:60".
        if (minutes.equals("60")) { hours++; minutes = "00"; }

        if (minutes.length() == 1)
            minutes = "0" + minutes;

        result = " " + hours + ":" + minutes;

        return result;

    }

    private void Berechnen() {
        Werte_holen();
        Berechnung();
    }

    /**
     * Each quantity is scaled by GS home / (GS out + GS home). With flight time 2:00, distance
     * 300, endurance 3:00, GS out 100 and GS home 150 the factor is 0.6. That gives 1.2 h ("
     * 1:12"), 180 NM, 1.8 h (" 1:48"), and 1.8 × 100 = 180 NM for the last value. A zero speed sum
     * divides by zero.
     */
    private void Berechnung() {
        float tfpet = 0;
        float dpet = 0;
        float tfnr = 0;
        float dnr = 0;

        // Flugzeit bis Umkehrpunkt berechnen
        tfpet = mFlightTime * mGSHome / (mGSOut + mGSHome);

        // Flugstrecke bis Umkehrpunkt berechnen
        dpet = mDistance * mGSHome / (mGSOut + mGSHome);

        // verbleibende Flugzeit bis Bingofuel berechnen
        tfnr = mEndurance * mGSHome / (mGSOut + mGSHome);

        // verbleibende Flugstrecke bis Bingofuel berechnen
        dnr = tfnr * mGSOut;

        Werte_anzeigen(tfpet, dpet, tfnr, dnr);

    }

    /**
     * NaN distances from a zero speed sum show as "0 NM"; TimetoString handles the same case for
     * the times.
     */
    private void Werte_anzeigen(float tpet, float dpet, float tpnr, float dpnr) {

        // Zeit bis Umkehrpunkt
        mTPetResultView.setText(TimetoString(tpet));

        // Strecke bis Umkehrpunkt

        if(!Float.isNaN(dpet))
        {
            mDPetResultView.setText(Tools.Zahl_kuerzen(dpet,0)+" NM");
        } else
        {
            mDPetResultView.setText("0 NM");
        }


        // Flugzeit bis Bingofuel
        mTPNRResultView.setText(TimetoString(tpnr));

        // Strecke bis Bingofuel
        if(!Float.isNaN(dpnr))
        {
            mDPNRResultView.setText(Tools.Zahl_kuerzen(dpnr,0)+" NM");
        } else
        {
            mDPNRResultView.setText("0 NM");
        }


    }

    /**
     * Each setText("") fires the watcher, so results are recomputed after every cleared field and
     * end at " 0:00" and "0 NM".
     */
    private void Werte_loeschen() {
        mEnduranceEdit.setText("");
        mFlightTimeEdit.setText("");
        mDistanceEdit.setText("");
        mGSoutEdit.setText("");
        mGShomeEdit.setText("");
    }

    /**
     * Moves 5 between outbound and homebound ground speed and keeps their sum fixed. It starts
     * from the values of the last parse, which are 0 for empty fields. Each setText triggers a
     * recalculation that reloads both speeds from the fields, so the new homebound text is taken
     * before the first one.
     */
    private void Wind_aendern(boolean schneller) {
        // With GS out 100 and GS home 120, plus gives 105 and 115 and minus gives 95 and 125; the
        // sum stays 220.
        if (schneller) {
            mGSOut += 5;
            mGSHome -= 5;
        } else {
            mGSOut -= 5;
            mGSHome += 5;
        }
        String home = Tools.Zahl_kuerzen(mGSHome, 0);
        mGSoutEdit.setText(Tools.Zahl_kuerzen(mGSOut, 0));
        mGShomeEdit.setText(home);
    }
}
