package europe.de.ftdevelop.aviation.toolknife.Volmet;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

/**
 * Shows one station: the header holds its Station and Volmet values, and below are its cities
 * grouped under each Time.
 */
public class HFVolmet_StationPage extends Activity {

	// Alle Textviews
	private TextView StationView = null;
	private TextView StadtView = null;

	/**
	 * Wird aufgerufen, wenn eine Activity das erste mal geladen wird
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Methode der Mutterklasse
		super.onCreate(savedInstanceState);
		Theme.ShowTheme(this);
		setContentView(R.layout.volmet_hf_stationpage);

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
			LinearLayout mainLayout = findViewById(R.id.hf_root);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

			// Abstand für die Systemleisten
			ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (view, windowInsets) -> {
				Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
				return windowInsets;
			});
		}


		StationView = (TextView) findViewById(R.id.HFVolmet_StationPage_StationsName_TextView);
		StadtView = (TextView) findViewById(R.id.HFVolmet_StationPage_Staedte_TextView);

		try {
			String stationIncoming = getIntent().getStringExtra("Station");
			// A failure while loading leaves both views as the layout defines them and is told.
			Tabelle_schreiben(stationIncoming);
		} catch (Exception e) {
			Tools.ExcepToast(this, "Station could not be loaded");
		}

	}

	private void Tabelle_schreiben(String Station) {
		// Einträge der Station einlesen

		DBHFVolmet mDBHFVolmet = new DBHFVolmet(this);

		// The value is quoted with sqlEscapeString and has no wildcards, so it matches the whole
		// station name. A missing extra becomes the text "null" through String.valueOf. Ordering
		// by Time first lets Inhalt_schreiben group consecutive rows by Time.
		Cursor TabelleVolmet = mDBHFVolmet
				.query("select * from "
						+ DBHFVolmet.TABLE_NAME
						+ " where Station like "
						+ DatabaseUtils.sqlEscapeString(String.valueOf(Station))
						+ " order by "
						+ DBHFVolmet.KEY_TIME
						+ ", "
						+ DBHFVolmet.KEY_CITY);

		Inhalt_schreiben(TabelleVolmet);
		TabelleVolmet.close();

		mDBHFVolmet.close();
	}

	private void Inhalt_schreiben(Cursor TabelleVolmet) {

		// query() already moved to the first row, so the header comes from row 0.
		String stationName = DB_Tool.getString(TabelleVolmet,
				DBHFVolmet.KEY_STATION)
				+ "\n"
				+ DB_Tool.getString(TabelleVolmet, DBHFVolmet.KEY_VOLMET);

		
		// Text setzen
		StationView.setText(stationName);

		// Vergleichswert für Time (davon ab, ob neue Zeile kommt)
		String TimeVergleich;
		TimeVergleich = DB_Tool.getString(TabelleVolmet, DBHFVolmet.KEY_TIME);

		// auf 1. Eintrag positionieren
		TabelleVolmet.moveToFirst();
		String Stadte = null;

		// Alle Einträge durchlaufen
		Stadte = TimeVergleich + "\n";
		// A new Time heading is added whenever Time differs from the previous row. For example,
		// times A, A, B with cities c1, c2, c3 give "A\nc1\nc2\n\nB\nc3\n".
		for (int i = 0; i < TabelleVolmet.getCount(); i++) {
			Stadte = Stadte
					+ DB_Tool.getString(TabelleVolmet, DBHFVolmet.KEY_CITY)
					+ "\n";

			// auf nächsten Eintrag positionieren
			TabelleVolmet.moveToNext();

			// Bei neuer Zeit eine Leerzeile und die Zeit einfügen
			if (!TabelleVolmet.isAfterLast() && !TimeVergleich.equals(DB_Tool.getString(TabelleVolmet,
					DBHFVolmet.KEY_TIME))) {
				TimeVergleich = DB_Tool.getString(TabelleVolmet,
						DBHFVolmet.KEY_TIME);
				Stadte = Stadte + "\n" + TimeVergleich + "\n";
			}
		}

		// Text setzen
		StadtView.setText(Stadte);

	}
}
