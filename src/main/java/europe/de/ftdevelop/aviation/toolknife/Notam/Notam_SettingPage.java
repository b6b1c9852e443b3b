/*
 * Provides the NOTAM request screen, where the user enters ICAO airport codes, picks source, NOTAM
 * type and flight-rule filters, and either fetches fresh NOTAMs or recalls stored ones. Both paths
 * build a list of NotamResultListe and hand it to IndicationPage_starten, which opens the tabbed
 * display activity. The static mSourceType is shared by the instance code and the static helpers,
 * and is what the display intent receives. Saved favourites (named airport lists) come from
 * DBNotamFav and are shown in a list whose rows fill the airport field, rename or delete. Filter
 * and display choices persist in a private SharedPreferences file on onStop and after highlighting
 * changes.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Notam_SettingPage extends Activity
{
	/**
	 * Its constant names are what Save_Preference writes and getSourceTyp parses back with
	 * valueOf, so renaming a constant breaks saved preferences.
	 */
	public enum SourceTyp {French, FAA_Plain, FAA_Raw};
	
	/**
	 * Static, so it outlives this activity and is read by the static IndicationPage_starten when
	 * the SourceTyp intent extra is built.
	 */
	public static SourceTyp mSourceType=SourceTyp.French;

	/**
	 * One file name used by both the instance load and save and the static getters, so all of them
	 * see the same keys.
	 */
	private static String DateiName_Preference = "NotamSetting_Pref";

	private ListView mTabelleNotamHeader = null;
	private MultiAutoCompleteTextView mAirportEdit = null;  
	private LinearLayout mRadiusLayout = null;
	private Button mGetNotam_Button = null;
	private Button mRecall_Button = null;
	private Button mSaveFavButton = null;
	private CheckBox GPS_Notams_CheckBox = null;
	private CheckBox mWebView_CheckBox = null;
	private CheckBox mRawData_CheckBox = null;
	private Spinner NotamTyp_Spinner = null;
	private Spinner FlightRules_Spinner = null;
	private Spinner mSourceSpinner = null;
	private EditText mRadiusEdit = null;
	/**
	 * Numeric codes set by the flight-rule spinner listener: "1" both, "2" IFR, "3" VFR.
	 */
	private String FlightRules_String = "1";
	/**
	 * Numeric codes set by the NOTAM-type spinner listener: "1" for the first entry, "2" for the
	 * second.
	 */
	private String NotamTyp_String = "1";
	private String Airport_Intent = "";

	
	@Override
	public void onCreate(Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		
		setContentView(R.layout.notam_setting_layout);
		// Edge-to-edge on newer Android: pad the root view by the system bar insets
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
			RelativeLayout rootLayout = (RelativeLayout)findViewById(R.id.Notam_SettingPage_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(rootLayout, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				// Returns the insets unconsumed so child views still receive them.
				return windowInsets;
			});
		}
		this.setTitle("menu button for options");
		
		mRadiusLayout = (LinearLayout)findViewById(R.id.Notam_SettingPage_Radius_Layout);
		
		mTabelleNotamHeader =(ListView)findViewById(R.id.Notam_SettingPage_NotamHeader_ListView);
		NotamHeaderTabelleLaden();
		mRadiusEdit = (EditText)findViewById(R.id.Notam_SettingPage_Radius_Editbox);

	    mGetNotam_Button= (Button) findViewById(R.id.Notam_SettingPage_GetNotam_Button);
	    mGetNotam_Button.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view)
        {
        	NotamsHolenNew();
        }});
		
		mRecall_Button= (Button) findViewById(R.id.Notam_SettingPage_RecallNotam_Button);
		mRecall_Button.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view)
		{
			RecallNotams_Selektion();
		}});
	
		mSaveFavButton= (Button) findViewById(R.id.Notam_SettingPage_SaveFav_Button);
		mSaveFavButton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View view)
		{
			AirportsAlsFavSpeichern();
		}});
		
		mAirportEdit = (MultiAutoCompleteTextView)findViewById(R.id.Notam_SettingPage_Airports_MultiEditText);
		GPS_Notams_CheckBox=(CheckBox)findViewById(R.id.Notam_SettingPage_GPS_Checkbox);
		mWebView_CheckBox=(CheckBox)findViewById(R.id.Notam_SettingPage_WebView_Checkbox);
		mRawData_CheckBox=(CheckBox)findViewById(R.id.Notam_SettingPage_Rawdata_Checkbox);
		
		// Toggling the raw-data box switches between FAA_Raw and FAA_Plain; it never selects
		// French.
		mRawData_CheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)mSourceType=SourceTyp.FAA_Raw;
			else mSourceType=SourceTyp.FAA_Plain;
		}});
		
		String[] sourceItems = new String[] {"1"};
        mSourceSpinner = (Spinner)findViewById(R.id.Notam_SettingPage_Source_Spinner);
        ArrayAdapter<String> sourceAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, sourceItems);
        sourceAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSourceSpinner.setAdapter(sourceAdapter);
        mSourceSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter holds a single item, so position 0 is the only one that can arrive;
				// it forces French, hides the raw-data box and shows the radius row.
				if(position == 0) 
				{
					mSourceType = SourceTyp.French;
					mRawData_CheckBox.setVisibility(View.GONE);
					mRadiusLayout.setVisibility(View.VISIBLE);
				}
			}
			@Override public void onNothingSelected(AdapterView<?> parent) { }});
        
        
		final String[] NotamTyp_items = new String[] {"Generel / Misc.","General"};
		NotamTyp_Spinner = (Spinner)findViewById(R.id.Notam_SettingPage_NotamType_Spinner);
		ArrayAdapter<String> NotamTyp_adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, NotamTyp_items);
		NotamTyp_adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		NotamTyp_Spinner .setAdapter(NotamTyp_adapter);
		NotamTyp_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			// The match is on the shown text, not the position, so edits to NotamTyp_items must
			// keep both arrays and comparisons aligned; any exception leaves the previous code in
			// place.
			try
			{
				TextView tv = (TextView) view;
				String ti = tv.getText().toString();
				if(ti.equals(NotamTyp_items[0]))NotamTyp_String = "1";
				if(ti.equals(NotamTyp_items[1]))NotamTyp_String = "2";
			}
			catch(Exception ex){}
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) { }});

    	final String[] FlightRules_items = new String[]{"IFR / VFR","IFR","VFR"};
		FlightRules_Spinner = (Spinner)findViewById(R.id.Notam_SettingPage_FlightRules_Spinner);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, FlightRules_items);
		adapter1.setDropDownViewResource(R.layout.spinner_dropdown_item);
		FlightRules_Spinner .setAdapter(adapter1);
		FlightRules_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
		{
			try
			{
				// Same text-based mapping as the type spinner, e.g. selecting "VFR" gives
				// FlightRules_String "3".
				TextView tv = (TextView) view;
				String ti = tv.getText().toString();
				if(ti.equals(FlightRules_items[0]))FlightRules_String = "1";
				if(ti.equals(FlightRules_items[1]))FlightRules_String = "2";
				if(ti.equals(FlightRules_items[2]))FlightRules_String = "3";
			}
			catch(Exception ex){}
		}
		@Override 
		public void onNothingSelected(AdapterView<?> parent) { }});
		
		try
		{
			// An optional "Airport" extra prefills the field, upper-cased with the app locale,
			// before preferences are applied.
			Airport_Intent = getIntent().getStringExtra("Airport");
			if(Airport_Intent != null && Airport_Intent.length() > 0)
			{
				mAirportEdit.setText(Airport_Intent.toUpperCase(Tools.GetLocale(this)));
			}
		}
		catch(Exception e)
		{
		}
		
		// Runs after every listener is attached, so the spinner selections it restores reach the
		// listeners and update the code strings.
		Load_Preference();
		
		try
		{
			// Depends on Load_Preference having set mSourceType just before.
			if(mSourceType == SourceTyp.French) mSourceSpinner.setSelection(0);
			if(mSourceType == SourceTyp.FAA_Plain || mSourceType == SourceTyp.FAA_Raw) mSourceSpinner.setSelection(1);
		}
		catch(Exception ex){}
	}
	
	@Override 
	public void onStop()
	{
		super.onStop();
		// Saving here captures whatever the user left in the checkboxes and spinners each time the
		// screen leaves the foreground.
		Save_Preference();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean retValue = super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every preparation, so clearing first prevents the two items from
		// being added again each time.
		menu.clear();
		menu.add(0, 200, 0, "Backup");
		menu.add(0, 300, 0, "HighLighting");
		return retValue;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{ 
		boolean retValue = super.onOptionsItemSelected(item);
		int itemId = item.getItemId();
		
		// Ids 200 and 300 must match those added in onPrepareOptionsMenu.
		if(itemId == 200) {Backup();}
		if(itemId == 300) {HightLighting_Selection();}
		
		return retValue;
	}
	
	private void NotamsHolenNew()
	{
		// Example: "EDDF,EDDS, " trims to "EDDF,EDDS," and the next line cuts it to "EDDF,EDDS".
		String mAirports = mAirportEdit.getText().toString().trim();
		// Drop a trailing comma
		if(mAirports.length() > 0 && mAirports.lastIndexOf(",")==mAirports.length()-1) mAirports=mAirports.substring(0, mAirports.length() - 1);
		NotamWebViewPage.NotamsHolenNew(this, this, mAirports, null, new NotamWebViewPage.OnNotamRecieved()
		{
			@Override
			public void NotamRecieved(ArrayList<NotamResultListe> notams, boolean asWebView)
			{
				// Fresh results are always opened with asWebView and aFromDB both false, whatever
				// the callback passes.
				IndicationPage_starten(Notam_SettingPage.this,notams, false, false);
			}
		});
	}
	
	private void NotamHeaderTabelleLaden()
	{
		// Rebuilds a new adapter from the header list on each call, which is how rename, delete
		// and save refresh the table.
		ArrayList<String> mNotamHeaderListe = DBNotamFav.getHeaders();
		mTabelleNotamHeader.setAdapter(new mNotamAdapter(mNotamHeaderListe));
	}
	
	/**
	 * Fills notamdaten.Airports with the four-character codes found in aAirports; any exception
	 * opens the mail dialog with the raw input.
	 */
	static void Airports_holen(Context aContext, String aAirports, NotamDaten notamdaten)
	{
		if(Tools.isLengthOrNulll(aAirports)) return;
		int gueltigeAirports = 0;
		try
		{
			// Double and single spaces both become commas, so "eddf  edds,lfpg" becomes EDDF, EDDS
			// and LFPG; empty pieces from doubled separators are skipped by the length test.
			String[] tempArray = aAirports.toUpperCase(Tools.GetLocale(aContext)).replace("  ", ",").replace(" ", ",").split(",");
			for(int i = 0 ; i < tempArray.length ; i++ )
			{
				String airport = Tools.trim(tempArray[i], " ");
				// The counter is checked before it is incremented, so at most 13 codes are added;
				// tokens of other lengths are dropped silently.
				if(airport.length() == 4 && gueltigeAirports <= 12) 
				{
					notamdaten.Airports.add(airport);
					gueltigeAirports++;
				}
			}
		}
		catch(Exception ex)
		{
			Tools.MailDialogContent(aContext, "", aAirports);
		}
	}
	/**
	 * Stores the current airport field under a name the user types, then reloads the favourites
	 * table.
	 */
	private void AirportsAlsFavSpeichern()
	{
		new InputBox(Notam_SettingPage.this, "Insert a new name", 
			new InputBox.OnInputBox_Input(){
			@Override public void onInputBox_Input(String input)
			{	
				if(Tools.isNotLengthOrNulll(input))
				{
					if(mAirportEdit.getText().toString().length()>0)
					{
						// The field is split on single spaces only, so "EDDF EDDS" gives two
						// entries while "EDDF,EDDS" is stored as one.
						String[] airports =  mAirportEdit.getText().toString().split(" ");
						if(Tools.isNotLengthOrNulll(airports))
						{
							DBNotamFav.InsertFavouriteAsArray(input, airports);
							NotamHeaderTabelleLaden();

						}
					}
				}
				else Notam_SettingPage.this.runOnUiThread(new Runnable(){@Override public void run()
				{Toast.makeText(Notam_SettingPage.this, "You have to enter a name", Toast.LENGTH_SHORT).show();}});
			}});
	}
	
	/**
	 * asWebView is passed under "WebView". The source type is passed as 1=French, 2=FAA_Plain,
	 * 3=FAA_Raw. aFromDB marks the intent with ACTION_STORED_NOTAMS.
	 */
	private static void IndicationPage_starten(final Context context, ArrayList<NotamResultListe> aNotam_Results, final boolean asWebView, final boolean aFromDB)
	{
		Intent intent = new Intent(context, Notam_Indication_TabhostNew.class);
		if(aFromDB) intent.setAction(Notam_IndicationFrame.ACTION_STORED_NOTAMS);
		Bundle b = new Bundle();
		b.putSerializable("NotamResults", aNotam_Results);
		b.putBoolean("WebView", asWebView);
		intent.putExtra("NotamIndication", b);
		
		if(mSourceType ==SourceTyp.French) intent.putExtra("SourceTyp", 1);
		if(mSourceType ==SourceTyp.FAA_Plain) intent.putExtra("SourceTyp", 2);
		if(mSourceType ==SourceTyp.FAA_Raw) intent.putExtra("SourceTyp", 3);
		context.startActivity(intent);
	}
	
	/**
	 * Lists stored station codes from NotamDB in a multi-select picker and loads the chosen ones;
	 * an empty selection does nothing.
	 */
	private void RecallNotams_Selektion()
	{
		ArrayList<String> FavNotamBahnhoefe = NotamDB.getCodes(this);
		String[] Liste = FavNotamBahnhoefe.toArray(new String[]{});
		new SelectionPicker(this, Liste, "Select airports", new SelectionPicker.OnActualMultiSelectionSelected()
		{
			@Override
			public void onActualMultiSelection(String[] items, boolean[] Selected_Items)
			{
				ArrayList<String> Bahnhoefe = Code_Selection_erstellen(items, Selected_Items);
				if(Tools.isLengthOrNulll(Bahnhoefe)==false)
				{
					Notams_von_DB_laden(Bahnhoefe); 
				}
			}
		});
	}
	/**
	 * The two arrays are parallel: the loop runs over aSelected_items, so aItems must be at least
	 * that long. Example: items {A,B,C} with flags {true,false,true} give [A,C].
	 */
	private ArrayList<String> Code_Selection_erstellen(final String[] aItems, final boolean[] aSelected_items)
	{
		ArrayList<String> retValue = new ArrayList<String>();
		for(int i = 0 ; i < aSelected_items.length ; i++)
		{
			if(aSelected_items[i]) retValue.add(aItems[i]);
		}
		return retValue;
	}
	/**
	 * Reads each selected station's stored NOTAMs into one NotamResultListe per station, then
	 * opens the display flagged as stored data.
	 */
	private void Notams_von_DB_laden(ArrayList<String> aStation)
	{
		ArrayList<NotamResultListe> retNotam = new ArrayList<NotamResultListe>();
		
		NotamDB mNotamDB = new NotamDB(this);
		
		for(int i = 0 ; i < aStation.size(); i++)
		{
			// Entries may carry text after the code, e.g. "EDDF Frankfurt"; only the first token
			// is used, and it must be four characters.
			String[] station =  aStation.get(i).split(" ");
			if(Tools.isNotLengthOrNullLarger(station, 0) && station[0].length()==4)
			{
				Cursor cNotams = mNotamDB.queryCode(station[0]);
				if(DB_Tool.CursorIsNullOrEmpty(cNotams)==false)
				{
					NotamResultListe mNRL = new NotamResultListe();
					// Code and name are read once from the cursor's current row before the loop
					// walks the rows.
					mNRL.mAirport = DB_Tool.getString(cNotams, NotamDB.KEY_CODE).trim();
					mNRL.mAirportname = DB_Tool.getString(cNotams, NotamDB.KEY_NAME).trim();
					// Each row adds one NotamResult with its NOTAM text, until the cursor passes
					// the last row.
					while(cNotams.isAfterLast()==false)
					{
						String Notams  = DB_Tool.getString(cNotams, NotamDB.KEY_NOTAM_TEXT);
						mNRL.AddNotam(new NotamResult(Notams, false));
						cNotams.moveToNext();
					}
					retNotam.add(mNRL);
				}
				// Called after every query, whether or not it returned rows.
				DB_Tool.CloseCursor(cNotams);
			}
		}
		mNotamDB.close();
		
		// Unlike fresh fetches, the web-view choice here follows the checkbox.
		IndicationPage_starten(this,retNotam, mWebView_CheckBox.isChecked(),true);
	}
	
	private void Save_Preference()
	{
		 // Spinners are stored by position and the source type by enum name; commit writes
		 // synchronously before returning.
		 SharedPreferences pref = getSharedPreferences(DateiName_Preference, Context.MODE_PRIVATE);
		 SharedPreferences.Editor prefEdit = pref.edit();
		 prefEdit.putBoolean("GPS",GPS_Notams_CheckBox.isChecked());
		 prefEdit.putBoolean("WebView",mWebView_CheckBox.isChecked());
		 // The highlighting flag lives in a static on Weather_HighLight, so this save also
		 // persists a value other screens can change.
		 prefEdit.putBoolean("NotamHightLight",Weather_HighLight.mNotam_HighLight);
		
		 prefEdit.putInt("NotamTyp", NotamTyp_Spinner.getSelectedItemPosition());
		 prefEdit.putInt("FlightRules", FlightRules_Spinner.getSelectedItemPosition());
		 prefEdit.putString("Sourcetyp", mSourceType.toString());
		 
		 prefEdit.commit();
	}
	
	private void Load_Preference()
	{
		SharedPreferences pref = getSharedPreferences(DateiName_Preference, Context.MODE_PRIVATE);
		// Defaults when nothing is saved: web view off, GPS on, both spinners at position 0 and
		// highlighting on.
		mWebView_CheckBox.setChecked(pref.getBoolean("WebView", false));
		GPS_Notams_CheckBox.setChecked(pref.getBoolean("GPS", true));
		
		 NotamTyp_Spinner.setSelection(pref.getInt("NotamTyp", 0));
		 FlightRules_Spinner.setSelection(pref.getInt("FlightRules", 0));
		 
		 Weather_HighLight.mNotam_HighLight = pref.getBoolean("NotamHightLight", true);
		 
		try{mSourceType = SourceTyp.French;}catch(Exception e){}
		
		// The raw-data box mirrors mSourceType, checked only for FAA_Raw.
		if(mSourceType == SourceTyp.FAA_Raw) mRawData_CheckBox.setChecked(true);
		else mRawData_CheckBox.setChecked(false);
	}
	
	/**
	 * Reads the saved enum name; a missing key yields French through the default, and an unknown
	 * name leaves French through the catch.
	 */
	public static SourceTyp getSourceTyp(Context aKontext)
	{
		SourceTyp retValue = SourceTyp.French;
		SharedPreferences pref = aKontext.getSharedPreferences(DateiName_Preference, Context.MODE_PRIVATE);
		try{retValue = SourceTyp.valueOf(pref.getString("Sourcetyp", SourceTyp.French.toString()));}catch(Exception e){}
		return retValue;
	}
	
	public static boolean getWebView(Context aKontext)
	{
		SharedPreferences pref = aKontext.getSharedPreferences(DateiName_Preference, Context.MODE_PRIVATE);
		// Defaults to false when nothing is saved, as Load_Preference defaults the checkbox.
		return pref.getBoolean("WebView", false);
	}

	/**
	 * Offers a single "Notam" entry preset to the current flag; a result with exactly one flag
	 * updates the static and saves immediately.
	 */
	private void HightLighting_Selection()
	{
		String[] saetze = new String[] {"Notam"};
		boolean[] hightlighting = new boolean[] {Weather_HighLight.mNotam_HighLight};
		
		new SelectionPicker( this, saetze, hightlighting, "HighLighting", new SelectionPicker.OnActualMultiSelectionSelected()
		{
			@Override
			public void onActualMultiSelection(String[] items, boolean[] selection)
			{
				if(selection != null && selection.length==1)
				{
				   Weather_HighLight.mNotam_HighLight = selection[0];
				   Save_Preference();
				}
			}
		});
		
	}
	
	/**
	 * Opens the backup activity for the NOTAM database; any failure to start it is ignored.
	 */
	private void Backup()
	{
		try
		{
			Intent intent = new Intent(this, Backup.class);
			intent.setAction(Backup.ACTION_BACUP_DB);
			intent.putExtra("DBName", NotamDB.DB_NAME);
			startActivity(intent);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Shows favourite header names; each row reacts to click and long click rather than the list's
	 * item listener.
	 */
	private class mNotamAdapter extends BaseAdapter
	{
		private ArrayList<String> mNotamHeaderListe;
		public mNotamAdapter(ArrayList<String> aNotamHeaderListe)
		{
			mNotamHeaderListe = aNotamHeaderListe;
		}

		@Override
		public int getCount()
		{
			return mNotamHeaderListe.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mNotamHeaderListe.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on each call and convertView is not reused.
			final String ThisText = mNotamHeaderListe.get(pos);
			
			LayoutInflater inflater = (LayoutInflater) Notam_SettingPage.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			LinearLayout toReturn = (LinearLayout) inflater.inflate(R.layout.simple_table_1_textview, null);
			toReturn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view)
            {
        		// A click copies the favourite's stored airport string into the field and moves
        		// the cursor to its end, ready for a fetch.
        		final String ThisEntry = DBNotamFav.getEntriesAsString(ThisText);
        		if(Tools.isNotLengthOrNulll(ThisEntry))
        		{
        			Notam_SettingPage.this.runOnUiThread(new Runnable(){@Override public void run()
        			{
        				mAirportEdit.setText(ThisEntry);
        				mAirportEdit.setSelection(ThisEntry.length());
			        }});
        		}
            }});
			toReturn.setOnLongClickListener(new View.OnLongClickListener() {		
	        public boolean onLongClick(View view)
	        {
	        	// Returning true consumes the long press so a plain click does not also fire.
	        	NotamFavTabelleLongClickDialog(ThisText);
	        	return true;
	        }});
			
			TextView tt1 = (TextView) toReturn.findViewById(R.id.simple_table_textview_1);
			tt1.setPadding(5, 5, 5, 5);
			tt1.setText(ThisText);
			
			return  toReturn;
		}
	}
	
	private void NotamFavTabelleLongClickDialog(final String aHeader)
	{
		// Index 0 deletes and index 1 renames, matching the checks in the callback.
		String[] Enties = {"Delete favourite", "Rename favourite", };
		new SelectionPicker(this, Enties, new SelectionPicker.OnSelectionSelected()
		{
			@Override public void onSelectionSelected(String items, int which)
			{
				if(which == 0) DeleteHeader(aHeader);
				if(which == 1) RenameHeader(aHeader);
			}
		});
	}
	private void RenameHeader(final String aHeader)
	{
		// The input box starts with the current name; an empty entry leaves the favourite
		// unchanged.
		new InputBox(this, "Enter new name", aHeader, new InputBox.OnInputBox_Input(){
		@Override
		public void onInputBox_Input(String Input)
		{
			if(Tools.isNotLengthOrNulll(Input))
			{
				DBNotamFav.RenameHeader(aHeader, Input);
				NotamHeaderTabelleLaden();
			}
		}});
	}
	private void DeleteHeader(final String aHeader)
	{
		// Deletion happens only after the user confirms, and the table is reloaded so the row
		// disappears.
		new DialogBox(this,DialogBox.ButtonTyp.YesNO, "Information", 
				"Do you want to delete this favourite?", new DialogBox.OnOkButtonListener()
		{
			@Override public void OnOkButton_Listener()
			{
				DBNotamFav.DeleteHeader(aHeader);
				NotamHeaderTabelleLaden();
			}
		});
	}
}
