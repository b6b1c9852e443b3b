/*
 * Shows the VOLMET senders as a list that narrows while the user types in the filter field. Each
 * edit opens DBVolmet, hands a new sender cursor to a fresh MeinAdapter and closes the database
 * again. Binding a row opens the database once more to fill in that sender's airports that match
 * the same filter. If building the list throws, DB_Tool.DB_kopieren_Assest is called with the
 * database path and name, and a dialog is shown whose OK button rebuilds the list.
 */
package europe.de.ftdevelop.aviation.toolknife.Volmet;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

public class VolmetMain extends Activity {
	public static String ACTION_VOLMET = "europe.de.ftdevelop.aviation.airportcodes.ACTION_VOLMET";

	private ListView mTabelle = null;
	private EditText mFilterEdit = null;
	private Button mSearchButton = null;

	/**
	 * Wird aufgerufen, wenn eine Activity das erste mal geladen wird
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Theme.ShowTheme(this);

		setContentView(R.layout.volmet_layout);

		// Only above Android 14 does the layout draw behind the system bars; the listener pads the
		// root by the bar insets so no content sits under them.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			RelativeLayout mainLayout = findViewById(R.id.volmet_root);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			// Abstand für die Systemleisten
			ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}


		// Button Listener (ohne Funktion)
		mSearchButton = (Button) findViewById(R.id.Volmet_Search_Button);

		mSearchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

		// Filterfeld
		mFilterEdit = (EditText) findViewById(R.id.Volmet_FilterEdit_EditText);
		mFilterEdit.addTextChangedListener(textwatcher);

		// Senderliste
		mTabelle = (ListView) findViewById(R.id.Volmet_Tabelle_ListView);

		// Fills the list once at start with whatever the filter field holds.
		Tabelle_updaten(mFilterEdit.getText().toString());
	}

	/**
	 * Runs at start, after every edit and after the dialog's OK. Any exception in here, including
	 * a failed open or query, leads to the reinstall path.
	 */
	private void Tabelle_updaten(String Filter) {
		try {
			DBVolmet mDBVolmet = new DBVolmet(this);

			Cursor Sender = mDBVolmet.getSender(Filter);

			// Der alte Cursor wird mit dem Adapter ersetzt und daher geschlossen
			if (mTabelle.getAdapter() != null)
				((MeinAdapter) mTabelle.getAdapter()).changeCursor(null);
			// A new adapter is set on every change instead of swapping the cursor in the old one.
			mTabelle.setAdapter(new MeinAdapter(this, Sender, 0));

			mDBVolmet.close();

		} catch (Exception e) {
			// If the rebuild fails again after OK, this path runs again and shows the dialog once
			// more.
			Datenbank_neu_installieren();
		}
	}

	private TextWatcher textwatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Tabelle_updaten(mFilterEdit.getText().toString());
		}
	};

	/**
	 * One list row per sender: newView inflates the row, and bindView fills the header and
	 * rebuilds the airport rows.
	 */
	public class MeinAdapter extends CursorAdapter {
		// Konstruktor
		public MeinAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		// Flughäfen des Senders in die Fassung einfügen
		private LinearLayout GetAirports(Context context, View v,
				String Sendername) {

			DBVolmet mDBVolmet = new DBVolmet(context);

			// Uses the field's current text, so the airports under a sender pass the same filter
			// that let the sender into the list.
			String[] Airports = mDBVolmet.getAirports(DBVolmet.KEY_SENDER,
					Sendername, mFilterEdit.getText().toString());

			mDBVolmet.close();

			// Aktuelle Fassungslayout bezeichnen
			LinearLayout Fassung = (LinearLayout) v
					.findViewById(R.id.Volmet_Table_Freq_Layout);

			// Alte Einträge löschen
			Fassung.removeAllViews();

			// Für jeden Flughafen eine Zeile erzeugen
			for (int i = 0; i < Airports.length; i++) {
				LayoutInflater inflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				LinearLayout AirportIn = (LinearLayout) inflater.inflate(
						R.layout.volmet_table_apvalues_layout, null);

				// Sender_Freq_ICAO_Airportname
				String[] freq_icoa_airport = Airports[i].split("_");

				// Index 2 is the ICAO code and 3 the airport name of
				// "Sender_Freq_ICAO_Airportname"; an entry that splits into fewer than four parts
				// throws here.
				TextView src = (TextView) AirportIn
						.findViewById(R.id.Volmet_Table_ICAO_Textview);
				src.setText(freq_icoa_airport[2]);

				src = (TextView) AirportIn
						.findViewById(R.id.Volmet_Table_Aiportname_Textview);
				src.setText(freq_icoa_airport[3]);

				Fassung.addView(AirportIn);
			}

			return Fassung;

		}
		
		/**
		 * Recycled row views keep their old airport rows, which GetAirports removes before adding
		 * the new ones.
		 */
		@Override
		public void bindView(View bindToThis, Context context, Cursor curs) {
			TextView Sender = ((TextView) bindToThis.findViewById(R.id.Volmat_Table_Header_Sender_Textview));
			Sender.setText(curs.getString(curs.getColumnIndex(DBVolmet.KEY_SENDER)));
			
			TextView freq = ((TextView) bindToThis.findViewById(R.id.Volmat_Table_Header_Freq_Textview));
			freq.setText(curs.getString(curs.getColumnIndex(DBVolmet.KEY_FREQ)));
			
			GetAirports(context, bindToThis,curs.getString(curs.getColumnIndex(DBVolmet.KEY_SENDER)));
		}

		// Wird verwendet , wenn neue Zeile dargestellt werden muss
		@Override
		public View newView(Context context, Cursor curs, ViewGroup parent) {
			// Holt sich Controller für Erstellen von Layouts
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.volmet_table_layout, null);

			return view;

		}

	}

	private void Datenbank_neu_installieren() {
		DB_Tool.DB_kopieren_Assest(this, DBVolmet.DB_PATH,
				DBVolmet.DB_NAME);

		Datenbank_Dialog();
	}

	/**
	 * The OK callback rebuilds the list with the current filter, which reaches the reinstall path
	 * again if the database still fails.
	 */
	private void Datenbank_Dialog() {
		DialogBox.OnOkButtonListener Listener = new DialogBox.OnOkButtonListener() {
			@Override
			public void OnOkButton_Listener() {
				Tabelle_updaten(mFilterEdit.getText().toString());
			}
		};
		// Erzeuge eine neue Nachrichtenbox mit Datenbank-Info
		DialogBox InfoBox = new DialogBox(
				this,
				"Failure",
				"Volmet database is not available.\nIt will be now reinstalled. Please try again!",
				Listener);
	}
}
