/*
 * Shows a searchable list of abbreviations read from a bundled SQLite database. On creation it
 * copies the database out of the app assets if it is not already there. It then wires an edit
 * field and a two-item spinner so that each text change or spinner selection calls Tabelle_setzen
 * with the current text. Tabelle_setzen builds a case-insensitive GLOB query on either the code or
 * the text column and hands the resulting cursor to a CursorAdapter that fills two-line rows. Both
 * listeners share the search mode held in mSearchTyp.
 */
package europe.de.ftdevelop.aviation.toolknife.Abbreviation;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.TwoLineListItem;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Abbreviation_SearchPage extends Activity
{
	/**
	 * Search modes. Their toString names become the spinner labels, and spinner positions 0 and 1
	 * map to Code and Text in that order.
	 */
	private enum SearchTyp	{Code,Text};
	
	
	/**
	 * Column the search runs on; starts at Code to match spinner position 0.
	 */
	private SearchTyp mSearchTyp=SearchTyp.Code;
	
	private Spinner mSearch_Spinner=null;
	private EditText mCode_EditTextview=null;

	private ListView mTabelle=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		Theme.ShowTheme(this);

		setContentView(R.layout.abbreviation_searchpage);

		// The copy has to happen before any query, so the first Tabelle_setzen call finds the
		// database file on a fresh install.
		Abbreviation_DB_kopieren();

		// Only above API 34 does the window draw edge-to-edge; the root then pads itself by the
		// system bar insets so the list is not hidden under the status and navigation bars.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
			RelativeLayout root = findViewById(R.id.abbrev_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(root, (v, insets) -> {
				Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return insets;
			});
		}


		mCode_EditTextview=(EditText)findViewById(R.id.AbbreviationSearchPage_Code_EditText);
		
		// Each edit re-runs the whole search with the full current text, so typing "AB" queries
		// twice, first for "A" and then for "AB".
		mCode_EditTextview.addTextChangedListener(new TextWatcher() 
        {
             public void afterTextChanged(Editable s) 
             {
            	 Tabelle_setzen(s.toString());
             }

             @Override
             public void beforeTextChanged(CharSequence s, int start, int count, int after) {
             }

             @Override
             public void onTextChanged(CharSequence s, int start, int before, int count) {
             }
        });

		// Labels come from the enum constant names, so renaming a constant changes the text shown
		// in the spinner.
		final String[] SearchTypen= { 
				SearchTyp.Code.toString(), 
				SearchTyp.Text.toString() };
		
		mSearch_Spinner = (Spinner) findViewById(
				R.id.AbbreviationSearchPage_Search_Spinner);

		ArrayAdapter<String> MyAdapter= new ArrayAdapter<>(
				this,
				android.R.layout.simple_spinner_item, 
				SearchTypen);
		
		MyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		mSearch_Spinner.setAdapter(MyAdapter);
		
		mSearch_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() 
		{
			@Override
			public void onItemSelected(AdapterView<?> parent,
					View view,
					int position,
					long id)
			{
				// Any position other than 0 or 1 leaves the mode unchanged.
				if(position==0)mSearchTyp=SearchTyp.Code;
				if(position==1)mSearchTyp=SearchTyp.Text;
				// Switching modes re-queries with the text already typed, so the list follows the
				// new column at once.
				Tabelle_setzen(mCode_EditTextview.getText().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0)
			{
				
			}
		});
		
		mTabelle=(ListView)findViewById(
				R.id.AbbreviationSearchPage_Tabelle_ListView);
		
		// With an empty term the pattern is "**", which lists every row whose searched column is
		// not null.
		Tabelle_setzen("");
	}
	
	
	@Override
	public void onStop()
	{
		super.onStop();
	}
	

	
	/**
	 * Replaces the list with rows whose chosen column contains s, ignoring case. The term is
	 * upper-cased and wrapped in "*", and the column is upper-cased in SQL, so "ils" becomes
	 * "*ILS*" and matches "ILS" or "LOC ILS". GLOB characters typed by the user, such as "?" or
	 * "[", still act as wildcards. Any exception shows a toast and leaves the previous list in
	 * place.
	 */
	private void Tabelle_setzen(String s)
	{
		try
		{
		String SQL="";

		if(mSearchTyp==SearchTyp.Code)
		{
			SQL="Select * from " +
			DBAbbrev.TABLE_NAME +  " where "+
			"upper("+DBAbbrev.KEY_CODE +") "
			+ "glob ?";
		}
		
		if(mSearchTyp==SearchTyp.Text)
		{
			SQL="Select * from " +
			DBAbbrev.TABLE_NAME +  " where "+
			"upper("+DBAbbrev.KEY_TEXT +") "
			+ "glob ?";
		}

		// Reached only if mSearchTyp matches neither mode.
		if(SQL.length()==0)return;

		SQLiteDatabase db=DB_open();
		
		if(db==null)
		{
			Toast.makeText(
					this, 
					"Colud not open database",
					Toast.LENGTH_SHORT).show();
			return;
		}
			
		// The term is passed as a bound parameter, so it never becomes part of the SQL text.
		Cursor c= db.rawQuery(SQL, new String[] {"*"+s.toUpperCase()+"*"});
		// The old adapter is fetched before the new one is installed so its cursor can be released
		// afterwards; changeCursor(null) closes that old cursor. On the first call there is no
		// adapter, hence the null check.
		CursorAdapter AltAdapter = (CursorAdapter)mTabelle.getAdapter();
		myadapter MyAdapter = new myadapter(this,c,0);
		mTabelle.setAdapter(MyAdapter);
		if(AltAdapter!=null)AltAdapter.changeCursor(null);
		
		db.close();
		}
		catch(Exception e)
		{
			Toast.makeText(
					this, 
					"Could not search database",
					Toast.LENGTH_SHORT).show();
		}
	}
	
	
	// Datenbankzugriffe ------------------------------------------------------

	private SQLiteDatabase DB_open()
	{
		return DB_Tool.Datenbank_oeffnen(DBAbbrev.DB_PATH, DBAbbrev.DB_NAME);
	}
	
	/**
	 * Copies the asset "abbreviation.db" into the app's databases folder in 1024-byte chunks, but
	 * only when DB_Tool reports no file at DBAbbrev's path. I/O errors are only logged and are not
	 * shown to the user here. The target path is built from getPackageName, while the check uses
	 * the fixed path in DBAbbrev, so the two agree only while the package name matches that path.
	 */
	private void Abbreviation_DB_kopieren()
	{
		if(DB_Tool.Database_available(
				DBAbbrev.DB_PATH+DBAbbrev.DB_NAME)==false)
		{
			InputStream myInput = null;
			OutputStream myOutput = null;
			try
			{
				myInput =
						getAssets().open("abbreviation.db");
				Log.e("pack",this.getPackageName());
				// Path of the database file
				String outFileName = "/data/data/"+
						this.getPackageName()+"/databases/abbreviation.db";

				//Open the db file as the output stream
				myOutput = new FileOutputStream(outFileName);

				//transfer bytes from the inputfile to the outputfile
				byte[] buffer = new byte[1024];
				int read;
				// read returns -1 at end of stream, which ends the loop.
				while ((read = myInput.read(buffer)) > 0)
				{
					myOutput.write(buffer, 0, read);
				}
			}
			catch(IOException ioe)
			{
				if(ioe.getMessage()!=null)
					Log.e("IO",ioe.getMessage());
			}
			finally
			{
				//Close the streams
				try {if(myOutput!=null)myOutput.close();} catch(IOException e) {}
				// Each stream is closed in its own try so a failure closing one does not skip the
				// other.
				try {if(myInput!=null)myInput.close();} catch(IOException e) {}
			}
		}
	}
	
	// Zeilenstil -------------------------------------------------------------
	
	private class myadapter extends CursorAdapter
	{
		/**
		 * Flags 0 means the adapter neither registers a content observer nor requeries on its own;
		 * the list changes only when Tabelle_setzen installs a new adapter.
		 */
		public myadapter(Context context, Cursor c, int flags)
		{
			super(context, c, flags);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor)
		{
			// Rows come from newView's simple_list_item_2 layout. Child 0 shows the Abbrev column
			// and child 1 the Text column, both looked up by name, so the column order in the
			// table does not matter.
			TwoLineListItem tlv=(TwoLineListItem)view;

			((TextView)tlv.getChildAt(0)).setText(
					cursor.getString(cursor.getColumnIndex("Abbrev"))
					);

			((TextView)tlv.getChildAt(1)).setText(
					cursor.getString(cursor.getColumnIndex("Text"))
					);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent)
		{
			LayoutInflater inflater =
					(LayoutInflater)context.getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);

			// Inflated with a null parent, so no parent applies the row's layout parameters.
			View view =
					inflater.inflate(
							android.R.layout.simple_list_item_2,
							null);

			return view;
		}
	}
}
