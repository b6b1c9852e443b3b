/*
 * Adds and subtracts clock-style times typed by the user and shows the entries in a list. Each
 * input goes through AddSub_Proc, which cleans, converts and checks the text, turns it into a long
 * via TimeTool, stores an EingabeDaten in mListe, recomputes through Zeiten_addieren and redraws
 * the list with a fresh TabellenAdapter. In Normal mode all entries sum into mResult. In the two
 * accumulated modes a start time must be entered first as element 0: Acc1 chains each row onto the
 * previous row's time, and Acc2 offsets each row from the start time. Settings and the mode live
 * in the "MainPref" SharedPreferences; they are read before the theme is applied in onCreate and
 * written in onStop and after font, soft-key and theme changes.
 */
package europe.de.ftdevelop.aviation.flighttimecalc;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class FlightTime_MainPage extends Activity 
{
/**
 * Static, so it outlives the activity instance, but Preference_lesen overwrites it from the
 * "ErsterStart" key on every Initalisieren.
 */
public static boolean mErsterStart = true;
public static String ACTION_START = "europe.de.ftdevelop.aviation.flighttimecalc.FlightTime_MainPage.ACTION_START";
/**
 * Selects the summing routine, the row layout and whether a start time is required. It is restored
 * from preferences only when mSaveModeStatus is set.
 */
private AdditionTyp mAdditionTyp = AdditionTyp.Normal;
/**
 * In Normal mode the newest entry goes to index 0 when mLastEntryOnTop is set, and to the end
 * otherwise. Accumulated modes always append, and index 0 holds the start time.
 */
private ArrayList<EingabeDaten> mListe = new ArrayList<EingabeDaten>();
private RelativeLayout mMainLayout = null;
/**
 * It is assigned only here, so AddSub_Proc always maps separators to ":" and Ergebnis_ausgeben
 * always formats in the Normal style.
 */
private TimeTool.TimeTyp mTimeTyp = TimeTool.TimeTyp.Normal; 

private EditText mInputEdit = null;
private TextView mResultView = null;
private ListView mListView = null;
private Button mMinusButton = null;
private Button mPlusButton = null;
private Button mStartTimeButton = null;
private Button mClearButton = null;
private Button mModusButton = null;

// System & Setting
private long mResult = 0;
private boolean mSaveModeStatus = true;
private boolean mThreeDigtTimeConvert = true;
private boolean mLastEntryOnTop = true;
/**
 * When set, the input is whole minutes, e.g. "135" becomes "2:15" in Minute_in_HHMM_wandeln.
 */
private boolean mInputIsMinute = false;
/**
 * True while an accumulated mode waits for its start time. ModusLayout_setzen sets it, and
 * EingabeIstUhrzeit clears it once a valid time of day is accepted.
 */
private boolean mEingabeErfordertUhrzeit = false;
private boolean mUseReturnKeyForAddition = true;
private boolean mNormalModShowResults = true;
private String mReplaceChar = ".";
/**
 * Addition and subtraction both default to a space. The TextWatcher tests addition first and
 * returns, so a space adds until one of the two chars is changed.
 */
private String mAdditionChar = " ";
private String mSubtractionChar = " ";
private String mNormalHint = "use \".\" for \":\"";
private String mAccHint = "Time (HHMM)";

private String mTitleNormal = "use \".\" for\":\";  menu for options"; 
private String mTitleAcc1 = "Input will be calculated to last result"; 
private String mTitleAcc2 = "Input will be calculated to starttime"; 

private int mFontSize = 19;

/**
 * A long press on any row asks to delete that row.
 */
private AdapterView.OnItemLongClickListener LongItemClick = new AdapterView.OnItemLongClickListener() 
{
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,	final int aPosition, long arg3) 
	{		
		Item_loeschen(aPosition);
		return true;
	}
};



/**
 * Attached to the root layout. An Enter key-down there clicks the plus button, so it adds; the
 * edit field has its own key-up listener.
 */
private View.OnKeyListener Eingabe_Keyistener = new View.OnKeyListener() 
{
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
    	if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)
    	{
    		mPlusButton.performClick();
    		return true;
    	}
    	return false;
    }
};
private String Dateiname_Preference = "MainPref";
/**
 * Tells SetKeyDialog which of the three configurable characters it sets.
 */
private enum SoftKeyTyp {Doppelpunkt, Addition, Subtraction};

@Override
public void onCreate(Bundle savedInstanceState) 
{
    super.onCreate(savedInstanceState);
    Preference_lesen(); // the saved theme must be read before ShowTheme applies it
    Theme.ShowTheme(this);
    Initalisieren();
    Reset(mAdditionTyp);
}


/**
 * Builds the whole UI. onCreate calls it, and so does onConfigurationChanged on an orientation
 * change. It does not touch mListe or mResult, so callers must redraw them. Its Preference_lesen
 * call can overwrite mAdditionTyp with the saved mode.
 */
