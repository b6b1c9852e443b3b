/*
 * Computes extra fuel as planned takeoff fuel minus the minimum required fuel. From a fuel flow it
 * also computes how long the extra fuel and the whole planned fuel last. Each edit field is parsed
 * when it loses focus: the number goes into mPlanedFuel, mMinFuel or mFuelFlow, and the field is
 * rewritten with the parsed value. Calculate reads only those members, never the text. The fuel
 * flow text is saved to preferences in onStop and put back in onCreate. The options menu item
 * clears both the fields and the members.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.Locale;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class ExtraFuel_MainPage extends Activity {

    public static String PrefDatei_ExtraFuel="PrefExtraFuel";
    private EditText mMinFuel_Edit=null;
    private EditText mPlanedFuel_Edit=null;
    private EditText mFuelFlow_Edit=null;
    private TextView mExtraFuel_View=null;
    private TextView mExtraTime_View=null;
    private TextView mEndurance_View=null;
    private Button mCalc_Button=null;
    private long mPlanedFuel=0;
    private long mMinFuel=0;
    private long mExtraFuel=0;
    private float mFuelFlow=0;
	
    

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.extrafuel_mainpage);
		// Only above API level 34 does the layout draw behind the system bars; the listener then
		// pads the root by the bar insets so content stays visible.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			LinearLayout Root_Layout = findViewById(R.id.ExtraFuel_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(Root_Layout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		
		        
        setTitle("Extra Fuel; Menu for options");
		//Referenzen auf Oberelemente holen
		mMinFuel_Edit=(EditText)findViewById(R.id.ExtraFuel_MinFuel_Edit);
		mMinFuel_Edit.setOnFocusChangeListener(FuelEdit_FocusChanged_Listener);
		mPlanedFuel_Edit=(EditText)findViewById(R.id.ExtraFuel_PlanedFuel_Edit);
		mPlanedFuel_Edit.setOnFocusChangeListener(FuelEdit_FocusChanged_Listener);
		mFuelFlow_Edit=(EditText)findViewById(R.id.ExtraFuel_FuelFlow_Edit);
		mFuelFlow_Edit.setOnFocusChangeListener(FuelFlowEdit_FocusChanged_Listener);
		mExtraFuel_View=(TextView)findViewById(R.id.ExtraFuel_ResultExtraFuel_TextView);
		mExtraTime_View=(TextView)findViewById(R.id.ExtraFuel_ResultExtraTime_TextView);
		mEndurance_View=(TextView)findViewById(R.id.ExtraFuel_ResultEndurance_TextView);
		mCalc_Button=(Button)findViewById(R.id.ExtraFuel_Calc_Button);
		mCalc_Button.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Calculate();
				
			}
		});
		Pref_lesen();
	}
	@Override
	public void onStop() {
		super.onStop();
		Pref_speichern();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean RW=super.onCreateOptionsMenu(menu);
		// Item id 200 is the one onOptionsItemSelected checks to clear the fields.
		menu.add(0, 200, 0, "Clear Fields");
		return RW;

	}
	  @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	    	boolean RW=super.onOptionsItemSelected(item);
	    	if(item.getItemId()==200)Clear_Fields();
	    	return RW;
	      
	    }
	private void Calculate(){
		// Clearing focus fires the focus listeners, so text still being edited is parsed into the
		// members before they are compared.
		mMinFuel_Edit.clearFocus();
		mPlanedFuel_Edit.clearFocus();
		mFuelFlow_Edit.clearFocus();
		if(mPlanedFuel<mMinFuel){
			ShowMessage("Takeoff Fuel is less than min. required"); //$NON-NLS-1$
			return;
		}
		// Example: planned 12000 and minimum 9500 give 2500.
		mExtraFuel=mPlanedFuel-mMinFuel;
		Ergebnis_schreiben();
	}
	private void Ergebnis_schreiben(){
		mExtraFuel_View.setText(String.valueOf(mExtraFuel));
		// Pref_lesen only sets the text, so after a restart mFuelFlow is 0 while the field shows a
		// value; parsing it here with threshold 100 fills the member.
		if(mFuelFlow==0)Fuelwert_parsen(mFuelFlow_Edit,100);
		if(mFuelFlow==0){
			mExtraTime_View.setText("");
			mEndurance_View.setText("");
			ShowMessage("Fuel Flow is missing"); //$NON-NLS-1$
			return;
		}
		// Example: 2500 extra at a flow of 2000 per hour gives 1.25 hours, shown as 1:15.
		float Stunden=(float)mExtraFuel/mFuelFlow;
		mExtraTime_View.setText(FloatToTime(Stunden)+" Hours"); //$NON-NLS-1$
		Stunden=(float)mPlanedFuel/mFuelFlow;
		mEndurance_View.setText(FloatToTime(Stunden)+" Hours"); //$NON-NLS-1$
	}
	/**
	 * Turns decimal hours into hours and minutes, dropping seconds instead of rounding. For
	 * example, 2.75 gives 2 and 45, and 0.6 gives 0 and 36. The minutes always have two digits.
	 */
	private String FloatToTime(float Stunden){
		// 0.036 seconds more, so that the float 2.5999999 of 2.6 h still gives 36 minutes.
		double Zeit = Stunden + 0.00001;
		double Stunde = Math.floor(Zeit);
		
		Zeit=(Zeit-Stunde)*60;
		double Minute = Zeit;

		// Total minutes divided by 60 gives the same hour as Stunde; for 1.25 h: 75.0006 minutes,
		// hour 1, minutes (int)15.0006 = 15.
		Zeit=(Stunde*60 + Minute);
		Minute = Math.floor(Zeit/60);

		return String.valueOf((int)Minute)+":"+String.format(Locale.US,"%02d",(int)(Zeit-Minute*60)); //$NON-NLS-1$
	}
	private void ShowMessage(String Message){
		DialogBox Dialog = new DialogBox(this, "Information", Message); //$NON-NLS-1$
	}
	/**
	 * Parses one of the three edit fields and stores the result in the member that matches the
	 * view reference. The field is then rewritten with the whole number, so a later parse of the
	 * same text gives the same value. The fuel flow member is a float but receives this long, so
	 * it never holds fractions.
	 */
	private void Fuelwert_parsen(View Edit_View,int Einheit){


		String Fuel_Wert=((TextView)Edit_View).getText().toString();
		long Fuel_KG_num=0;
		if(Fuel_Wert.contains(".")){
			Fuel_KG_num=KommaWert_parsen(Fuel_Wert);
		}
		else{
			Fuel_KG_num = Wert_parsen(Fuel_Wert,Einheit);
		}

		if(Edit_View==mPlanedFuel_Edit)mPlanedFuel=Fuel_KG_num;
		if(Edit_View==mMinFuel_Edit)mMinFuel = Fuel_KG_num;
		if(Edit_View==mFuelFlow_Edit)mFuelFlow= Fuel_KG_num;
		((EditText)Edit_View).setText(String.valueOf(Fuel_KG_num));
	}
	private long KommaWert_parsen(String Fuel_Wert){
		// Text with a dot is read as thousands and the threshold is not used: 12.5 becomes 12500,
		// and the cast truncates, so 1.2345 gives 1234.
		return (long)(Tools.ParseDouble(Fuel_Wert, 0)*1000);
	}
	private long Wert_parsen(String Fuel_Wert,int Einheit){
		long RW = Tools.ParseLong(Fuel_Wert, 0);
		// With threshold 250, 249 becomes 249000 while 250 stays 250; with 100 for the flow, 25
		// becomes 25000.
		if(RW<Einheit)RW = RW *1000;
		return RW;
		
	}
	private void Clear_Fields(){
		mFuelFlow_Edit.setText("");
		mPlanedFuel_Edit.setText("");
		mMinFuel_Edit.setText("");
		mExtraFuel_View.setText("");
		mExtraTime_View.setText("");
		mEndurance_View.setText("");
		// The members must be reset too, because Calculate uses them and not the cleared text.
		mPlanedFuel=0;mMinFuel=0;mFuelFlow=0;
	}
	
	private void Pref_speichern(){
		SharedPreferences.Editor Datei_schreiben = getSharedPreferences(PrefDatei_ExtraFuel, MODE_PRIVATE).edit();
		// The field text is stored rather than mFuelFlow, so a restored value that was never
		// parsed is kept as well.
		Datei_schreiben.putFloat("FF", Tools.ParseFloat(mFuelFlow_Edit.getText().toString(), 0F)); //$NON-NLS-1$
		Datei_schreiben.commit();
	}
	private void Pref_lesen(){
		SharedPreferences Datei_lesen = getSharedPreferences(PrefDatei_ExtraFuel, MODE_PRIVATE);
		float Erg = Datei_lesen.getFloat("FF", 0F); //$NON-NLS-1$
		// Only positive values are written back, so a saved 0 leaves the field empty; mFuelFlow
		// itself stays 0 until the field is parsed.
		if(Erg>0F)mFuelFlow_Edit.setText(Tools.Zahl_kuerzen(Erg, 3));
	}
	/**
	 * Planned and minimum fuel use 250 as the threshold below which whole numbers are read as
	 * thousands; nothing happens on gaining focus.
	 */
	private View.OnFocusChangeListener FuelEdit_FocusChanged_Listener = new View.OnFocusChangeListener() {
		
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus==true)return;

			Fuelwert_parsen(v,250);

		}
	};
	/**
	 * Fuel flow uses the lower threshold 100, so flows from 100 upward are kept as entered.
	 */
	private View.OnFocusChangeListener FuelFlowEdit_FocusChanged_Listener = new View.OnFocusChangeListener() {
		
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus==true)return;

			Fuelwert_parsen(v,100);

		}
	};
}
