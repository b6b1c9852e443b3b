package europe.de.ftdevelop.aviation.toolknife.Volmet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

/**
 * Searches HF Volmet stations by city. A click on a row opens HFVolmet_StationPage for that row's
 * station.
 */
public class HFVolmet extends Activity {
	// Suchen-Edittext
	private EditText mEingabeEdit = null;

	// Tabelle mit den Suchergebnissen
	private ListView mTabelle = null;

	/**
	 * Wird aufgerufen, wenn eine Activity das erste mal geladen wird
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Methode der Mutterklasse
		super.onCreate(savedInstanceState);

		Theme.ShowTheme(this);

		// Layout laden
		setContentView(R.layout.volmet_hf_layout);

		// Only above API level 34 the window is drawn edge to edge. The root then gets padding
		// equal to the system bar insets so content stays clear of the bars. The insets are
		// returned unconsumed so child views still receive them.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			LinearLayout mainLayout = (LinearLayout) findViewById(R.id.HFVolmet_root);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			// Abstand für die Systemleisten
			ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}


		// Titelbar neu beschreiben

		setTitle("Click on item for station view");

		// Datenbank installieren, falls nicht vorhanden
		if (!DBHFVolmet.DBExits(this)) {
			// The copy runs before the first query. The dialog's OK reloads the list from the
			// fresh file.
			Datenbank_neu_installieren();
		}

		// Suchfeld
		mEingabeEdit = (EditText) findViewById(R.id.HFVolmet_Eingabe_Edit);
		// Every text change rebuilds the list and opens the database again.
		mEingabeEdit.addTextChangedListener(textwatcher);

		// Ergebnisliste
		mTabelle = (ListView) findViewById(R.id.HFVolmet_Liste_ListView);
		mTabelle.setOnItemClickListener(TabelleListener);

		// Mit Datenbank füllen
		Tabelle_updaten();

	}

	/*
	 * Immer wenn Wert geändert wird
	 */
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

			Tabelle_updaten();
		}
	};

	// Öffnet die Stationsseite beim Klick auf eine Zeile
	private AdapterView.OnItemClickListener TabelleListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View Tabellenzeile,
				int position, long id) {

			LinearLayout Zeile = (LinearLayout) Tabellenzeile;
			// The station is read back from the row's label, not from the cursor. So the Station
			// label must show the exact station value that the station page queries with.
			TextView target = (TextView) Zeile
					.findViewById(R.id.HFVolmet_Zeile_Station);

			try {
				String Begriff = target.getText().toString();
				InfoPage_starten(Begriff);
			} catch (Exception e) {
			}
		}
	};

	private class MeinCursorAdapter extends CursorAdapter {
		// Konstruktor
		public MeinCursorAdapter(Context context, Cursor c, int flags) {
			super(context, c, flags);
		}

		@Override
		public void bindView(View bindToThis, Context context, Cursor curs) {
			// "Zeile" im Layout
			LinearLayout Zeile = (LinearLayout) bindToThis;

			// Labels holen und Werte aus dem Cursor setzen
			TextView City = (TextView) Zeile
					.findViewById(R.id.HFVolmet_Zeile_City);
			try {
				// Each label has its own try, so one failing field does not stop the others from
				// being filled.
				City.setText(DB_Tool.getString(curs, "City"));
			} catch (Exception e) {
			}

			TextView Station = (TextView) Zeile
					.findViewById(R.id.HFVolmet_Zeile_Station);
			try {
				Station.setText(DB_Tool.getString(curs, "Station"));
			} catch (Exception e) {
			}

			TextView Time = (TextView) Zeile
					.findViewById(R.id.HFVolmet_Zeile_Time);
			try {
				Time.setText(DB_Tool.getString(curs, "Time"));
			} catch (Exception e) {
			}
			
			TextView Volmet = (TextView) Zeile
					.findViewById(R.id.HFVolmet_Zeile_Volmet);
			try {
				Volmet.setText(DB_Tool.getString(curs, "Volmet"));
			} catch (Exception e) {
			}
		}

		// Wird verwendet , wenn neue Zeile dargestellt werden muss
		@Override
		public View newView(Context context, Cursor curs, ViewGroup parent) {
			// Holt sich Controller für Erstellen von Layouts
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View view = inflater.inflate(R.layout.volmet_hf_zeile, null);

			return view;
		}

	}

	/**
	 * Installiert die Datenbank neu
	 */
	private void Datenbank_neu_installieren() {
		DB_Tool.DB_kopieren_Assest(this, DBHFVolmet.DB_PATH,
				DBHFVolmet.DB_NAME);

		Datenbank_Dialog();

	}

	/**
	 * Zeigt eine Box mit Informationen über die Datenbank an.
	 */
	private void Datenbank_Dialog() {
		Context mContext = this;

		// Nach OK die Tabelle neu laden
		DialogBox.OnOkButtonListener Listener = new DialogBox.OnOkButtonListener() {

			@Override
			public void OnOkButton_Listener() {
				// Reload after OK so the list comes from the just installed database.
				Tabelle_updaten();

			}
		};

		// Erzeuge eine neue Nachrichtenbox mit Datenbank-Info
		DialogBox InfoBox = new DialogBox(mContext, "Information",
				"First start.\nHF Volmet database will now be installed.",
				Listener);

	}

	public void Tabelle_updaten() {
		DBHFVolmet mDBVolmet = new DBHFVolmet(this);
		// The query runs even for empty input. In that case a null cursor is given to the adapter
		// instead, so the list stays empty until something is typed.
		Cursor Tabelle = mDBVolmet.QueryCity(mEingabeEdit.getText().toString());

		// Der alte Cursor wird mit dem Adapter ersetzt und daher geschlossen
		if (mTabelle.getAdapter() != null)
			((MeinCursorAdapter) mTabelle.getAdapter()).changeCursor(null);

		// Ohne Eingabe leere Liste
		if (mEingabeEdit.getText().length() == 0) {
			if (Tabelle != null)
				Tabelle.close();
			mTabelle.setAdapter(new MeinCursorAdapter(this, null, 0));
		} else {
			mTabelle.setAdapter(new MeinCursorAdapter(this, Tabelle, 0));
		}

		mDBVolmet.close();
	}

	private void InfoPage_starten(String Begriff) {
		// String(Name der Klasse, die Intent empfangen werden soll)
		Intent Intent = new Intent(this, HFVolmet_StationPage.class);

		// The key "Station" must match the one HFVolmet_StationPage reads.
		Intent.putExtra("Station", Begriff);

		this.startActivity(Intent);

	}

}