private void Initalisieren()
{
	setContentView(R.layout.flighttime_mainpage);
	this.setTitle(mTitleNormal);
	Preference_lesen();
	Update.Updatecheck(this);
  	
	// On the first run the flag is flipped and saved right away, so later starts read false.
	if (mErsterStart == true)
	{
  		mErsterStart = false;
  		Preference_speichern();
	}

  	mMainLayout = (RelativeLayout) findViewById(R.id.FlightTimeCalc_MainLayout);
	mMainLayout.setOnKeyListener(Eingabe_Keyistener);

	// Only above UPSIDE_DOWN_CAKE does the window draw edge to edge; the root layout is then
	// padded by the system bar insets so content stays clear of the status and navigation bars.
	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
	{
		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		ViewCompat.setOnApplyWindowInsetsListener(mMainLayout, (v, windowInsets) -> 
			{
        		Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        		v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
        		return windowInsets;
			});
 	}

	mInputEdit = (EditText) findViewById(R.id.FlighTimeCalc_MainPage_TimeInput_Edit);
	// Typing the addition or subtraction soft char triggers AddSub_Proc through meinTextwatcher.
	mInputEdit.addTextChangedListener(meinTextwatcher);
  	// Acts on key-up and only when mUseReturnKeyForAddition is set; otherwise it returns false so
  	// the key is handled normally.
  	mInputEdit.setOnKeyListener(new View.OnKeyListener() 
  		{
    		public boolean onKey(View v, int keyCode, KeyEvent event)
    		{
    			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP)
    			{
            		if (mUseReturnKeyForAddition == true) {AddSub_Proc(true); return true;}
    			}
    			return false;
    		}
    	});
    mInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);


  	mResultView = (TextView) findViewById(R.id.FlighTimeCalc_MainPage_Result_View);
  	mResultView.setText("0:00");
	mResultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);

  	
  	mListView = (ListView) findViewById(R.id.FlighTimeCalc_MainPage_Liste_ListView);
  	mListView.setOnItemLongClickListener(LongItemClick);
  	
  	mMinusButton = (Button) findViewById(R.id.FlighTimeCalc_MainPage_Minus_Button);
  	mMinusButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v) {Subtrahieren();}
		});
  	
  	mPlusButton = (Button) findViewById(R.id.FlighTimeCalc_MainPage_PlusButton);
  	mPlusButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v) {Addieren();}
		});
  	
  	mStartTimeButton = (Button) findViewById(R.id.FlighTimeCalc_MainPage_StartTime_Button);
  	// Hidden until an accumulated mode needs a start time, when StartButton_zeigen swaps it in for
  	// plus and minus. Its Addieren call reaches EingabeIstUhrzeit, which takes the input as the
  	// start time.
  	mStartTimeButton.setVisibility(View.GONE);
  	mStartTimeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
            public void onClick(View v) {Addieren();}
		});
  	
  	mClearButton = (Button) findViewById(R.id.FlighTimeCalc_MainPage_Clear_Button);
  	mClearButton.setOnClickListener(new View.OnClickListener()
		{
			// Clearing keeps the current mode.
			public void onClick(View v) {Reset(mAdditionTyp);}
  		});

  	mModusButton = (Button) findViewById(R.id.FlightTimeCalc_MainPage_Mode_Button);
  	mModusButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {Mode_setzen_Dialog();}
		});

  	mInputEdit.requestFocus();
}

@Override
public void onStop()
{
	super.onStop();
	// Saves every setting, including the current mode, whenever the activity leaves the screen.
	Preference_speichern();
}

/**
 * Rebuilds the layout for the new orientation and then repaints the list and result from the
 * surviving mListe and mResult.
 */
@Override
public void onConfigurationChanged(Configuration aConfig)
{
	super.onConfigurationChanged(aConfig);
   
	if (this.getResources().getConfiguration().orientation != aConfig.orientation)
	{
		// Kept because Initalisieren rereads preferences and may replace mAdditionTyp with the
		// saved mode.
		AdditionTyp TempModus = mAdditionTyp;
		// In accumulated modes the result view is INVISIBLE, and the freshly inflated layout would
		// not keep that.
		int iResultVisibility = mResultView.getVisibility();  
        
		Initalisieren();
		mAdditionTyp = TempModus;
		Tabelle_updaten();
		Ergebnis_ausgeben(mResult);
		mResultView.setVisibility(iResultVisibility);
		ModusButton_setzen(mAdditionTyp);
    }    
}

/**
 * The numeric item ids are matched in onOptionsItemSelected. Checkable items start from the
 * current field values.
 */
@Override 
public boolean onCreateOptionsMenu(Menu menu) 
{
		boolean result = super.onCreateOptionsMenu(menu);
		
		SubMenu Menu_SoftChar = menu.addSubMenu("Set Soft-Char").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more));
		Menu_SoftChar.add(0, 210, 0, "Set \":\" Char");
		Menu_SoftChar.add(0, 220, 0, "Set char for addition");
		Menu_SoftChar.add(0, 221, 0, "Set char for subtraction");
		Menu_SoftChar.add(0, 230, 0, "Use Return key for addition").setCheckable(true).setChecked(mUseReturnKeyForAddition);

		SubMenu Menu_Settings = menu.addSubMenu("Setting").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more));
		Menu_Settings.add(0, 700, 0, "Normal Mod: Show Results").setCheckable(true).setChecked(mNormalModShowResults);
		Menu_Settings.add(0, 300, 0, "Save last selection").setCheckable(true).setChecked(mSaveModeStatus);
		Menu_Settings.add(0, 400, 0, "Convert \"xxx\" to \"x:xx\"").setCheckable(true).setChecked(mThreeDigtTimeConvert);
		Menu_Settings.add(0, 500, 0, "Last entry on top").setCheckable(true).setChecked(mLastEntryOnTop);
		Menu_Settings.add(0, 600, 0, "Input in minutes").setCheckable(true).setChecked(mInputIsMinute);

		menu.add(0, 900, 0, "Set Fontsize");
		menu.add(0, 800, 0, "Set Theme").setIcon(getResources().getDrawable(android.R.drawable.ic_menu_view));

	return result;
}

