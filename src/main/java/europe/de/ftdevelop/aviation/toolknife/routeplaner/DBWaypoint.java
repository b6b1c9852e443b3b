/*
 * Holds an open connection to the waypoint database and exposes its table name, column names and
 * cursor positions as constants for code that queries it. The constructor opens the database at
 * once and close releases it; no queries are run here.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

public class DBWaypoint
{
    //WP Datenbankverzeichniss
    public static final String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
    //Datenbankname
    public static final String DB_NAME  = "zz_waypoint_klein.db";
    //Datenbanktabellenname
    public static final String TableName  = "main";
    //Spaltennamen
    public static String KEY_ID         = "_id";
    public static String KEY_NAME       = "Name";
    public static String KEY_TYP        = "Long";
    public static String KEY_LONG       = "Long";
    public static String KEY_LAT        = "Lat";
    public static String KEY_LAND  		= "Land";
    public static String KEY_IDENT  	= "Ident";

    //PositionsID für Querycursor
    public static int POS_ID			= 0;
    public static int POS_DEP			= 1;
    public static int POS_DEST			= 2;
    public static int POS_NUMBER 		= 2;
    public static int POS_REMARK 		= 3;
    //Verrbindung zur Wegunktdatenbank
    public SQLiteDatabase database = null;
    //----------------------------------------y------------------------
    // Konstruktor Datenbank initialisieren
    //----------------------------------------y------------------------
    public DBWaypoint(Context context)
    {
        // Unlike DBRoute, nothing creates the database when opening fails, so the public field
        // holds whatever Datenbank_oeffnen returns and callers must check it for null before
        // querying.
        database = DB_Tool.Datenbank_oeffnen(DB_PATH,DB_NAME);
    }

    //----------------------------------------y------------------------
    // Datenbank schließen
    //----------------------------------------y------------------------
    public void close()
    {
        // database is null when the open in the constructor failed.
        if(database!=null)database.close();
    }

}
