/*
 * Stores weight values per aircraft in a SQLite table whose value columns are all text, with each
 * row found by its registration. The constructor opens the database through DB_Tool and passes the
 * create statement for the main table. The instance methods then use that one handle until close
 * is called. RegistrationExists opens and closes its own handle, so it needs no instance. Every
 * lookup, update and delete compares the upper-cased registration column with the upper-cased
 * argument. Exceptions from the database calls are caught, and the methods then return null or -1.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBAircraft {
 
 
//externer Datenbankname und Tabellenname
 public static final String DB_PATH ="/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
 public static final String DB_NAME = "aircraftvalues.db";
 public static String TABLE_NAME = "main";
 //Spaltennamen
 public static String ROW_ID="_id"; 
 /**
  * Column names used in the create statement and queries; every value column, the weights
  * included, is declared as text there.
  */
 public static String REGISTRATION = "Reg";
 public static String DOW="DOW"; 
 public static String MTOW="MTOW";
 public static String MLW = "MLW";
 public static String MZFW="MZFW";
 public static String MBlockFuel="MBlockFuel";
 public static String VALUE1="VALUE1";
 public static String VALUE2="VALUE2";
 public static String VALUE3="VALUE3";
 public static String VALUE4="VALUE4";
 

 //Struktur der Tabelle
 private String TableCreate = "create table " + TABLE_NAME + "("
     + ROW_ID + " integer primary key autoincrement,"
     + REGISTRATION + " text, "+DOW + " text, "+MTOW+" text, "
     + MLW+" text, "+MZFW+" text, "+MBlockFuel+" text, "
     + VALUE1+ " text, "+VALUE2+ " text, "+VALUE3+ " text, "+VALUE4+ " text);";



 //Referenz auf DB
 private SQLiteDatabase database = null;

/**
 * If DB_Tool gives back null, database stays null and every instance method returns null or -1 at
 * once.
 */
public DBAircraft(){
	database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, TableCreate);
}
public void close(){
	try{
		if(database!=null)database.close();
	}catch(Exception e){}

}
/**
 * Returns true only when the query ran and produced at least one row.
 */
public static boolean RegistrationExists(Context Con,String Registration){
	SQLiteDatabase datenbank = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
	if(datenbank==null)return false;
	// Both sides are upper-cased, so "d-abcd" matches a stored "D-ABCD"; the argument is passed as
	// a bound parameter.
	String SQL_Befehl = "Select "+REGISTRATION+" from "+TABLE_NAME+" where upper("+REGISTRATION+") like ?";
	Log.e("SQL", SQL_Befehl);
	Cursor DB_Cursor = null;
	try{
		DB_Cursor = datenbank.rawQuery(SQL_Befehl, new String[]{Registration.toUpperCase()});
	}catch(Exception e){}
	// A query that threw leaves the cursor null, which counts as not found.
	boolean RueckWert = DB_Cursor!=null && DB_Cursor.moveToFirst();
	DB_Tool.CloseCursor(DB_Cursor);
	datenbank.close();
	return RueckWert;
}
/**
 * The returned cursor is already moved to its first row; the caller must close it. Null if the
 * query fails.
 */
public Cursor getValues(String Registration){
	if(database==null)return null;

	String SQL_Befehl = "Select * from "+TABLE_NAME+" where upper("+REGISTRATION+") like ?";
	Log.e("SQL", SQL_Befehl);
	Cursor DB_Cursor = null;
	try{
		DB_Cursor = database.rawQuery(SQL_Befehl, new String[]{Registration.toUpperCase()});
	}catch(Exception e){}
	if(DB_Cursor!=null)DB_Cursor.moveToFirst(); 
	
	return DB_Cursor;	
}
public Cursor getRegistrations(){
	if(database==null)return null;
	
	// Only id and registration are selected, sorted by registration.
	String SQL_Befehl = "Select "+ROW_ID+","+REGISTRATION+" from "+TABLE_NAME+" order by "+REGISTRATION;
	Cursor DB_Cursor = null;
	try{
		DB_Cursor = database.rawQuery(SQL_Befehl, null);
		DB_Cursor.moveToFirst();
	}catch(Exception e){}
	
	return DB_Cursor;
}
/**
 * Returns the new row id from SQLiteDatabase.insert, which itself gives -1 on error; -1 also when
 * there is no database or an exception is thrown.
 */
public long  insert(ContentValues initialValues){
	if(database==null)return -1;

	long RueckWert = -1;
	try{
		RueckWert = database.insert(TABLE_NAME, null, initialValues);
	}catch(Exception e){}
	return RueckWert;
	
}
/**
 * Changes every row whose registration matches regardless of case and returns how many rows
 * changed, or -1 without a database or on an exception.
 */
public long update(ContentValues values,String Registration){
	if(database==null)return -1;
	long RueckWert=-1;
try{
  String where = "upper("+REGISTRATION+") like ?";
  RueckWert =  database.update(TABLE_NAME, values, where, new String[]{Registration.toUpperCase()});
}catch(Exception e){}
  return RueckWert;
}

/**
 * Deletes every case-insensitive match and returns the number of deleted rows, or -1 without a
 * database or on an exception.
 */
public long delete(String Registration){
	if(database==null)return -1;
	long RueckWert=-1;
	try{
      String where = "upper("+REGISTRATION+") like ?";
      RueckWert = database.delete(TABLE_NAME, where, new String[]{Registration.toUpperCase()});
	}catch(Exception e){}
      return RueckWert;
}
}