@Override
public boolean onPrepareOptionsMenu(Menu menu)
{
	boolean result= super.onPrepareOptionsMenu(menu);
	
	return result;
}

/**
 * Each checkable case flips its field and mirrors it in the check mark. These toggles are stored
 * at the next Preference_speichern, such as in onStop.
 */
@Override
public boolean onOptionsItemSelected(MenuItem item)
{
	boolean result =super.onOptionsItemSelected(item);
	
	switch (item.getItemId())
	{
		case 210: {SetKeyDialog(SoftKeyTyp.Doppelpunkt); break;}
		case 220: {SetKeyDialog(SoftKeyTyp.Addition); break;}
		case 221: {SetKeyDialog(SoftKeyTyp.Subtraction); break;}

		case 230:
		{   
			mUseReturnKeyForAddition = (mUseReturnKeyForAddition == false);
			if (mUseReturnKeyForAddition) {item.setChecked(true);}
			else {item.setChecked(false);}
			break;
		}
		
		case 300:
		{   
			mSaveModeStatus = (mSaveModeStatus == false);
			if (mSaveModeStatus) 
				{Tools.ExcepToast(this, "Last mode will be saved"); item.setChecked(true);}
			else 
				{Tools.ExcepToast(this, "Last mode will not be saved"); item.setChecked(false);}
			break;
		}

		case 400:
		{   
			mThreeDigtTimeConvert = (mThreeDigtTimeConvert == false);
			if (mThreeDigtTimeConvert) 
				{Tools.ExcepToast(this, "Time convert is set"); item.setChecked(true);}
			else 
				{Tools.ExcepToast(this, "Time convert is off"); item.setChecked(false);}
			break;
		}

		case 500:
		{   
			mLastEntryOnTop = (mLastEntryOnTop == false);
			if (mLastEntryOnTop) 
				{Tools.ExcepToast(this, "Last entry will be inserted on top"); item.setChecked(true);}
			else 
				{Tools.ExcepToast(this, "Last entry will be inserted at the end"); item.setChecked(false);}
			break;
		}
		
		case 600:
		{   
			mInputIsMinute = (mInputIsMinute == false);
			if (mInputIsMinute) 
				{Tools.ExcepToast(this, "Input will be parsed as minutes"); item.setChecked(true);}
			else 
				{Tools.ExcepToast(this, "Input will be parsed as HH:MM"); item.setChecked(false);}
			break;
		}

		case 700:
		{   
			mNormalModShowResults = (mNormalModShowResults == false);
			if (mNormalModShowResults) 
				{Tools.ExcepToast(this, "Each results will be shown"); item.setChecked(true);}
			else 
				{Tools.ExcepToast(this, "Only acc. result will be shown"); item.setChecked(false);}
			// Normal rows append their running result only when this flag is set, so the table is
			// rebuilt.
			Tabelle_updaten();
			break;
		}

		case 800:{SetTheme(); break;}
		
		case 900:{SetFont(); break;}
	}
	
	return result;
}



/**
 * Returns the prompt text for the soft-key dialog, or "" if no case matches.
 */
public String getSoftkeyText(SoftKeyTyp aSoftKeyTyp)
{
	String result = "";

	switch (aSoftKeyTyp) 
	{
		case Doppelpunkt:
		{
			result = "Which key do you want to use for the \".\" character";
			break;
		}
		
		case Addition:
		{
			result = "Which key do you want to use for addition";
			break;
		}
		
		case Subtraction:
		{
			result = "Which key do you want to use for subtarction";
			break;
		}
	}
	
	return result;
}

/**
 * Offers sizes 17 to 35; an unparsable pick falls back to 17. The edit and result views are
 * resized here. Rows pick up mFontSize when Tabelle_updaten creates new row views.
 */
private void SetFont()
{
	String[] asZahlenListe = {"17","18","19","20","21","22","23","24","25","26","27","28","29","30","31","32","33","34","35"}; 
	
	new SelectionPicker(this,
  			SelectionPicker.ItemTyp.NormalItem, asZahlenListe, new SelectionPicker.OnSelectionSelected() 
  			{
				@Override
				public void onSelectionSelected(String aResult, int aItemPosition) 
				{
					try 
					{
						mFontSize = Tools.ParseInt(aResult, 17);
						mInputEdit.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
						mResultView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
					}
					catch (Exception e) {;}

					Preference_speichern();
					Tabelle_updaten();
				}
			});
}

/**
 * Asks for one replacement character using a phone-style keypad, stores it in the matching field,
 * saves settings and recomputes the per-row results.
 */
