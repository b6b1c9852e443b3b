/*
 * Reads the VOLMET sender database through one handle that the constructor opens and all queries
 * share until close, which expects that open to have succeeded. getSender lists one row per
 * sender, optionally only senders that serve an airport matching a filter. getAirports lists one
 * sender's matching airports as underscore-joined strings.
 */
package europe.de.ftdevelop.aviation.toolknife.Volmet;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBVolmet {
	public static final String DB_NAME = "volmet.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
	public static final String TABLE_NAME = "main";
	public static final String TABLE_NAME_FREQ = "main2";

	public static final String KEY_ID = "_id";
	public static final String KEY_SENDER = "Sender";
	public static final String KEY_FREQ = "Freq";
	public static final String KEY_ICAO = "ICAO";
	public static final String KEY_AIRPORTNAME = "Airportname";

	private SQLiteDatabase database = null;

	public DBVolmet(Context context) {
		// Datenbank öffnen
		database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}

	public void close() {
		database.close();
	}

	/**
	 * Spalte goes into the SQL as a column name, while Begriff and Filter are bound. Begriff is
	 * uppercased and gets no wildcards, so it must match the whole upper-cased column value.
	 * Filter matches ICAO or airport name anywhere; an empty filter gives "%%", which matches
	 * every non-null value.
	 */
	public String[] getAirports(String Spalte, String Begriff, String Filter) {
		String Anfrage = "select * from " + TABLE_NAME + " where ";
		Anfrage = Anfrage + "(upper(" + Spalte + ") like ?) and  ";
		Anfrage = Anfrage + "((upper(ICAO) like ?) or ";
		Anfrage = Anfrage + "(upper(Airportname) like ?))";

		String[] Argumente = new String[] { Begriff.toUpperCase(),
				"%" + Filter.toUpperCase() + "%",
				"%" + Filter.toUpperCase() + "%" };

		Cursor SenderCursor = database.rawQuery(Anfrage, Argumente);

		// Keine Treffer -> leeres Array
		if (SenderCursor.moveToFirst() == false) {
			SenderCursor.close();
			return new String[0];
		}

		// Einträge als "Sender_Freq_ICAO_Airportname"
		String[] Eintraege = new String[SenderCursor.getCount()];
		for (int i = 0; i < SenderCursor.getCount(); i++) {
			Eintraege[i] = SenderCursor.getString(SenderCursor
					.getColumnIndex(KEY_SENDER))
					+ "_"
					+ SenderCursor.getString(SenderCursor
							.getColumnIndex(KEY_FREQ))
					+ "_"
					+ SenderCursor.getString(SenderCursor
							.getColumnIndex(KEY_ICAO))
					+ "_"
					+ SenderCursor.getString(SenderCursor
							.getColumnIndex(KEY_AIRPORTNAME));
			SenderCursor.moveToNext();
		}
		SenderCursor.close();
		return Eintraege;
	}

	/**
	 * One row per sender, ordered by name; which row of each group supplies Freq and the other
	 * columns is left to SQLite.
	 */
	public Cursor getSender() {
		return database.rawQuery("Select * from " + TABLE_NAME
				+ " group by Sender order by Sender", null);
	}

	/**
	 * Keeps only senders with at least one airport whose ICAO code or name contains the filter,
	 * both sides compared in upper case.
	 */
	public Cursor getSender(String Filter) {
		String Anfrage = "Select * from " + TABLE_NAME;
		Anfrage = Anfrage + " where (upper(ICAO) like ?) or ";
		Anfrage = Anfrage + "(upper(Airportname) like ?)";
		Anfrage += " group by Sender order by Sender";
		return database.rawQuery(Anfrage, new String[] {
				"%" + Filter.toUpperCase() + "%",
				"%" + Filter.toUpperCase() + "%" });
	}
}
