/*
 * Read access to the HF volmet SQLite database at a fixed path: the constructor opens it through
 * DB_Tool, the query methods return cursors over table main, and close releases the handle. If
 * opening gave null, every query returns null instead of a cursor.
 */
package europe.de.ftdevelop.aviation.toolknife.Volmet;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBHFVolmet {
	public static final String DB_NAME = "hfvolmet.db";
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
	public static final String TABLE_NAME = "main";
	public static final String TABLE_NAME_FREQ = "main2";
	
	public static final String KEY_ID = "_id";
	public static final String KEY_CITY = "City";
	public static final String KEY_STATION = "Station";
	public static final String KEY_TIME = "Time";
	public static final String KEY_VOLMET = "Volmet";


	public static final String KEY_IDSTATION = "ID";

	/**
	 * Null when opening failed; each query checks it before touching the database.
	 */
	private SQLiteDatabase database = null;

	public DBHFVolmet(Context context) {
		// Datenbank öffnen
		database = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}

	public void close() {
		if (database != null) {
			if (database.isOpen()) {
				database.close();
			}
		}
	}

	/**
	 * Matches City as a substring: for "ber" the bound pattern is "%BER%". The cursor starts
	 * before the first row and is the caller's to close; a failed query returns null.
	 */
	public Cursor QueryCity(String AName) {
		Cursor mCursor = null;

		if (database == null) {
			return null;
		} else {
			try {
				String Anfrage = "Select * from " + TABLE_NAME
						+ " where City like ?";

				mCursor = database.rawQuery(Anfrage,
						new String[] { ("%" + AName + "%").toUpperCase() });

			}

			catch (Exception e) {

			}

			return mCursor;
		}
	}
	
	/**
	 * Runs the SQL exactly as given, with no bound arguments, and moves to the first row so
	 * single-row reads work at once; any exception yields null.
	 */
	public Cursor query(String Anfrage) {
		Cursor mCursor = null;

		if (database == null) {
			return null;
		} else {
			try {
			

				mCursor = database.rawQuery(Anfrage, null);
			
				mCursor.moveToFirst();
			
			}

			catch (Exception e) {
				mCursor = null;
			}

			return mCursor;
		}
	}
	
	/**
	 * Reports whether opening succeeds, closing the trial handle again at once.
	 */
	public static boolean DBExits(Context context) {
		boolean existiert = false;
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
		if (db != null) {
			existiert = true;
			db.close();
		}
		return existiert;
	}
}