private void SetKeyDialog(final SoftKeyTyp aSoftKeyTyp)
{
	String Text = getSoftkeyText(aSoftKeyTyp);

	
	new InputBox(this, Text, InputType.TYPE_CLASS_PHONE, new InputBox.OnInputBox_Input()
		{
			@Override
			public void onInputBox_Input(String aInputString)
			{
				// Exactly one character is required, because EingabePruefen and the TextWatcher
				// compare against a single char.
				if (aInputString.length() != 1)
				{
					Tools.ExcepToast(FlightTime_MainPage.this, "Input must one character long");
					return;
				}

				if (aSoftKeyTyp == SoftKeyTyp.Doppelpunkt) {mReplaceChar = aInputString;}
				if (aSoftKeyTyp == SoftKeyTyp.Addition) {mAdditionChar = aInputString;}
				if (aSoftKeyTyp == SoftKeyTyp.Subtraction) {mSubtractionChar = aInputString;}
					
				Preference_speichern();
				Liste_neuberechnen();
			}
		});
}

/**
 * Accepts digits, '.', ':' and the three soft chars, with at most one separator. After the first
 * '.', ':', addition char or replace char, any further separator returns false. For example
 * "12.30" is true, "1:3:0" is false and "1a" is false. An exception while checking one character
 * skips that character's checks.
 */
private boolean EingabePruefen(String aEingabe)
{
	int iEnder = 0;

	for (int i = 0; i < aEingabe.length(); i++)
	{
		try 
		{
		if (Character.isDigit(aEingabe.charAt(i)) == false &&
				aEingabe.charAt(i) != '.' && aEingabe.charAt(i) != ':' &&
				(aEingabe.charAt(i) != mAdditionChar.charAt(0)) && (aEingabe.charAt(i) != mSubtractionChar.charAt(0)) && 
				(aEingabe.charAt(i) != mReplaceChar.charAt(0))) {return false;}
		
		if (iEnder != 0 && (aEingabe.charAt(i) == '.' || aEingabe.charAt(i) == ':' ||
				aEingabe.charAt(i) == mAdditionChar.charAt(0) || aEingabe.charAt(i) == mSubtractionChar.charAt(0) || 
				aEingabe.charAt(i) == mReplaceChar.charAt(0))) {return false;}
		
		if (aEingabe.charAt(i) == '.' || aEingabe.charAt(i) == ':' || 
				aEingabe.charAt(i) == mAdditionChar.charAt(0) || aEingabe.charAt(i) == mReplaceChar.charAt(0)) {iEnder = 1;}
		}
		catch (Exception EE) {}
	}

	return true;
}


/**
 * Returns true when normal processing should go on. In an accumulated mode waiting for a start
 * time, it consumes the input and always returns false, whether the time was accepted or rejected,
 * so AddSub_Proc stops.
 */
private boolean EingabeIstUhrzeit(String aEingabe)
{
	if (mAdditionTyp == AdditionTyp.Normal || mEingabeErfordertUhrzeit == false) {return true;}
	
	if (TimeTool.InputIsTimeOfDate(aEingabe))
	{
		// The start time becomes list element 0, in place of a deleted one. The accumulated loops
		// start at index 1 and use element 0 as their base, and the table shows it as the
		// "Start time:" row.
		if (mListe.size() > 0) {mListe.remove(0);}
		mListe.add(0, new EingabeDaten(mAdditionTyp, aEingabe));
		// Recomputes the new times of any rows that remain after a start time is replaced.
		Zeiten_addieren(mAdditionTyp);
		Tabelle_updaten();
		
		mEingabeErfordertUhrzeit = false;
    	mInputEdit.setHint(mNormalHint);
    	mInputEdit.setText("");
    	mInputEdit.requestFocus();
    	mResultView.setText(aEingabe);
		StartButton_zeigen(false);
	}
	else {Tools.ExcepToast(this, "Input must be a time of date (HHMM)");}
	
	return false; 
}

/**
 * With the option on and no '.', replace char or soft char present, "130" becomes "1:30" and
 * "1230" becomes "12:30". Other lengths pass through unchanged.
 */
private String FourDigitInput(String aString)
{
	String Result = aString;
 	
	// 3- bzw. 4-stellige Eingabe in H:MM bzw. HH:MM wandeln
	if ((Result.length() == 3 || Result.length() == 4) 
			&& mThreeDigtTimeConvert == true && Result.contains(".") == false && Result.contains(mReplaceChar) == false && Result.contains(mAdditionChar) == false 
			&& Result.contains(mSubtractionChar) == false)
	{                             
		if (Result.length() == 4) {Result = Result.substring(0, 2) + ":" + Result.substring(2);}
		if (Result.length() == 3) {Result = Result.substring(0, 1) + ":" + Result.substring(1);}
	}
	return Result;
}

/**
 * Splits minutes into hours and zero-padded minutes: "135" gives "2:15" and "5" gives "0:05". A
 * non-number parses as 0, which gives "0:00".
 */
