/*
 * Converts a fuel amount between mass and volume using a specific weight per litre, given in
 * kilograms or pounds. A mass in kg or lb is turned into kilograms and divided by the specific
 * weight, giving litres, US gallons and imperial gallons. A volume in litres or US gallons is
 * turned into litres and multiplied by it, giving kilograms and pounds. Picking a unit in either
 * spinner reruns the conversion by clicking the calculate button, which converts only when both
 * fields have text. The specific weight is saved in onStop and restored in onCreate, with 0.8 when
 * nothing was saved.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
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

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.Tools;

public class FuelConverter_MainPage extends Activity {

	/**
	 * Unit of the specific weight, which is taken per litre.
	 */
	private enum SpezWeightTyp {Kilogram,Pound};
	/**
	 * Constant order matches the spinner positions set in Mass_Listener.
	 */
	private enum MassTyp {Kilogram,Pound,Liter,Gallon};

	/**
	 * Start values match spinner position 0; the spinner listeners overwrite them.
	 */
	private SpezWeightTyp mSpezWeightTyp=SpezWeightTyp.Kilogram;
	private MassTyp mMassTyp = MassTyp.Kilogram;
	private EditText mMassUnitEdit=null;
	private EditText mSpezWeightEdit=null;
	private Spinner mUnitMassSpinner=null;
	private Spinner mUnitSpezSpinner=null;
	private TextView mResultHeaderTextview=null;
	private TextView mResultTextTextview=null;
	private Button mCalcButton=null;

	private String Dateiname_Pref="fuelconverter";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.fuelconverter_mainpage);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			LinearLayout Root_Layout = findViewById(R.id.FuelConverter_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(Root_Layout, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		mMassUnitEdit = (EditText)findViewById(R.id.FuelConverter_Menge_EditText);
		mSpezWeightEdit = (EditText)findViewById(R.id.FuelConverter_SpezWeight_EditText);
		// Order must stay in step with the position checks in Mass_Listener: 0 kilograms, 1
		// pounds, 2 litres, 3 gallons.
		String[] MassTypArray={"Kilogramm","Pound","Liter","Gallon"};
		mUnitMassSpinner = (Spinner)findViewById(R.id.FuelConverter_UnitMass_Spinner);
		ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,MassTypArray );
		spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mUnitMassSpinner.setAdapter(spinner_adapter);

		mUnitMassSpinner.setOnItemSelectedListener(Mass_Listener);
		// Positions 0 and 1 map to Kilogram and Pound in Spez_Listener.
		String[] SpezTypArray={"Kilogramm","Pound"};
		mUnitSpezSpinner = (Spinner)findViewById(R.id.FuelConverter_UnitSpez_Spinner);
		spinner_adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,SpezTypArray );
		spinner_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mUnitSpezSpinner.setAdapter(spinner_adapter);

		mUnitSpezSpinner.setOnItemSelectedListener(Spez_Listener);
		mResultTextTextview=(TextView)findViewById(R.id.FuelConverter_ResultText_TextView);
		mResultTextTextview.setText("");
		mResultHeaderTextview = (TextView)findViewById(R.id.FuelConverter_ResultHeader_TextView);
		mResultHeaderTextview.setText("");
		mCalcButton=(Button)findViewById(R.id.FuelConverter_Calc_Button);
		mCalcButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(EingabeOk()==true)Calculate();
				
			}
		});
		// Runs after the listeners are set, filling the specific weight field with the saved value
		// or 0.8.
		Preference_laden();
	}
	@Override
	public void onStop() {
		super.onStop();
		Preference_speichern();
	}
	private AdapterView.OnItemSelectedListener Mass_Listener= new AdapterView.OnItemSelectedListener()  {
		
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			if (position==0)mMassTyp=MassTyp.Kilogram;
			if (position==1)mMassTyp=MassTyp.Pound;
			if (position==2)mMassTyp=MassTyp.Liter;
			if (position==3)mMassTyp=MassTyp.Gallon;
			// Going through the button applies its input check, so with an empty field a unit
			// change only stores the new type.
			mCalcButton.performClick();
			
		}
		
		public void onNothingSelected(AdapterView<?> parent) {
			
			
		}};
		
		private AdapterView.OnItemSelectedListener Spez_Listener= new AdapterView.OnItemSelectedListener()  {
			
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				if (position==0)mSpezWeightTyp=SpezWeightTyp.Kilogram;
				if (position==1)mSpezWeightTyp=SpezWeightTyp.Pound;
				mCalcButton.performClick();
				
			}
			
			public void onNothingSelected(AdapterView<?> parent) {
				
				
			}};

	/**
	 * Only checks that both fields are non-empty; what the text holds is handled by the fallbacks
	 * passed to ParseFloat in Calculate.
	 */
	private boolean EingabeOk(){
		if (mMassUnitEdit.getText().toString().length()<=0)return false;
		if (mSpezWeightEdit.getText().toString().length()<=0)return false;
		return true;
	}
	private void Calculate(){
		// 0.8 is the fallback passed for the specific weight; a pound value becomes kilograms per
		// litre with 0.4536 kg per lb.
		float Spez = Tools.ParseFloat( mSpezWeightEdit.getText().toString(), 0.8F);
		if(mSpezWeightTyp==SpezWeightTyp.Pound)Spez=Spez*0.4536F;
		float Menge = Tools.ParseFloat(mMassUnitEdit.getText().toString(), 0F);
		// Example: 1000 lb at 0.8 kg per litre gives 453.6 kg, then 567 litres, about 149.8 US
		// gallons and 124.7 imperial gallons.
		if(mMassTyp==MassTyp.Kilogram || mMassTyp==MassTyp.Pound){
			if(mMassTyp==MassTyp.Pound)Menge=Menge*0.4536F;
			Convert_to_Liter(Menge,Spez);
		}
		if(mMassTyp==MassTyp.Liter || mMassTyp==MassTyp.Gallon){
			// 3.785 litres per US gallon; 100 gallons at 0.8 gives 378.5 litres, then 302.8 kg,
			// about 667.6 lb.
			if(mMassTyp==MassTyp.Gallon)Menge = Menge * 3.785F;
			Calculate_to_Kilogramm(Menge,Spez);
		}
	}
	private void Convert_to_Liter(float KG,float Spezific_Weight){
		float Liter=KG/Spezific_Weight;
		// The header repeats the typed amount and the unit name shown in the spinner, not a
		// converted value.
		String Header =  mMassUnitEdit.getText().toString()+" "+mUnitMassSpinner.getSelectedItem().toString()+" is equal to\n";
		mResultHeaderTextview.setText(Header);
		// US gallons divide by 3.785 litres, imperial gallons by 4.546092 litres.
		String Result = "Liter: "+Tools.Zahl_kuerzen(Liter, 2)+"\n\n"+"Gallon: "+Tools.Zahl_kuerzen(Liter/3.785F, 2)+
				"\n\n"+"imp Gallon: "+Tools.Zahl_kuerzen(Liter/4.546092F, 2);
		mResultTextTextview.setText(Result);
	}
	private void Calculate_to_Kilogramm(float Liter,float Spezific_Weight){
		float KG=Liter*Spezific_Weight;
		String Header =  mMassUnitEdit.getText().toString()+" "+mUnitMassSpinner.getSelectedItem().toString()+" is equal to\n";
		mResultHeaderTextview.setText(Header);
		// Pounds are kilograms divided by 0.4536.
		String Result = "Kilogramm: "+Tools.Zahl_kuerzen(KG, 2)+"\n\n"+"Pound: "+Tools.Zahl_kuerzen(KG/0.4536F, 2);
		mResultTextTextview.setText(Result);
	}
	private void Preference_speichern(){
		SharedPreferences.Editor Datei_schreiben = getSharedPreferences(Dateiname_Pref, MODE_PRIVATE).edit();
		// The text is stored as a parsed float with 0.8 as fallback, so a number is always saved.
		Datei_schreiben.putFloat("Spez", Tools.ParseFloat(mSpezWeightEdit.getText().toString(), 0.8F)); //$NON-NLS-1$

		Datei_schreiben.commit();
	}
	private void Preference_laden(){
		SharedPreferences Datei_lesen = getSharedPreferences(Dateiname_Pref, MODE_PRIVATE);
		float Spez  = Datei_lesen.getFloat("Spez", 0.8F);
		// The float is written back with String.valueOf, so 0.8 shows as "0.8".
		mSpezWeightEdit.setText(String.valueOf(Spez));
	}

}
