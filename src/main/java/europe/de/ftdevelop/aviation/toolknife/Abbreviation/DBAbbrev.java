/*
 * Holds the table, column and file constants for the abbreviation database, plus a thin wrapper
 * that opens the database through DB_Tool when constructed. RawQuery runs caller SQL on that
 * handle until close releases it; calling close again does nothing. The static helpers move data
 * through a Daten_Klasse: one fills it from a split text line, the other inserts its ICAO, FAA and
 * Name values as the Sector, Abbrev and Text columns.
 */
package europe.de.ftdevelop.aviation.toolknife.Abbreviation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBAbbrev
{
	public static String TABLE_NAME="main";
	
	/**
	 * Positions follow the column order in TABLE_CREATE: _id, Sector, Abbrev, Text.
	 */
	public static int POS_ID=0;
	public static int POS_SECTOR=1;
	public static int POS_CODE=2;
	public static int POS_TEXT=3;
	
	
	public static String DB_NAME="abbreviation.db";
	public static String DB_PATH="/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
	
	public static String KEY_ID="_id";
	public static String KEY_SECTOR="Sector";
	public static String KEY_CODE="Abbrev";
	public static String KEY_TEXT="Text";



	public static String TABLE_CREATE =
			"create table " + TABLE_NAME
			+ "("
			+ KEY_ID + " integer primary key autoincrement,"
			+ KEY_SECTOR + " text not null,"
			+ KEY_CODE + " text not null,"
			+ KEY_TEXT + " text not null"
			+ ")";
	
	private SQLiteDatabase database=null;

	public DBAbbrev(Context ctx)
	{
		database=DB_open();
	}

	 public void close() 
	 {
		if(database==null)return;
		database.close();
		database=null;
	 }

	/**
	 * Must not be called after close, which sets the handle to null.
	 */
	public Cursor RawQuery(String sql)
	{
		return database.rawQuery(sql,null);
	}


	public void Query()
	{
	}


	/**
	 * s needs at least four elements; with fewer, an ArrayIndexOutOfBoundsException is thrown.
	 */
	public static void Textzeile_spilten(Daten_Klasse dk,String[] s)
	{
		// Betrifft nur Airports
		dk.set_ICAO(s[0]);
		dk.set_FAA(s[1]);
		dk.set_Name(s[2]);
		dk.set_City(s[3]);
	}

	// Zum einfügen der Daten in die Datenbank
	public static void Textzeile_in_Datenbank_einfuegen(SQLiteDatabase db, Daten_Klasse dk)
	{
		ContentValues cv = new ContentValues();

		cv.put(KEY_SECTOR,dk.get_ICAO());
		cv.put(KEY_CODE,dk.get_FAA());
		cv.put(KEY_TEXT,dk.get_Name());

		db.insert(TABLE_NAME,null,cv);
	}

	// Datenbankzugriffe ------------------------------------------------------

	private SQLiteDatabase DB_open()
	{
		return DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	}
}
