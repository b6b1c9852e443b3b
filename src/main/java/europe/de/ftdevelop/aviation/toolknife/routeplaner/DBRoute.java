package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import europe.de.ftdevelop.toolbox.DBHelper;
import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.ArrayList;

/**
 * Wraps routing.db with two tables: "pair" holds one row per city pair, and "route" holds its
 * waypoints, linked by RouteNumber = pair _id. In the pair table RouteNumber is instead a counter
 * changed by IncreaseDecrease.
 */
public class DBRoute
{
	/**
	 * Null when both the plain open and the DBHelper path failed; every query method checks it and
	 * returns an empty list, null or -1.
	 */
	private SQLiteDatabase database = null;
	
	//Datenbankverzeichinis
	public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
	//Datenbankname
	public static final String DB_NAME     = "routing.db";

	// ------------------------------
	// Überblick Städteauswahl
	// ------------------------------
	//Pair Tabelle
	public static String KEY_ID 			= "_id";
	public static String KEY_DEP 			= "Departure";
	public static String KEY_DEST			= "Destination";
	public static String KEY_NUMBER 		= "RouteNumber";
	public static String KEY_REMARK 		= "Remark";
	//PositionsID für Querycursor
	public static int POS_ID			= 0;
	public static int POS_DEP			= 1;
	public static int POS_DEST			= 2;
	public static int POS_NUMBER 		= 2;
	public static int POS_REMARK 		= 3;

	//Pair Tabelle
	public static    String TABLENAME_PAIR     = "pair";
	public static final String DB_NAME_PAIR   = "routing.db";
	//Create String Tabellen erstellen
	private static String TablePair_Create    = "Create Table " + TABLENAME_PAIR + " (" + KEY_ID + " integer primary key autoincrement," + KEY_DEP + " text, " + KEY_DEST + " text, " + KEY_NUMBER + " integer," + KEY_REMARK + " text);";

	// ---------------------------
	// Überblick Routenimport
	// ---------------------------
	public static String KEY_AIRWAY    	= "Airway";
	public static String KEY_WAYPOINT 	= "Waypoint";
	//PositionsID für Querycursor
	public static int POS_AIRWAY		= 2;
	public static int POS_WAYPOINT		= 3;

	//Route Tabelle
	public static String TABLENAME_ROUTE     = "route";
	//Create String Tabellen erstellen
	private static String TableRoute_Create  = "Create Table " + TABLENAME_ROUTE + " (" + KEY_ID + " integer primary key autoincrement," + KEY_NUMBER + " integer," + KEY_AIRWAY + " text, "  + KEY_WAYPOINT + " text);";



	//----------------------------------------------------------------
	// Konstruktor öffnet die Datenbank
	//----------------------------------------------------------------
	public DBRoute(Context context)
	{
		// Each instance opens its own connection, so the caller has to call close() when done.
		Oeffnen(context);
	}
	//----------------------------------------------------------------
	// Funktion zum schließen
	//----------------------------------------------------------------
	public void close()
	{
		if(database!=null)database.close();
	}
	// ---------------------------------
	// Funktion zum öffnen der Datenbank existiert kein DB wird eine neue erzeugt
	// --------------------------------
	private void Oeffnen(Context context)
	{
		// A null result means the file could not be opened, and the create path is tried.
		database = DB_Tool.Datenbank_oeffnen(DB_PATH,DB_NAME);
		if(database == null)
		{
			//das öffnen hat nicht geklappt, dann wird die DB erstellt
			DB_erstellen(context);
		}
	}
	// --------------------------------
	// Funktion zum erstellen der Datenbank
	// --------------------------------
	private void DB_erstellen(Context context)
	{
		//öffnen
		DBHelper TempHelper = new DBHelper(context,DB_PATH,DB_NAME);
		// A non-null result here means the file exists, so the tables are taken as present and
		// nothing is created.
		database = TempHelper.openDataBase();
		if (database != null)
		{
			//keine Neue Datenbank erzeugen Tabelle ist vorhanden
			return;
		}
		// Any failure while creating the file or its tables ends here without a message, so
		// database may stay null or lack tables.
		try
		{
			//erstellen
			database = TempHelper.createDataBase();
			//erstelle Tabellen Haupttabelle
			database.execSQL(TablePair_Create);
			//Namenstabelle
			database.execSQL(TableRoute_Create);
		}
		catch (Exception e)
		{
			//Keine DB gefunden kann nicht erstellt werden
		}
	}
	//------------------------------
	//Funktion freie SQLAbfrage
	//------------------------------
	public Cursor RawQuery(String Statement)
	{
		// The cursor comes back already on its first row and belongs to the caller, who has to
		// close it.
		if(database== null){return null;}
		Cursor Anfrage = database.rawQuery(Statement,null);
		//Zum Anfang springen
		Anfrage.moveToFirst();
		//ans Object abgeben
		return Anfrage;

	}
	// ------------------------------------------------
	// liest die passenden Städtepaare aus
	// ------------------------------------------------
	public ArrayList<RouteDaten> getCityPairs(String Dep, String Dest)
	{
		ArrayList<RouteDaten> Return    = new ArrayList<RouteDaten>();
		//Fehlerüberprüfung
		if(database == null)
		{return Return;}
		//SQL Abfrage, Suchtexte als Parameter
		String SQL_String = "Select * from " + TABLENAME_PAIR + " where (upper("+KEY_DEP+") like ?) and ( upper( " + KEY_DEST + ") like ?) order by " + KEY_DEP + ", " + KEY_DEST;
		Log.e("Thgiss",SQL_String);
		// Both search texts are bound as parameters inside % for a substring match, so an empty
		// field matches every row. Both are uppercased to compare against upper(Departure) and upper(Destination).
		Cursor Anfrage = database.rawQuery(SQL_String,new String[]{"%"+Dep.toUpperCase()+"%","%"+Dest.toUpperCase()+"%"});
		//Zum Anfang springen
		if(Anfrage.moveToFirst())
		{
			// wenn ja dann durchlaufen der Erstellung der Objekte
			while(!Anfrage.isAfterLast())
			{
				RouteDaten TempPair = new RouteDaten();
				TempPair.Dep        = (Anfrage.getString(POS_DEP));
				TempPair.Dest       = (Anfrage.getString(POS_DEST));
				// Remark and the counter are looked up by column name, not by fixed position.
				TempPair.Remark     = (Anfrage.getString(Anfrage.getColumnIndex(KEY_REMARK)));
				TempPair.Anzahl     = (Anfrage.getInt(Anfrage.getColumnIndex(KEY_NUMBER)));
				// The pair _id is the key that route rows, DeleteRoute and the detail page use.
				TempPair.ID			= Anfrage.getLong(POS_ID);
				Return.add(TempPair);
				Anfrage.moveToNext();
			}
		}
		Anfrage.close();
		// Never null: empty when the database is missing or nothing matches.
		return Return;
	}