private String Minute_in_HHMM_wandeln(String aInputString)
{
	int Minuten = Tools.ParseInt(aInputString, 0);
	
	int iSTD = Minuten / 60;
	int iMIN = Minuten % 60;
	String MINString = "";
	
	if (iMIN < 10) {MINString = "0" + String.valueOf(iMIN);}
	else {MINString = String.valueOf(iMIN);}
	
	String Result = String.valueOf(iSTD) + ":" + MINString;
	return Result;
}

/**
 * The order of steps matters. Soft chars are stripped first because the TextWatcher fires with the
 * typed char still in the field. The start-time check sees the raw text. Conversion runs before
 * validation, and separators become ':' only after validation.
 */
private void AddSub_Proc(boolean aAdd)
{
	String Eingabe = mInputEdit.getText().toString().replace(mAdditionChar, "").replace(mSubtractionChar, "");
	
	if (EingabeIstUhrzeit(Eingabe) == false) {return;}
	
	if (mInputIsMinute == true) {Eingabe = Minute_in_HHMM_wandeln(Eingabe);}
	else {Eingabe = FourDigitInput(Eingabe);}
	
 	if (EingabePruefen(Eingabe) == false)
 	{
 		Tools.ExcepToast(this, "Input was not correct");
		return;
	}
 
 	if (mTimeTyp == TimeTool.TimeTyp.Normal) 
 		{Eingabe = Eingabe.replace(".", ":").replace(mReplaceChar, ":").replace(mAdditionChar, "").replace(mSubtractionChar, "");}

 	// An empty field, or one holding only soft chars, stops here.
 	if (Eingabe.length() == 0)  
	{
		Tools.ExcepToast(this, "Please make an input first!");
		return;
	}

	Eingabe = Eingabe.trim();

	if (Eingabe.charAt(0) == '+') {Eingabe = Eingabe.replace("+", ""); aAdd = true;}
	if (Eingabe.charAt(0) == '-') {Eingabe = Eingabe.replace("-", ""); aAdd = false;}

	// Eingabe komplettieren		
	String EingabeKommplett = TimeTool.Eingabe_ergaenzen(TimeTool.TimeTyp.Normal, Eingabe);
	long EingabeLong = TimeTool.TimeToLong(EingabeKommplett);		
	// TimeTool signals unparsable text with the NICHT_LESBAR sentinel.
	if (EingabeLong == TimeTool.NICHT_LESBAR) {Tools.ExcepToast(this, "The input time is not correct");return;}

	// Liste beschreiben anhand der Eingabe
	EingabeDaten Daten = new EingabeDaten(mAdditionTyp);
	Daten.Add = aAdd;
	Daten.Zeit_long = EingabeLong;
	Daten.Zeit_string = EingabeKommplett;
	// Only Normal mode honours mLastEntryOnTop. Accumulated modes append, because their loops run
	// from the start time at index 0 upward.
	if (mAdditionTyp == AdditionTyp.Normal) 
	{
		if (mLastEntryOnTop == true) {mListe.add(0, Daten);}
		else {mListe.add(Daten);}
	}
	else 
	{
		mListe.add(Daten);
	}
	Zeiten_addieren(mAdditionTyp);
	// Stores the total as it stands after this entry, which Normal rows show as "= ...". In
	// accumulated modes this is 0.
	Daten.Result = mResult;

	// Tabellen und andere Updates
	Tabelle_updaten();
	Ergebnis_ausgeben(mResult);

	mInputEdit.setText("");
	mInputEdit.requestFocus();
}

private void Tabelle_updaten()
{
	// A new adapter is set on every change. It shares mListe itself but captures the mode at
	// creation time.
	mListView.setAdapter(new TabellenAdapter(this, mListe, mAdditionTyp));
}

/**
 * Draws one row per mListe element and picks the Normal or accumulated row layout from the
 * captured mode. It inflates a new row on every call without reusing convertView, and every item
 * id is 0.
 */
private class TabellenAdapter extends BaseAdapter
{
	private Context context = null;
	private ArrayList<EingabeDaten> ThisListe = null;
	private AdditionTyp additionTyp = AdditionTyp.Normal;
	
	public TabellenAdapter(Context aContext, ArrayList<EingabeDaten> aListe, AdditionTyp aAddionTyp)
	{
		context = aContext;
		ThisListe = aListe;
		additionTyp = aAddionTyp;
	}
	
	@Override
	public int getCount() {return ThisListe.size();}

	@Override
	public Object getItem(int position) {return ThisListe.get(position);}

	@Override
	public long getItemId(int position) {return 0;}

	public View getView_Normal(int position, View convertView, ViewGroup parent)
	{
		LinearLayout TabellenLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flighttimecalc_tabellenzeile_normal, null);

