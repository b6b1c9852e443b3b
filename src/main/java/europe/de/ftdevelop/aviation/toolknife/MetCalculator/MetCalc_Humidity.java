/*
 * Computes relative humidity from a temperature and a dew point typed in the same unit, which the
 * spinner sets to °C or °F. One text watcher on both fields and the spinner listener each lead to
 * Calculate, so the result follows every edit or unit change. Calculate turns °F input into
 * Celsius and applies the Magnus formula. Its percentage goes into mResultView, or the view is
 * emptied while a field is blank.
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

public class MetCalc_Humidity extends Activity
    {
   	/**
   	 * A single unit covers both fields. It is set by the spinner and read only in Calculate.
   	 */
   	private TempTyp mTempTyp  = TempTyp.Celsius;
   	
   	private Spinner mTemp_Spinner = null;
	private EditText mTemp_Edit = null;
	private EditText mDewPoint_Edit = null;
   	private TextView mResultView = null;
   	private Button mClearButton = null;
   	
 	@Override
	public void onCreate(Bundle savedInstanceState) 
 	 {
 		super.onCreate(savedInstanceState);
 		Theme.ShowTheme(this);
 		setContentView(R.layout.metcalc_humidity);
 		
 		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		 {
			LinearLayout rootLayout = findViewById(R.id.MetCalc_hum_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) ->
			 {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			 });
		 }
 		
 		String [] mTemp = {"°C","°F"};
	    
	    mTemp_Spinner = (Spinner) findViewById(R.id.MetCalc_WindCalc_Temp_Spinner); 
	    ArrayAdapter<String> aa = new ArrayAdapter<String>(MetCalc_Humidity.this, android.R.layout.simple_spinner_item ,mTemp);
	    aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
	    mTemp_Spinner.setAdapter(aa);
	    mTemp_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	     {
		 @Override
		 public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		  {
			// Positions 0 and 1 follow the order of the mTemp array above, so reordering that
			// array means changing these lines too.
			if (pos == 0) mTempTyp = TempTyp.Celsius;
			if (pos == 1) mTempTyp = TempTyp.Fahrenheit;
			
			// A unit change recomputes only when both fields hold text.
			if (Felder_pruefen())Calculate();
		  }
		
		  @Override
		  public void onNothingSelected(AdapterView<?> parent){}
		 });

		mTemp_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_Temp_EditText); 
		mTemp_Edit.addTextChangedListener(mTextwatcher);
 
		mDewPoint_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_DewPoint_EditText); 
		mDewPoint_Edit.addTextChangedListener(mTextwatcher);
		
		mResultView = (TextView)findViewById(R.id.MetCalc_WindCalc_Result_TextView);
		mResultView.setText("");
		

		mClearButton = (Button) findViewById(R.id.MetCalc_Clear_Button);
		mClearButton.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View arg0)
			 {
				// Each setText fires mTextwatcher, so the result view ends up empty.
				mTemp_Edit.setText("");
				mDewPoint_Edit.setText("");
			 }
		 }); 
 	 }

	/**
	 * Returns true only when both fields hold text; it does not check that the text parses as a
	 * number.
	 */
	private boolean Felder_pruefen()
	 {		
		if (mTemp_Edit.getText().toString().length() == 0) return false;
		if (mDewPoint_Edit.getText().toString().length() == 0) return false;
		
		return true;
	 }
	

	private void Felder_releasen()
	 {
		mTemp_Edit.clearFocus();
		mDewPoint_Edit.clearFocus();
	 }
	
	/**
	 * Reads both fields, brings them into Celsius, and writes the relative humidity in percent to
	 * mResultView. With T = 20 and Td = 10 the exponent is 17.27 × (10/247.3 − 20/257.3) ≈ −0.644,
	 * giving about 52.5. Equal values give exactly 100.
	 */
	private void Calculate()
	 {
     // This check lets the watcher call the method on any edit, including one that empties a
     // field.
     if (mTemp_Edit.getText().length() == 0 || mDewPoint_Edit.getText().length() == 0)
	  {
		mResultView.setText("");
		return;
	  }
		
	        // Text that Tools.ParseFloat cannot read is taken as 0.
	        float mTemp = Tools.ParseFloat(mTemp_Edit.getText().toString(), 0);
	        // The formula's constants work in Celsius, so each field is converted on its own
	        // before use.
	        if (mTempTyp == TempTyp.Fahrenheit) mTemp = Converter.ConvertToCelsius(mTemp);
	        
	        float mDew = Tools.ParseFloat(mDewPoint_Edit.getText().toString(), 0);
	        if (mTempTyp == TempTyp.Fahrenheit) mDew = Converter.ConvertToCelsius(mDew);
	        
	        // Starting at 100 turns the pressure ratio into a percentage.
	        double mHumi = 100.0;
	        double mDewPoint = mDew;
	        double mTemperature = mTemp;
	        
	        // Magnus formula: ratio of saturation vapour pressures at dew point and temperature
	        mHumi = Math.exp(17.27*(mDewPoint / (237.3 + mDewPoint) - mTemperature/(237.3 + mTemperature))) * mHumi;
	        
	        // Tools.Zahl_kuerzen is called with 2 to shorten the number before it is shown.
	        String mResult = "Relative Humidity:\n   " + Tools.Zahl_kuerzen(mHumi, 2);
	        mResultView.setText(mResult);
	        mResultView.setTextSize(19);
	 }
	
	private enum TempTyp
	 {
		Celsius,
		Fahrenheit
	 }

	/**
	 * One watcher is shared by both fields, so an edit to either one recomputes from both.
	 */
	private TextWatcher mTextwatcher = new TextWatcher()
	 {
		 public void afterTextChanged(Editable edit) 
		  {
			Calculate();  
		  }

		 public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,int arg3)
		  {
		  }

		 public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
		  {
		  }
	 };
    }
