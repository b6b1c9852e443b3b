/*
 * Converts one typed number from a chosen unit into other units and shows the result below the
 * input. The spinner listener turns the picked label into a ConverterType kept in mConvertType,
 * and the text watcher reacts to every edit of the value field. Both paths end in Konventieren,
 * which reads and parses the field and adds the TextView built by Converter.Convert to
 * mResultLayout. mConvertType is the state the two listeners share, so picking a new unit
 * recomputes the current input, and new input is read in the unit last picked.
 */
package europe.de.ftdevelop.aviation.toolknife.Converter;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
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

public class Converter_MainPage extends Activity
    {
	/**
	 * Konventieren empties this layout before it adds a result, so one result shows at a time,
	 * whether a value was typed or another unit picked.
	 */
	private LinearLayout mResultLayout = null;
	private EditText mValueEdit = null;
	private Spinner mValueSpinner = null;
	private Button mClearButton = null;
	/**
	 * The listener maps a label to a ConverterType by comparing text, not by position, so each
	 * label must stay unique and must match its if line. Adding a unit needs a label here, a
	 * ConverterType constant and an if line in onItemSelected.
	 */
	private String [] mValues= {"°C","°F","Centimeter","Centimeter/second","Centimeter/meter",		   // 0 - 4 
			                        "Feet","Feet per second","Feet per minute","Gal (Imperial)","Gal (US)","inch", // 5 - 10
			                        "inHG","hPa","Kilogram","Kilometer","Kilometer per hour","Knots",              //11 - 16 
	                                "kPa","Liter","Mach","Meter","Meters per second", "Miles",                     //17 - 22
	                                "Miles per hour", "mmHG", "Nautical Miles","Pound","PSI",                      //23 - 27
	                                "TACAN X Channel","TACAN Y Channel"                                                //28 - 29
	                            };
	/**
	 * Unit the typed value is taken to be in. The spinner listener writes it, and the text watcher
	 * passes it to Konventieren.
	 */
	private ConverterType mConvertType = ConverterType.Feet;
	private String mTitle = "Converter";
	
	/**
	 * Constants follow the order of mValues, but nothing relies on their ordinal; onItemSelected
	 * sets each one by an explicit comparison.
	 */
	public enum ConverterType
	 {
         Celsius,
         Fahrenheit,
         Centimeters,
         Centimeter_S,
         Centimeter_M,
         Feet,
         Feet_S,
         Feet_M,
         Gal_Imperial,
         Gal_US,
         inch,
         inHG,
         hPa,
         Kilogram,
         Kilometer,
         Kilometer_H, 
         Knots,
         kPa,
         Liter, 
         Mach,
         Meter,
         Meters_S,
         Miles,
         Miles_H,
         mmHG,
         Nautical_Miles,
         Pound,
         PSI,
         TACAN_X,
         TACAN_Y
     }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.converter_mainlayout);
		setTitle(mTitle);

		// UPSIDE_DOWN_CAKE is Android 14, so this runs on newer versions, where the window is laid
		// out edge to edge. The root is padded by the system bar insets so its content does not
		// sit under the status or navigation bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		 {
			LinearLayout rootLayout = findViewById(R.id.converter_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, insets) ->
			 {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				// Returning the insets unconsumed lets child views still receive them.
				return insets;
			 });
		 }

		mResultLayout = (LinearLayout) findViewById(R.id.ConverterMainPage_Result_Layout);
		
		mValueEdit = (EditText) findViewById(R.id.ConverterMainPage_Value_EditText);
		mValueEdit.addTextChangedListener(meinTextWatcher);
		
		mClearButton = (Button) findViewById(R.id.ConverterMainPage_Clear_Button);
		if (Theme.mThemeTyp != Theme.ThemeTyp.None)
		 {
			// getTextSize returns pixels, so the size is given back in COMPLEX_UNIT_PX. It shrinks
			// by 3 px only when a theme other than None is active.
			mClearButton.setTextSize(TypedValue.COMPLEX_UNIT_PX,mClearButton.getTextSize()-3);
		 }
		mClearButton.setOnClickListener(new View.OnClickListener()
		 {
			@Override
			public void onClick(View v)
			 {
				// Setting empty text fires meinTextWatcher, which removes the result and restores
				// the title.
				mValueEdit.setText(""); 
			 }
		 });
		
		mValueSpinner = (Spinner) findViewById(R.id.ConverterMainPage_Value_Spinner);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(Converter_MainPage.this, android.R.layout.simple_spinner_item ,mValues);
		aa.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mValueSpinner.setAdapter(aa);
		mValueSpinner.setOnItemSelectedListener(itemselectListener);
	 }

	private AdapterView.OnItemSelectedListener itemselectListener = new AdapterView.OnItemSelectedListener()
	  {
			public void onItemSelected(AdapterView<?> arg0,  						// The AdapterView where the selection happened
					                   View 		  arg1, 						// The view within the AdapterView that was clicked
					                   int 			  pos,  						// The position of the view in the adapter
					                   long 		  arg3) 						// The row id of the item that is selected
			  {
				// Without a row view there is no label to read, so the unit stays unchanged.
				if (arg1 == null) return;
				
				  // The row comes from android.R.layout.simple_spinner_item, whose view is a
				  // TextView, so the cast holds.
				  String curValue = ((TextView)arg1).getText().toString();
				  
				  if (curValue.equals(mValues[0]))  {mConvertType = ConverterType.Celsius;}  				//°C 
				  if (curValue.equals(mValues[1]))  {mConvertType = ConverterType.Fahrenheit;}              //°F
				  if (curValue.equals(mValues[2]))  {mConvertType = ConverterType.Centimeters;}             //Centimeters
				  if (curValue.equals(mValues[3]))  {mConvertType = ConverterType.Centimeter_S;}            //Centimeter_S 
				  if (curValue.equals(mValues[4]))  {mConvertType = ConverterType.Centimeter_M;}            //Centimeter_M 
				  if (curValue.equals(mValues[5]))  {mConvertType = ConverterType.Feet;}                    //Feet
				  if (curValue.equals(mValues[6]))  {mConvertType = ConverterType.Feet_S;}                   //Feet_S 
				  if (curValue.equals(mValues[7]))  {mConvertType = ConverterType.Feet_M;}                  //Feet_M
				  if (curValue.equals(mValues[8]))  {mConvertType = ConverterType.Gal_Imperial;}   			//Gal_Imperial
				  if (curValue.equals(mValues[9]))  {mConvertType = ConverterType.Gal_US;}      			//Gal_US 
				  if (curValue.equals(mValues[10])) {mConvertType = ConverterType.inch;}                    //inch 
				  if (curValue.equals(mValues[11])) {mConvertType = ConverterType.inHG;}                    //inHG
				  if (curValue.equals(mValues[12])) {mConvertType = ConverterType.hPa;}                     //hPa 
				  if (curValue.equals(mValues[13])) {mConvertType = ConverterType.Kilogram;}                 //Kilogram 
				  if (curValue.equals(mValues[14])) {mConvertType = ConverterType.Kilometer;}             //Kilometer 
				  if (curValue.equals(mValues[15])) {mConvertType = ConverterType.Kilometer_H;}    			//Kilometer_H
				  if (curValue.equals(mValues[16])) {mConvertType = ConverterType.Knots; }     				//Knots
				  if (curValue.equals(mValues[17])) {mConvertType = ConverterType.kPa;}                     //kPa
				  if (curValue.equals(mValues[18])) {mConvertType = ConverterType.Liter;}                   //Liter 
				  if (curValue.equals(mValues[19])) {mConvertType = ConverterType.Mach;}                    //Mach
				  if (curValue.equals(mValues[20])) {mConvertType = ConverterType.Meter;}                   //Meter 
				  if (curValue.equals(mValues[21])) {mConvertType = ConverterType.Meters_S;}                //Meters_S
				  if (curValue.equals(mValues[22])) {mConvertType = ConverterType.Miles;}                 	//Miles
				  if (curValue.equals(mValues[23])) {mConvertType = ConverterType.Miles_H;}                    //Miles_H 
				  if (curValue.equals(mValues[24])) {mConvertType = ConverterType.mmHG;}                    //mmHG
				  if (curValue.equals(mValues[25])) {mConvertType = ConverterType.Nautical_Miles;}    		//Nautical_Miles
				  if (curValue.equals(mValues[26])) {mConvertType = ConverterType.Pound;} 					//Pound
				  if (curValue.equals(mValues[27])) {mConvertType = ConverterType.PSI;}      				//PSI 
				  if (curValue.equals(mValues[28])) {mConvertType = ConverterType.TACAN_X;}               	//TACAN_X
				  if (curValue.equals(mValues[29])) {mConvertType = ConverterType.TACAN_Y;}                	//TACAN_Y 
				  
				  // The value is recomputed only when the field has text, so switching units with
				  // an empty field shows nothing and raises no error toast.
				  if (mValueEdit.getText().toString().length() > 0) Konventieren(mConvertType);
			  }

			public void onNothingSelected(AdapterView<?> arg0) 
			 {
			 }
	  };
	
	private TextWatcher meinTextWatcher = new TextWatcher()
	 {
		@Override
		public void afterTextChanged(Editable eingabe)
		 {
			String temp = eingabe.toString();
			if (temp.length() > 0)
			 {
				// Any text switches the title to a hint about typing "-" in place of "."; emptying
				// the field brings mTitle back.
				setTitle("you can use \"-\" for \".\"");
			 }
			else
			 {
				setTitle(mTitle);
			 }
			
			// The old result goes before any check, so an emptied field leaves no stale result on
			// screen.
			mResultLayout.removeAllViews();
			
			// Konventieren runs only for text that Tools.isNotLengthOrNulll accepts.
			if (Tools.isNotLengthOrNulll(temp))
			 {
			   Konventieren(mConvertType);
			 }
		 }

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		 {
		 }

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		 {
		 }
	 };
	
	/**
	 * Parses the value field as a number in mConvType and shows its conversion as the only child
	 * of mResultLayout. On unreadable input it shows a toast and leaves the layout as it was.
	 */
	private void Konventieren(ConverterType mConvType)
	 {
		// Hides the soft keyboard once a result is shown.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		String mValue = mValueEdit.getText().toString();
		float value = 0;
		
		// A dash at position 0 is kept as a minus sign. Any later dash becomes a decimal point, so
		// "12-5" is read as 12.5 and "-4" stays -4.
		if (mValue.indexOf("-") > 0) mValue = mValue.replace("-", ".");
		
		// NaN goes in as the fallback so that a failed parse can be told apart from a real number.
		value = Tools.ParseFloat(mValue, Float.NaN);
		
		// NaN is the fallback Tools.ParseFloat was given, so it marks input that could not be read
		// as a number; a typed -1 is a value like any other.
		if (Float.isNaN(value))
		 {
			Tools.ExcepToast(this, "Input value is not correct"); 
			return;
		 }
		
		TextView result = Converter.Convert(Converter_MainPage.this, value, mConvType);
		// The layout is cleared again here as well, because a unit change calls this method
		// without passing through the text watcher.
		mResultLayout.removeAllViews();
		mResultLayout.addView(result);
	 }
    }