		TextView TextAdd = (TextView) TabellenLayout.findViewById(R.id.FlightTimeCalc_Tabellenzeile_AddView);
		if (ThisListe.get(position).Add == true) {TextAdd.setText("+");}
		else {TextAdd.setText("-");}
		TextAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);

		String Eingabe = ThisListe.get(position).Zeit_string;
		if (mNormalModShowResults == true) 
			{Eingabe = Eingabe + "  = " + TimeTool.TimeToString(TimeTool.TimeTyp.Normal, ThisListe.get(position).Result);}
		
		TextView TempField = (TextView) TabellenLayout.findViewById(R.id.FlightTimeCalc_Tabellenzeile_ValueView);
		TempField.setText(Eingabe);
		TempField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
		
		return TabellenLayout;
	}

	public View getView_Acc(int position, View convertView, ViewGroup parent)
	{		
		LinearLayout TabellenLayout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.flighttimecalc_tabellenzeile_acc, null);

		TextView TextAdd = (TextView) TabellenLayout.findViewById(R.id.FlightTimeCalc_Tabellenzeile_AddView);
		TextAdd.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);

		TextView TextFlightTime = (TextView) TabellenLayout.findViewById(R.id.FlightTimeCalc_Tabellenzeile_FlightTimeView);
		TextFlightTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);

		TextView TextTime = (TextView) TabellenLayout.findViewById(R.id.FlightTimeCalc_Tabellenzeile_TimeView);
		TextTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mFontSize);
		
		// In accumulated modes row 0 is the start time, read from element 0's StartZeit_string.
		if (position > 0)
		{
			if (ThisListe.get(position).Add == true) {TextAdd.setText("+");}
			else {TextAdd.setText("-");}

			TextFlightTime.setText(ThisListe.get(position).Zeit_string);
			TextTime.setText(ThisListe.get(position).NeueZeit_string);
		}
		else 
		{
			TextAdd.setText("");
			TextFlightTime.setText("Start time:");
			TextTime.setText(mListe.get(0).StartZeit_string);
		}

		return TabellenLayout;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (additionTyp == AdditionTyp.Normal) {return getView_Normal(position, convertView, parent);}
		else {return getView_Acc(position, convertView, parent);}
	}
  };

private void Addieren() {AddSub_Proc(true);}

private void Subtrahieren() {AddSub_Proc(false);}

private void Ergebnis_ausgeben(long aResult)
{
	// TimeTool formats the long and then pads it through Eingabe_ergaenzen before it is shown.
	String Eingabe = TimeTool.TimeToString(mTimeTyp, aResult);
	Eingabe = TimeTool.Eingabe_ergaenzen(mTimeTyp, Eingabe);
	
	mResultView.setText(Eingabe); 
}

/**
 * Signed sum over all entries, e.g. +1:30 and -0:45 give 0:45. The order of entries does not
 * matter.
 */
private void Zeiten_addieren_Normal()
{
	mResult = 0;
	for (int i = 0; i < mListe.size(); i++)
	{
		if (mListe.get(i).Add == true) {mResult = mResult + mListe.get(i).Zeit_long;}
		else {mResult = mResult - mListe.get(i).Zeit_long;}
	}
}

/**
 * Row i is built from row i-1's NeueZeit_string, so each time depends on every row above it. Row 1
 * builds on element 0's value.
 */
private void Zeiten_addieren_Accumulated_1()
{
	if (mListe.size() <= 1) {return;}
	
	for (int i = 1; i < mListe.size(); i++)
	{
		mListe.get(i).NeueZeit_string = TimeTool.Zeiten_addieren(mListe.get(i).Add, mListe.get(i-1).NeueZeit_string, mListe.get(i).Zeit_long);
	}
}

/**
 * Every row is computed from element 0's start time alone, so rows do not affect each other.
 */
private void Zeiten_addieren_Accumulated_2()
{
	if (mListe.size() <= 1) {return;}
	
	for (int i = 1; i < mListe.size(); i++)
	{
		String Temp = mListe.get(0).StartZeit_string;
		mListe.get(i).NeueZeit_string = TimeTool.Zeiten_addieren(mListe.get(i).Add, Temp, mListe.get(i).Zeit_long);
	}
}

private void Zeiten_addieren(AdditionTyp TyP)
{
	if (TyP == AdditionTyp.Normal) {Zeiten_addieren_Normal();}
	if (TyP == AdditionTyp.Acc1) {Zeiten_addieren_Accumulated_1();}
	if (TyP == AdditionTyp.Acc2) {Zeiten_addieren_Accumulated_2();}
}

// Zwischenergebnisse der Liste neu berechnen
private void Liste_neuberechnen()
{
	// Running totals must accumulate from the oldest entry, which is at the end when new entries
	// go on top and at the start otherwise.
	if (mLastEntryOnTop == true) {Liste_neuberechnen_at_Top();}
	else {Liste_neuberechnen_at_End();}
}

/**
 * Walks from the oldest entry, at the end, back to the newest. For [-0:15 (newest), +1:00
 * (oldest)], index 1 gets 1:00 and index 0 gets 0:45.
 */
private void Liste_neuberechnen_at_Top()
{
	long Result = 0;

	for (int i = mListe.size()-1; i >= 0;  i--)
	{
		if (mListe.get(i).Add == true) {Result += mListe.get(i).Zeit_long;}
		else {Result -= mListe.get(i).Zeit_long;}
		
		mListe.get(i).Result = Result;
    }
}

/**
 * Walks from index 0, the oldest entry here, forward. For [+1:00, -0:15], index 0 gets 1:00 and
 * index 1 gets 0:45.
 */
private void Liste_neuberechnen_at_End()
{
	long Result = 0;

	for (int i = 0; i < mListe.size(); i++)
	{
		if (mListe.get(i).Add == true) {Result += mListe.get(i).Zeit_long;}
		else {Result = Result - mListe.get(i).Zeit_long;}
		
		mListe.get(i).Result = Result;
    }
}

