/*
 * Computes either the fuel quantity to take on (uplift) or the resulting block fuel from the
 * block, remaining, APU and density inputs, in either kilogram/liter or pound/gallon units.
 * Whichever of the block-fuel field and the result field has focus is the input and the other
 * becomes the output, so focus handling decides which text watcher is attached. Each edit runs
 * Berechnen, which reads all fields (Werte_holen), calculates in one direction, and writes back
 * (Felder_schreiben). APU fuel, density and the highlight flag are loaded from SharedPreferences
 * in onCreate and saved again in onStop.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

public class UpLift_FuelingPage extends  Activity  {
	
	
	/*
	 * Berechnung von Block-Fuel oder Uplift,
	 * wahlweise in Kilogramm/Liter oder in Pfund/Gallonen.
	 */
	
	
    // Menue Action
    public  static String ACTION_UPLIFT_FUELING ="europe.de.ftdevelop.aviation.uplift.UpLift_FuelingPage.ACTION_UPLIFT_FUELING";
    
    
    // eigener Daten typ Setting
    private  enum WeightTyp {
		Kilogram,
		Pound  
        }
	
	/**
	 * Unit system chosen by the spinner; position 0 maps to Kilogram and position 1 to Pound, and
	 * it picks the conversion factors and the default density.
	 */
	private  WeightTyp mWeightTyp = WeightTyp.Kilogram;
	
	// Filed Typ Aktuell
	private  enum InputType {
    	BlockFuel,
    	UpliftFuel,
    	None  
    	} 
    /**
     * Which direction Berechnen computes: BlockFuel derives the uplift from the block fuel,
     * UpliftFuel derives the block fuel from the uplift typed into the result field.
     */
    private InputType mInputType = InputType.BlockFuel;
    
	// Felder    
    private Spinner  mWeightSpinner = null;
	private Button  mClearAllButton = null;
    private EditText mBlockFuelEdit= null;
    private EditText mRemainingEdit= null;
    private EditText mAPUEdit= null;
    private EditText mDensityEdit= null;
    private EditText mResultViewEdit= null;
    
    // Anzeigen
    private TextView mResultUnitView= null;
    private TextView mOtherResultView= null;
    
	// Daten
    private float mUplift = 0.0f;
    private float mBlockFuel = 0.0f;
    private float mRemaingFuel = 0.0f;
    private float mAPUFuel = 0.0f;
    private float mDensity = 0.0f;
    private float mUpliftGallon = 0.0f;
    private float mUpliftLiter = 0.0f;
    
    /**
     * When true, the input field is drawn blue and the output field green; it is persisted under
     * the key "ColorTextView".
     */
    private boolean mUseColorTextView = true;
    
    
    // Name der Einstellungsdatei
    private String Dateiname_Settings = "Uplift_Fueling_Settings";
    

	// FocusListener
    private OnFocusChangeListener meinFocusListener = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			FocusChangeListener(v,hasFocus);
		}

            };
            
    
	// TextListener
	
    private TextWatcher meinTextwatcher = new TextWatcher(){
		
		@Override
		public void afterTextChanged(Editable s) {
		  Berechnen();
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.uplift_fueling_page);

		// Edge-to-edge layout is forced only above API level 34, and the root view is padded by
		// the system bar insets so content stays clear of the bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			//Forces app to edge to edge.
			LinearLayout l =(LinearLayout)this.findViewById(R.id.UpLift_root);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			ViewCompat.setOnApplyWindowInsetsListener(l, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}
		// Spinner
			String [] WeightLables = { "kilogram" , "pound"};  
			
			mWeightSpinner = (Spinner)findViewById(R.id.UpLift_Fueling_Weight_Spinner);
			
			ArrayAdapter<String> adapter1 = new   ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, WeightLables);
			
			adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
			
			mWeightSpinner.setAdapter(adapter1);
			
			mWeightSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					
					// Any position other than 0 or 1 leaves the unit unchanged; the result and
					// density fields are then converted to the new unit before recalculating.
					if (position == 0) {mWeightTyp = WeightTyp.Kilogram;}
					if (position == 1) {mWeightTyp = WeightTyp.Pound;} 
					
					 SetDensityAndUplift();
					 Berechnen();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					
				}
				
			});	
			
			//Buttom
			mClearAllButton =(Button) this.findViewById(R.id.UpLift_Fueling_ClearAll_Button);
			
			mClearAllButton.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					ClearAll_Fields();
					
				}
				
			});
			
			//EditText        
			mBlockFuelEdit= (EditText)this.findViewById(R.id.UpLift_Fueling_BlockFuel_Edit);
			// The block-fuel field gets only a focus listener here; its text watcher is attached
			// by FocusChangeListener when it becomes the input field.
			mBlockFuelEdit.setOnFocusChangeListener(meinFocusListener);
			
			mRemainingEdit= (EditText)this.findViewById(R.id.UpLift_Fueling_Remaing_Edit);
			mRemainingEdit.setOnFocusChangeListener(meinFocusListener);
			// Remaining, APU and density always recalculate on every edit, whichever direction is
			// active; their focus events only move the cursor to the end.
			mRemainingEdit.addTextChangedListener(meinTextwatcher);
			
			mAPUEdit = (EditText)this.findViewById(R.id.UpLift_Fueling_APU_Edit);
			mAPUEdit.setOnFocusChangeListener(meinFocusListener);
			mAPUEdit.addTextChangedListener(meinTextwatcher);
			
			mDensityEdit = (EditText) this.findViewById(R.id.UpLift_Fueling_Density_edit);
			mDensityEdit.setOnFocusChangeListener(meinFocusListener);
			mDensityEdit.addTextChangedListener(meinTextwatcher);
			
			mResultViewEdit = (EditText)this.findViewById(R.id.UpLift_Fueling_ResultValue_Edit);
	        // The result field's watcher is likewise attached only when it gains focus and becomes
	        // the input.
	        mResultViewEdit.setOnFocusChangeListener(meinFocusListener); 
	        
	 // TextView
	        mResultUnitView = (TextView)this.findViewById(R.id.UpLift_Fueling_ResultUnit_TextView);
	        mOtherResultView =(TextView) this.findViewById(R.id.UpLift_Fueling_OtherResult_TextView);
	 
	 // Einstellungen 
	       Setting_laden();
	       
	 // Focus
	       mBlockFuelEdit.requestFocus();
	      
	       // Called directly so the block-fuel direction, its watcher and the colors are set up
	       // even if no focus event is delivered.
	       FocusChangeListener(mBlockFuelEdit, true);  
		

	}


	 @Override
	 public void onStop() {
		super.onStop();
		Settings_speichern();
	} 


	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		boolean result = super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every preparation so the checkbox always mirrors the current
		// mUseColorTextView value.
		menu.clear();
		SubMenu SettingSubMenu = menu.addSubMenu(0, 800, 0, "Setting"); 
		SettingSubMenu.add(0, 810, 0, "Highlight Text").setCheckable(true).setChecked(mUseColorTextView);
		
		return result; 
	}


	@Override// Event von beliebliegem Menu
	public boolean onOptionsItemSelected(MenuItem item) {
				
				boolean ergebnis = super.onOptionsItemSelected(item);
				
				if (item.getItemId() == 810){
					
						mUseColorTextView = !mUseColorTextView;
						item.setChecked(mUseColorTextView);
					
					// Re-applies the colors for the current direction; any focused view other than
					// the result field, or none, is treated as the block-fuel direction.
					View VisibleView = this.getCurrentFocus();
					if (VisibleView == mResultViewEdit) {
							FocusChangeListener(VisibleView , true);}
					else { FocusChangeListener(null , true); }
				}
				
			    return ergebnis;} 


	/**
	 * Rescales the result and density fields for the newly selected unit. Example: switching to
	 * Kilogram turns a stored density of 8.35 into 8.35 × 0.1198 ≈ 1.00; switching to Pound turns
	 * 1 into 1 × 3.78541 × 2.20462 ≈ 8.35. The threshold of 2 separates the two density ranges, so
	 * a value already in the target range is left untouched.
	 */
	private void SetDensityAndUplift(){
		
		float f = Tools.ParseFloat(mResultViewEdit.getText().toString(), 0);
		
		if (mWeightTyp == WeightTyp.Kilogram){
			// The result field is multiplied here and divided by the same factor in the Pound
			// branch, so switching there and back restores it up to rounding.
			mResultViewEdit.setText(Tools.Zahl_kuerzen((float) (f * 8.345390434074401d),0));
			mResultViewEdit.setSelection(mResultViewEdit.getText().toString().length());
		 
			mDensityEdit.setHint("1");
			
			f = Tools.ParseFloat(mDensityEdit.getText().toString(), 1);
			
			if( f > 2){
				mDensityEdit.setText(Tools.Zahl_kuerzen((float) (f * 0.11982662859211228d),2));
				mDensityEdit.setSelection(mDensityEdit.getText().toString().length());
			}	
		}
		
		if (mWeightTyp == WeightTyp.Pound){
			mResultViewEdit.setText(Tools.Zahl_kuerzen(f/8.34539f,0));
			mResultViewEdit.setSelection(mResultViewEdit.getText().toString().length());
		 
			mDensityEdit.setHint("8.35");
			
            f = Tools.ParseFloat(mDensityEdit.getText().toString(), 8.35f);
			
			if( f < 2){
				mDensityEdit.setText(Tools.Zahl_kuerzen(f*3.78541f*2.20462f,2));
				mDensityEdit.setSelection(mDensityEdit.getText().toString().length());
			}	
		}
	

		
		
	}
    
	/**
	 * Setting text on watched fields triggers Berechnen, which rewrites the result field, so the
	 * result field itself is not cleared here; the focus request switches the direction back to
	 * block fuel.
	 */
	private void ClearAll_Fields(){
		
       mBlockFuelEdit.setText("");
       mBlockFuelEdit.requestFocus();
       mRemainingEdit.setText("");
       mAPUEdit.setText("");		
	   mDensityEdit.setText(""); 
       mInputType = InputType.BlockFuel;
	}
	
	private void Werte_holen(){
		
       mBlockFuel = Tools.ParseFloat(mBlockFuelEdit.getText().toString(),0);
       mAPUFuel = Tools.ParseFloat(mAPUEdit.getText().toString(),0);       
       mRemaingFuel = Tools.ParseFloat(mRemainingEdit.getText().toString(),0);
       
       // Standarddichte: 8.35 bei Pfund/Gallone, sonst 1
       float LaderrorKorektur = (mWeightTyp == WeightTyp.Pound) ? 8.35f : 1f;
       
       // The characters '-', '#' and '*' are accepted as decimal separators and turned into '.'
       // before parsing.
       mDensity = Tools.ParseFloat(mDensityEdit.getText().toString().replace("-", ".").replace("#", ".").replace("*", "."),LaderrorKorektur);
       // A zero density would divide by zero in Berechnen_Block, so it is replaced with 0.1, but
       // only while the density field lacks focus so that typing a value such as "0.8" is not
       // overwritten at its leading 0. The setText here fires the density watcher once more, now
       // with a non-zero value.
       if (( mDensity == 0) && (!mDensityEdit.hasFocus())){ 
    	                      mDensity = 0.1f;
    	                      mDensityEdit.setText("0.1");}
       
       mUplift =Tools.ParseFloat(mResultViewEdit.getText().toString(),0);
	}
	
	
	/**
	 * Kilogram mode shows liters rounded to whole numbers and gallons with one decimal; Pound mode
	 * shows gallons with one decimal and liters rounded.
	 */
	private void Felder_schreiben(){

		 switch (mWeightTyp) {
		                     
		case Kilogram:
			         
			mResultUnitView.setText("Liter");
			
			if (mInputType == InputType.BlockFuel) {
				
				    mResultViewEdit.setText(Tools.Zahl_kuerzen(mUpliftLiter, 0));
					mResultViewEdit.setSelection(mResultViewEdit.getText().toString().length());
				
			}else{ 
				      // The watcher is removed before writing the computed block fuel so the write
				      // does not start another recalculation.
				      mBlockFuelEdit.removeTextChangedListener(meinTextwatcher);
				      mBlockFuelEdit.setText(Tools.Zahl_kuerzen(mBlockFuel, 0));}
			                   
			mOtherResultView.setText(Tools.Zahl_kuerzen(mUpliftGallon,1) + " Gallon");
			break;
			
			
		case Pound:
			
			mResultUnitView.setText("Gallon");
			
			if (mInputType == InputType.BlockFuel) {
				
				mResultViewEdit.setText(Tools.Zahl_kuerzen(mUpliftGallon, 1));
				mResultViewEdit.setSelection(mResultViewEdit.getText().toString().length());
				
			}else{ 
				mBlockFuelEdit.removeTextChangedListener(meinTextwatcher);
				  mBlockFuelEdit.setText(Tools.Zahl_kuerzen(mBlockFuel, 0));}
			                   
			mOtherResultView.setText(Tools.Zahl_kuerzen(mUpliftLiter,0) + " Liter");
			break;

		default:
			break;
		} 
	
		
	}
	
	private void Berechnen(){

		// Werte_holen must run first because both calculation methods read the fields it fills.
		if (mInputType == InputType.None) {return;}
		
		 Werte_holen();
		
		if (mInputType == InputType.BlockFuel){Berechnen_Block();}
		if (mInputType == InputType.UpliftFuel){Berechnen_Uplift();}
        
		Felder_schreiben();
		
	}

	private void Berechnen_Block(){
		
		float cFuel_u = 0.0f;
		
		// Mass to load divided by density gives the volume, e.g. block 9900, remaining 2000, APU
		// 100, density 0.8 gives (9900 − 2000 + 100) / 0.8 = 10000 liters and 10000 × 0.264172 ≈
		// 2641.7 gallons.
		cFuel_u = (mBlockFuel- mRemaingFuel+mAPUFuel) / mDensity;
		
		 switch (mWeightTyp) {
		case Kilogram:
				 mUpliftLiter = cFuel_u;
				 mUpliftGallon = cFuel_u *0.264172f;
			break;
		case Pound:
			     mUpliftLiter = cFuel_u *3.78541f;
			     mUpliftGallon = cFuel_u;
			break;

		default:
			break;
		}
		
	}
	
	private void Berechnen_Uplift(){

		
		// Inverse of Berechnen_Block: uplift 10000 at density 0.8 with APU 100 and remaining 2000
		// gives 8000 − 100 + 2000 = 9900 block fuel.
		mBlockFuel = mUplift *mDensity - mAPUFuel + mRemaingFuel;
		
		 switch (mWeightTyp) {
		case Kilogram:
                      mUpliftLiter = mUplift;
		              mUpliftGallon = mUplift*0.264172f;
			break;
		case Pound:
			          mUpliftGallon = mUplift;
			          mUpliftLiter = mUplift *3.78541f;
			break;

		default:
			break;
		}
		 
		
	}
	
	/**
	 * Only APU, density and the highlight flag are stored; block, remaining and result values
	 * start empty on each launch. commit writes synchronously before onStop returns.
	 */
	private void Settings_speichern(){
		
	SharedPreferences mSettings = this.getSharedPreferences(Dateiname_Settings, 0);
	
	 SharedPreferences.Editor editor = mSettings.edit();
	 
	 editor.putString("APU",mAPUEdit.getText().toString());
	 editor.putString("Density", mDensityEdit.getText().toString());
     editor.putBoolean("ColorTextView", mUseColorTextView);
	 editor.commit();
		
	}
	
	private void Setting_laden(){
		
		SharedPreferences mSettings = this.getSharedPreferences(Dateiname_Settings, 0);
		
		// The density default "0" is replaced with 0.1 by Werte_holen as soon as a calculation
		// runs while the density field lacks focus.
		mAPUEdit.setText(mSettings.getString("APU", "0"));
		mDensityEdit.setText(mSettings.getString("Density", "0"));
		mUseColorTextView =mSettings.getBoolean("ColorTextView", true); 
	
	}
	
	// specielle funktionen hier .... 
	
	private void FocusChangeListener(View v,boolean hasFocus){
		
		
		
		// Only gaining focus matters; losing focus never changes the direction.
		if (!hasFocus){return;}
		
		if (v == mResultViewEdit){
			
			mBlockFuelEdit.setTextColor(getResources().getColor(R.color.black));
			mResultViewEdit.setTextColor(getResources().getColor(R.color.black));
			     mInputType = InputType.UpliftFuel;
			     // Removing before adding keeps the listener registered exactly once, so repeated
			     // focus events do not make a single edit recalculate several times. The output
			     // field's watcher is removed so writing the result does not feed back into
			     // Berechnen.
			     mResultViewEdit.removeTextChangedListener(meinTextwatcher);
			     mResultViewEdit.addTextChangedListener(meinTextwatcher);
			     mBlockFuelEdit.removeTextChangedListener(meinTextwatcher);
			     mBlockFuelEdit.setTypeface(null, Typeface.BOLD);
			     if (mUseColorTextView) {mBlockFuelEdit.setTextColor(getResources().getColor(R.color.green));}
			     mResultViewEdit.setTypeface(null, Typeface.NORMAL);
			     if (mUseColorTextView){mResultViewEdit.setTextColor(getResources().getColor(R.color.blue));}
			
		}
		
		// A null view selects the block-fuel direction; this is how the menu handler and the
		// defaults fall back to it.
		if ((v == mBlockFuelEdit)||( v == null)){
			
			mBlockFuelEdit.setTextColor(getResources().getColor(R.color.black));
			mResultViewEdit.setTextColor(getResources().getColor(R.color.black));
    	         mInputType = InputType.BlockFuel;
    	         mBlockFuelEdit.removeTextChangedListener(meinTextwatcher);
    	         mBlockFuelEdit.addTextChangedListener(meinTextwatcher);
    	         mResultViewEdit.removeTextChangedListener(meinTextwatcher);
    	         mBlockFuelEdit.setTypeface(null, Typeface.NORMAL);
    	         if (mUseColorTextView){mBlockFuelEdit.setTextColor(getResources().getColor(R.color.blue));}
    	         mResultViewEdit.setTypeface(null, Typeface.BOLD);
    	         if (mUseColorTextView){mResultViewEdit.setTextColor(getResources().getColor(R.color.green));}
			
				
		}
		
		//Den Cursor am Ende setzen 
		try { 
			     // For a null view the cast and call throw and the exception is swallowed, so only
			     // real EditText views get their cursor moved to the end.
			     String Text = ((EditText)v).getText().toString();
			    ((EditText)v).setSelection(Text.length());
			
			
			} catch (Exception e){}
		
	}
	
}
