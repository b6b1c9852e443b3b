package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

/**
 * Static helper for the favourites table. Every method opens and closes the database on its own,
 * so no connection is held between calls.
 */
public class DBNotamFav {

    // databasename
    public static String DB_NAME = "notamfav.db";

    // path of the database
    public static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";

    public static String mTablename = "main";

    public final static String ROWID = "_id";
    public final static String HEADER = "Header";
    public final static String CODE = "Code";
    public final static String GROUP = "Gruppe";
    public final static String AIRPORT_NAME = "Airportname";

    private static String mTableCreate = "CREATE TABLE "
            + mTablename + " (" + ROWID
            + " INTEGER PRIMARY KEY," + HEADER
            + " TEXT, " + CODE + " TEXT, " + AIRPORT_NAME
            + " TEXT," + GROUP + " INTEGER" + ");";

    /**
     * @param DB_PATH : path of the database
     */

    public DBNotamFav(String DB_PATH) {
        // Assigns the static field, so the new path applies to every later static call, not only
        // to this instance.
        DBNotamFav.DB_PATH = DB_PATH;
    }

    /**
     * Stores airports to the favourite list (stored in one group)
     *
     * @param header : The header describes the category of the airport
     * @param codes  : codes of the airports
     * @return : sum of the row ids of the inserted entries
     */
    public static int InsertFavouriteAsArray(String header, String[] codes) {
        if (Tools.isLengthOrNulll(codes))
            return 0;

        int rowId = 0;

        // Open the database
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);

        // do nothing if the database is closed
        if (DB_Tool.DatabaseIsNotOpen(db))
            return 0;

        // create new contentvalues object
        ContentValues cv = new ContentValues();

        try {

            // run every code and store it with the header
            for (int i = 0; i < codes.length; i++) {
                // HEADER is put again for each code because cv is cleared after every insert.
                cv.put(HEADER, header);
                cv.put(CODE, codes[i]);
                // SQLiteDatabase.insert returns -1 on failure, which lowers the sum. The result is
                // a sum of ids, not a count. For example, ids 3 and 4 give 7.
                rowId += db.insert(mTablename, null, cv);
                cv.clear();

            }
        } catch (Exception e) {
        }

        // Close the database
        DB_Tool.CloseDatabase(db);
        return rowId;
    }

    /**
     * Returns the header of all groups(headers)
     *
     * @return : Header of the group
     */
    public static ArrayList<String> getHeaders() {
        ArrayList<String> headers = new ArrayList<String>();

        // Open database
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
                mTableCreate);

        // do nothing if the database is closed
        if (DB_Tool.DatabaseIsNotOpen(db))
            return headers;

        Cursor cursor = null;
        try {
            // run query
            cursor = db.rawQuery("Select * from " + mTablename
                    + " group by " + HEADER + " order by " + HEADER, null);

            // do nothing if the cursor is empty
            if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(db);
                return headers;
            }

            // run every row and put header to the arraylist
            while (cursor.isAfterLast() == false) {
                headers.add(DB_Tool.getString(cursor, HEADER));
                cursor.moveToNext();
            }
        } catch (Exception e) {
        }

        // close cursor and database
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);
        return headers;
    }

    /**
     * Returns all codes of a header separated by spaces
     *
     * @param Header
     * @return : codes of the header
     */
    public static String getEntriesAsString(String Header) {
        String rows = "";

        // Open database
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
                mTableCreate);

        // do nothing if the database is closed
        if (DB_Tool.DatabaseIsNotOpen(db))
            return "";

        Cursor cursor = null;
        try {

            // run query
            cursor = db.rawQuery("Select * from " + mTablename + " where ("
                            + HEADER + " = ?)",
                    new String[]{Header});

            // do nothing if the cursor is empty
            if (DB_Tool.CursorIsNullOrEmpty(cursor)) {
                DB_Tool.CloseCursor(cursor);
                DB_Tool.CloseDatabase(db);
                return "";
            }


            // run all rows and save the code
            while (cursor.isAfterLast() == false) {
                // Codes are joined with spaces. For example, EDDF and EDDM give "EDDF EDDM" after
                // the trim below.
                rows += DB_Tool.getString(cursor, CODE) + " ";

                cursor.moveToNext();
            }
        } catch (Exception e) {
        }

        // close cursor and database
        DB_Tool.CloseCursor(cursor);
        DB_Tool.CloseDatabase(db);

        return rows.trim(); // remove last spaces of string
    }

    /**
     * Delete all rows of a header
     *
     * @param Header
     * @return : number of deleted entries or 0
     */
    public static int DeleteHeader(String Header) {
        int returnValue = 0;

        // Open database
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
                mTableCreate);

        // do nothing if the database is closed
        if (DB_Tool.DatabaseIsNotOpen(db))
            return 0;

        try {
            // run query and delete entries
            String where = "(" + HEADER + " = ?)";
            // Uses the same exact matching as getEntriesAsString, so only this header is deleted.
            returnValue = db.delete(mTablename, where, new String[]{Header});
        } catch (Exception e) {
        }

        // close database
        DB_Tool.CloseDatabase(db);

        return returnValue;
    }

    /**
     * Rename a header of the database
     *
     * @param pOldHeader : Old header
     * @param pNewHeader : New header
     * @return : number of renamed entries or 0
     */
    public static int RenameHeader(String pOldHeader, String pNewHeader) {
        int returnValue = 0;

        // Open database
        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME,
                mTableCreate);

        // do nothing if the database is closed
        if (DB_Tool.DatabaseIsNotOpen(db))
            return 0;

        try {
            // run query and update entries
            String where = "(" + "Header" + " = ?)";
            ContentValues values = new ContentValues();
            values.put(HEADER, pNewHeader);
            // SQLiteDatabase.update returns the number of rows changed.
            returnValue = db.update(mTablename, values, where, new String[]{pOldHeader});
        } catch (Exception e) {
        }

        // close database
        DB_Tool.CloseDatabase(db);

        return returnValue;
    }

}