/**
 * Asks for confirmation first. On yes, the row is removed, the total is recomputed for the current
 * mode and shown, and then the per-row results are rebuilt. The start time row of an accumulated
 * mode stays until the new start time that is then asked for replaces it.
 */
private void Item_loeschen(final int aPosition)
{
	new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Dou you want to delete this line?",
  			new DialogBox.OnOkButtonListener() 
  			{
  				@Override
  				public void OnOkButton_Listener()
  				{
  	  	  			// Re-enables the start-time input instead of removing the row;
  	  	  			// EingabeIstUhrzeit later swaps element 0.
  	  	  			if (aPosition == 0 && mAdditionTyp != AdditionTyp.Normal) {ModusLayout_setzen(mAdditionTyp); return;}
  	  	  			// Later rows shift down one index, so totals and chained times are recomputed
  	  	  			// from the shortened list.
  	  	  			mListe.remove(aPosition);
	  	  			Tabelle_updaten();
  	  	  			Zeiten_addieren(mAdditionTyp);
  	  	  			Ergebnis_ausgeben(mResult);
  	  	  			Liste_neuberechnen();
  				}
  	  		});
}

/**
 * The keys must match those in Preference_speichern, so renaming one loses the stored value. The
 * defaults match the field initializers. An unknown stored mode falls back to Normal, and an
 * unknown theme leaves Theme.mThemeTyp unchanged.
 */
private void Preference_lesen()
{
	SharedPreferences settingsPref = this.getSharedPreferences(Dateiname_Preference, MODE_PRIVATE);
	mErsterStart = settingsPref.getBoolean("ErsterStart", true);
	mSaveModeStatus = settingsPref.getBoolean("SaveModeStatus", true);
	mUseReturnKeyForAddition = settingsPref.getBoolean("ReturnKey", true);
	mLastEntryOnTop = settingsPref.getBoolean("LastEntryOnTop", true);
	mInputIsMinute = settingsPref.getBoolean("EntryIsMinute", false);
	mReplaceChar = settingsPref.getString("ReplaceChare", ".");
	mAdditionChar = settingsPref.getString("AdditionChare", " ");
	mSubtractionChar = settingsPref.getString("SubtractionChare", " ");
	mThreeDigtTimeConvert = settingsPref.getBoolean("TimeConvert", true);
	mNormalModShowResults = settingsPref.getBoolean("NormalModShowResults", true);
	mFontSize = settingsPref.getInt("FontSize", mFontSize);
	
	if (mSaveModeStatus == true)
	{
		try {mAdditionTyp = Enum.valueOf(AdditionTyp.class, settingsPref.getString("Mode", AdditionTyp.Normal.toString()));}
		catch (Exception E) {mAdditionTyp = AdditionTyp.Normal;}
	}
	
	try {Theme.mThemeTyp = Enum.valueOf(Theme.ThemeTyp.class, settingsPref.getString("ThemeMode", Theme.ThemeTyp.Holo.toString()));}
	catch (Exception E) {}
}

/**
 * The mode is always written, but it is read back only when mSaveModeStatus is set. commit writes
 * synchronously.
 */
private void Preference_speichern()
{
	SharedPreferences settingsPref = this.getSharedPreferences(Dateiname_Preference, MODE_PRIVATE);
	SharedPreferences.Editor settingsEdit = settingsPref.edit();
	
	settingsEdit.putBoolean("ErsterStart", mErsterStart);
	settingsEdit.putBoolean("SaveModeStatus", mSaveModeStatus);
	settingsEdit.putBoolean("TimeConvert", mThreeDigtTimeConvert);
	settingsEdit.putBoolean("NormalModShowResults", mNormalModShowResults);
	settingsEdit.putBoolean("ReturnKey", mUseReturnKeyForAddition);
	settingsEdit.putBoolean("LastEntryOnTop", mLastEntryOnTop);
	settingsEdit.putBoolean("EntryIsMinute", mInputIsMinute);
	settingsEdit.putString("Mode", mAdditionTyp.toString());
	settingsEdit.putString("ReplaceChare", mReplaceChar);
	settingsEdit.putString("AdditionChare", mAdditionChar);
	settingsEdit.putString("SubtractionChare", mSubtractionChar);
	settingsEdit.putString("ThemeMode", Theme.mThemeTyp.toString());
	settingsEdit.putInt("FontSize", mFontSize);
	
	settingsEdit.commit();
}

/**
 * Compares the first inserted character, case-insensitively, with the soft chars and runs add or
 * subtract on a match. The setText("") in AddSub_Proc re-enters here with empty text, which
 * matches neither char. A deletion can leave aStart at the end of the text, and the resulting
 * exception is swallowed, so deletions trigger nothing.
 */
