/*
 * Activity where the user enters runways, wind direction and wind speed and sees crosswind results
 * that refresh on every edit. One shared TextWatcher on all three fields calls Calculate, which
 * clears the result area and, once no field is empty, adds the layout built by
 * CrossWindCalculator. Runways can also be imported: an ICAO code is asked for and another
 * activity is started with request code 200. Its reply fills the runway field, which in turn fires
 * the watcher. The clear button empties the fields and the result area.
 */
package europe.de.ftdevelop.aviation.toolknife.crosswind;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.Tools;

public class CrossWind_Mainpage extends Activity
{
	private LinearLayout mResultLayout=null;
	private EditText mDegreeEdit=null;
	private EditText mSpeedEdit=null;
	private EditText mRWYEdit=null;
	private Button mCalcButton=null;
	private Button mClearButton=null;
	private Button mImportButton=null;
	public static String ACTION_CROSSWIND_CALCULATE="europe.de.ftdevelop.aviation.toolknife.crosswind.ACTION_CROSSWIND_CALCULATE";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.crosswind_main);

		 // Enable edge to edge
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
				LinearLayout rootLayout= (LinearLayout) findViewById(R.id.crossWind_root);
				WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);

				ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (v, windowInsets) -> {
					Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
					v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
					return windowInsets;
				});
		}

		mResultLayout=(LinearLayout)findViewById(R.id.CrossWindMainPage_Result_Layout);

		mRWYEdit=(EditText)findViewById(R.id.CrossWind_RWY_Edit);
		// The same watcher instance serves all three fields, so any change in any of them
		// recalculates.
		mRWYEdit.addTextChangedListener(mTextWatcher);

		mDegreeEdit=(EditText)findViewById(R.id.CrossWind_Degree_Edit);
		mDegreeEdit.addTextChangedListener(mTextWatcher);

		mSpeedEdit=(EditText)findViewById(R.id.CrossWind_Speed_Edit);
		mSpeedEdit.addTextChangedListener(mTextWatcher);

		mImportButton=(Button)findViewById(R.id.CrossWind_Import_Button);
		mImportButton.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick(View v) {
				Importieren_InputBox();
			} 
		} ); 

		mCalcButton=(Button)findViewById(R.id.CrossWind_Calculate_Button);
		mCalcButton.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick(View v) {
					Calculate();
			} 
		} ); 

		mClearButton=(Button)findViewById(R.id.CrossWind_Clear_Button);
		mClearButton.setOnClickListener( new View.OnClickListener() {
			@Override public void onClick(View v) {
				ClearFields();
			} 
		} ); 
	}  
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) // request code of the runway import
		{
			// Result code 101 is the reply this activity accepts from the runway lookup; other
			// codes leave the field unchanged. Null data throws inside the try, and the catch
			// shows a toast instead.
			if( resultCode ==101 )
			{
				try{
					mRWYEdit.setText(data.getStringExtra("RWY"));
					// Puts the cursor after the imported text. setText has already triggered a
					// recalculation through the watcher.
					mRWYEdit.setSelection(mRWYEdit.length());
					}
				catch(Exception ex){Tools.ExcepToast(this, "RWY data could not be imported!" );}

			}  
		}
	}
	
	
	private void Calculate()
	{
		// Clearing first makes a field the user just emptied also remove the stale results.
		mResultLayout.removeAllViews();// clear


		// Any empty field stops here, leaving the result area empty.
		if( Tools.isLengthOrNulll( mRWYEdit.getText().toString() ) ) return;
        if( Tools.isLengthOrNulll( mDegreeEdit.getText().toString() ) ) return;
        if( Tools.isLengthOrNulll( mSpeedEdit.getText().toString() ) ) return;

		mResultLayout.removeAllViews();
		mResultLayout.addView( CrossWindCalculator.Calculate(this, mRWYEdit.getText().toString(), mDegreeEdit.getText().toString(),mSpeedEdit.getText().toString() ) );
	}



	private void ClearFields()
	{
		// Each setText fires the watcher, and its Calculate clears the results and returns early
		// because a field is now empty.
		mRWYEdit.setText("");
		mDegreeEdit.setText("");
		mSpeedEdit.setText("");
		mResultLayout.removeAllViews();
	}



    private void Importieren_InputBox()
    {
		new InputBox(this, "ICAO Code", InputType.TYPE_CLASS_TEXT, new InputBox.OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String Input_String)
			{
				// Empty input is ignored and starts no lookup.
				if(Input_String.length()>0) Import(Input_String);
			}
		});
    }

		private void Import(String aInput_String)
		{
			try
			{
				// An implicit intent for another app. If no activity handles this action,
				// startActivityForResult throws ActivityNotFoundException and the catch shows a
				// toast. Request code 200 must match the check in onActivityResult.
				Intent i = new Intent("europe.de.ftdevelop.aviation.airportcodes.ACTION_GET_RWY");
				i.putExtra("Code", aInput_String);
				startActivityForResult(i, 200);
			}
			catch(Exception ex)
			{
					Tools.ExcepToast(this, "Iata not installed");
			}
		}



	private TextWatcher mTextWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			// Runs after every keystroke in any of the three fields.
			Calculate();
		}
	};

}