	// ------------------------------------------------
	// liest eine Route aus
	// ------------------------------------------------
	public ArrayList<RouteDaten> getRoutePairs(long number)
	{
		ArrayList<RouteDaten> Return    = new ArrayList<RouteDaten>();
		//Fehlerüberprüfung
		if(database == null)
		{return Return;}
		//SQL Abfrage
		String SQL_String = "Select * from " + TABLENAME_ROUTE + " where " + KEY_NUMBER + " = "+ String.valueOf(number);
		Cursor Anfrage = database.rawQuery(SQL_String,null);
		//Zum Anfang springen
		if(Anfrage.moveToFirst())
		{
			// wenn ja dann durchlaufen der Erstellung der Objekte
			while(!Anfrage.isAfterLast())
			{
				RouteDaten TempPair = new RouteDaten();
				TempPair.Airway        = Anfrage.getString(Anfrage.getColumnIndex(KEY_AIRWAY));
				TempPair.Waypoint        = Anfrage.getString(Anfrage.getColumnIndex(KEY_WAYPOINT));
				TempPair.ID			= Anfrage.getLong(POS_ID);
				Return.add(TempPair);
				Anfrage.moveToNext();
			}
		}
		Anfrage.close();
		return Return;
	}
	//--------------------------------------------------------
	// Einfügen eines neuen Städtepaars erzeugt einen neuen Routenschlüssel
	// Return liefert den Schlüssel Wert
	// --------------------------------------------------------
	public long InsertPair(String Dep, String Dest, String Remark)
	{
		// Returns the new pair _id, which callers pass on as OwnerNumber for the route rows. It is
		// -1 when the database is missing or the insert fails.
		if (database==null){return -1;}
		// Datenarray übergeben
		ContentValues Inhalt = new ContentValues();
		Inhalt.put(KEY_DEP,Dep);
		Inhalt.put(KEY_DEST,Dest);
		Inhalt.put(KEY_REMARK,Remark);
		// A new pair starts with its counter at 1.
		Inhalt.put(KEY_NUMBER,1);
		long Number= database.insert(TABLENAME_PAIR,null,Inhalt);
		return Number;
	}
	//--------------------------------------------------------
	// Aktualisieren eines Städtepaars
	// --------------------------------------------------------
	public long UpdatePair(long ID,String Dep, String Dest, String Remark)
	{
		if (database==null){return -1;}
		// Datenarray übergeben
		ContentValues Inhalt = new ContentValues();
		Inhalt.put(KEY_DEP,Dep);
		Inhalt.put(KEY_DEST,Dest);
		Inhalt.put(KEY_REMARK,Remark);
		// Returns the number of rows changed, so 0 means no pair has this ID. The counter column
		// is left as it is.
		long Number= database.update(TABLENAME_PAIR,Inhalt,KEY_ID + "=" + ID ,null);
		return Number;
	}
	//--------------------------------------------------------
	// erhöht oder verringert die Anzahl einer Städteverbindung
	// --------------------------------------------------------
	public int IncreaseDecrease(long ID, boolean increase)
	{
		if (database==null){return -1;}
		//Aktuelle Column Anzahl auslesen
		String SQL_String = "Select * from " + TABLENAME_PAIR + " where " + KEY_ID + " = "+ String.valueOf(ID);
		Cursor Anfrage = database.rawQuery(SQL_String,null);
		if(Anfrage.moveToFirst() == false)
		{
			// -1 also when no pair has this ID; otherwise the result is the update's changed-row
			// count.
			Anfrage.close();
			return -1;
		}
		//abfragen des anzahlparamters
		int Counter = 0;
		// If the column cannot be read, Counter stays 0 and an increase writes 1. Decrease has no
		// floor: 0 becomes -1.
		try {Counter = Anfrage.getInt(Anfrage.getColumnIndex(KEY_NUMBER));}catch (Exception ex){}
		Anfrage.close();
		if(increase)
		{
			Counter++;
		}
		else
		{
			Counter--;
		}
		// Datenarray übergeben
		ContentValues Inhalt = new ContentValues();
		Inhalt.put(KEY_NUMBER,Counter);
		int Back= database.update(TABLENAME_PAIR,Inhalt,KEY_ID+"="+String.valueOf(ID),null);
		return Back;
	}
	//--------------------------------------------------------
	// nimmt einen Wegpunkt auf
	// --------------------------------------------------------
	public long InsertRoute(long OwnerNumber, RouteDaten InsertData)
	{
		if (database==null){return -1;}
		// Datenarray übergeben
		ContentValues Inhalt = new ContentValues();
		Inhalt.put(KEY_NUMBER,OwnerNumber);
		Inhalt.put(KEY_AIRWAY,InsertData.Airway);
		Inhalt.put(KEY_WAYPOINT,InsertData.Waypoint);
		// Returns the new row id, or -1 if the insert fails.
		long Back= database.insert(TABLENAME_ROUTE,null,Inhalt);
		return Back;
	}
	//--------------------------------------------------------
	// nimmt alle Daten auf
	// --------------------------------------------------------
	public long InsertRoute(long OwnerNumber, ArrayList<RouteDaten> route)
	{
		if (database==null){return -1;}
		// Each waypoint is a separate insert, so list order becomes row order.
		for (int i = 0; i <route.size(); i++)
		{
			//nehme das element aus der liste und trage es ein
			InsertRoute(OwnerNumber, route.get(i));
		}
		return -1;
	}
	//--------------------------------------------------------
	// update der Route
	// --------------------------------------------------------
	public long UpdateRoute(long ID, ArrayList<RouteDaten> route)
	{
		if (database==null){return -1;}
		//erstmal alle Einträge mit der ID Rausschmeißen
		database.delete(TABLENAME_ROUTE,KEY_NUMBER + " = "+ String.valueOf(ID),null);
		for (int i = 0; i <route.size(); i++)
		{
			//nehme das element aus der liste und trage es ein
			InsertRoute(ID, route.get(i));
		}
		return -1;
	}
	//--------------------------------------------------------
	// löscht die Route
	// --------------------------------------------------------
	public long DeleteRoute(long ID)
	{
		if (database==null){return -1;}
		//erstmal alle Einträge mit der ID Rausschmeißen
		long Back= database.delete(TABLENAME_PAIR,KEY_ID + " = "+ String.valueOf(ID),null);
		database.delete(TABLENAME_ROUTE,KEY_NUMBER + " = "+ String.valueOf(ID),null);
		return Back;
	}
	//----------------------------------------------------------------------------------------
	// liefert immer null
	//----------------------------------------------------------------------------------------
	public Cursor getRoute(String Dep, String Dest)
	{
		return null;
	}
	//----------------------------------------------------------------------------------------
	//  Funktion liefert anzahl der Städteverknüpfungen
	//----------------------------------------------------------------------------------------
	public int getPairAnzahl()
	{
		if(database == null)
		{
			return -1; 
		}
		String SQL_Anfrage ="Select count(*) from "+ TABLENAME_PAIR;
		Cursor Anfrage = database.rawQuery(SQL_Anfrage,null);
		if (Anfrage.moveToFirst()==false)
		{
			Anfrage.close();
			return -1;
		}
		// Counts every pair row, no matter which search filter is set.
		int Anzahl = Anfrage.getInt(0);
		Anfrage.close();
		return Anzahl;
	}
	//end class
}