private TextWatcher meinTextwatcher = new TextWatcher()
{
	public void afterTextChanged(Editable s){}
	public void beforeTextChanged(CharSequence s, int aStart, int aCount,	int aAfter){}
	public void onTextChanged(CharSequence s, int aStart, int before, int count)
	{
		String LastChar = "";
		
		try
		{
		if (s.toString().length() > 0) {LastChar = s.toString().substring(aStart, aStart+1);}
		
		// Addition 
		if (mAdditionChar.toUpperCase().equals(LastChar.toUpperCase()))
		{
			AddSub_Proc(true);
			return;
		}
		
		// Subtraktion
		if (mSubtractionChar.toUpperCase().equals(LastChar.toUpperCase()))
		{
			AddSub_Proc(false);
		}
		}
		catch (Exception E) {}
	}
};

/**
 * Shows either the start-time button or the plus and minus pair, never both.
 */
private void StartButton_zeigen(boolean aShowStartbutton)
{
	if (aShowStartbutton == true)
	{
		mStartTimeButton.setVisibility(View.VISIBLE);
		mPlusButton.setVisibility(View.GONE);
		mMinusButton.setVisibility(View.GONE);
	}
	else
	{
		mStartTimeButton.setVisibility(View.GONE);
		mPlusButton.setVisibility(View.VISIBLE);
		mMinusButton.setVisibility(View.VISIBLE);
	}
}

/**
 * The labels match the entries of the mode picker.
 */
private void ModusButton_setzen(AdditionTyp aModus)
{
	if (aModus == AdditionTyp.Normal) {mModusButton.setText("Normal");}
	if (aModus == AdditionTyp.Acc1) {mModusButton.setText("Accumulated 1");}
	if (aModus == AdditionTyp.Acc2) {mModusButton.setText("Accumulated 2");}
}

/**
 * Normal sums all entries. Acc1 chains each row onto the previous row's time. Acc2 offsets each
 * row from the start time.
 */
public enum AdditionTyp {Normal, Acc1, Acc2}

private void Mode_setzen_Dialog()
{
	String[] asModusListe = {"Normal", "Accumulated 1", "Accumulated 2"}; 

	new SelectionPicker(this,
  			SelectionPicker.ItemTyp.NormalItem, asModusListe, new SelectionPicker.OnSelectionSelected() 
  			{
				@Override
				public void onSelectionSelected(String aResult, int aItemPosition) 
				{
					// Positions follow the order of asModusListe above.
					if (aItemPosition == 0) {setTitle(mTitleNormal);Reset(AdditionTyp.Normal);}
					if (aItemPosition == 1) {setTitle(mTitleAcc1);Reset(AdditionTyp.Acc1);}
					if (aItemPosition == 2) {setTitle(mTitleAcc2);Reset(AdditionTyp.Acc2);}
				}
			});
}

/**
 * Empties the list and total, then sets the layout for the new mode. onCreate calls it with the
 * restored mode, the Clear button with the current one and the mode picker with the chosen one.
 */
private void Reset(AdditionTyp aNewAddionTyp)
{
	mAdditionTyp = aNewAddionTyp;
	mResult = 0;
	mListe.clear();
	mResultView.setText("0:00"); 
	
	mInputEdit.setText("");
	mInputEdit.requestFocus();
	
	Tabelle_updaten();
	ModusLayout_setzen(aNewAddionTyp);
}

/**
 * The branch tests the field mAdditionTyp, while the parameter only sets the button text, so
 * callers pass the current mode. Accumulated modes hide the result and demand a start time.
 */
private void ModusLayout_setzen(AdditionTyp aModus)
{
	ModusButton_setzen(aModus);
	
	if (mAdditionTyp != AdditionTyp.Normal) 
	{
		mInputEdit.setHint(mAccHint);
		mEingabeErfordertUhrzeit = true;
		mResultView.setVisibility(View.INVISIBLE);
		StartButton_zeigen(true);
	}
	else {mInputEdit.setHint(mNormalHint);mResultView.setVisibility(View.VISIBLE);mEingabeErfordertUhrzeit = false;StartButton_zeigen(false);}
}

/**
 * Positions in Auswahlliste map in order to Theme.ThemeTyp values.
 */
private void SetTheme()
{
	final String[] Auswahlliste = new String[5];
	
	Auswahlliste[0] = "None";
	Auswahlliste[1] = "Holo";
	Auswahlliste[2] = "Holo Light";
	Auswahlliste[3] = "Holo Light w/o Bar";
	Auswahlliste[4] = "Holo Light dark bar";

	new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Auswahlliste, new SelectionPicker.OnSelectionSelected()
		{
			@Override
			public void onSelectionSelected(String aResult, int aItemPosition)
			{
				if (aItemPosition == 0) 		{Theme.mThemeTyp = Theme.ThemeTyp.None;}
				if (aItemPosition == 1)			{Theme.mThemeTyp = Theme.ThemeTyp.Holo;}
				if (aItemPosition == 2)			{Theme.mThemeTyp = Theme.ThemeTyp.HoloLight;}
				if (aItemPosition == 3)			{Theme.mThemeTyp = Theme.ThemeTyp.HoloLightWithOutBar;}
				if (aItemPosition == 4)			{Theme.mThemeTyp = Theme.ThemeTyp.HoloLightDarkActionBar;}

				Preference_speichern();
				// Restarts the activity so that onCreate applies the saved theme through
				// Theme.ShowTheme.
				Tools.restartMainactivity(FlightTime_MainPage.this, FlightTime_MainPage.this, FlightTime_MainPage.class);
			}
		});
}




}
