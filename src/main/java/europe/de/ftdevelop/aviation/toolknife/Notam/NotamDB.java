package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.toolbox.DB_Tool;

import java.util.ArrayList;

/**
 * Holds one connection from construction until close(). Failures are caught, so methods return
 * null or -1 instead of throwing.
 */
public class NotamDB {

    public static String DB_NAME = "Notam.db";
    public static String DB_PATH = "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/";
    public static String TABLE_NAME = "Main";
    public static String KEY_ROWID = "_id";
    public static String KEY_DATUM_BEGIN = "DatumBegin"; // the date when the notam starts which is only used for temporary notams
    public static String KEY_DATUM_END = "DatumEnd"; // the date when thenotam ends which is only used for temporary notams
    public static String KEY_NAME = "Name";
    public static String KEY_CODE = "Code";
    public static String KEY_NOTAM_TEXT = "Text";
    private SQLiteDatabase database = null;

    private String Table_Create =
            "Create Table "
                    + TABLE_NAME
                    + " ("
                    + KEY_ROWID
                    + " integer primary key autoincrement, "
                    + KEY_DATUM_BEGIN
                    + " text, "
                    + KEY_DATUM_END
                    + " text, "
                    + KEY_CODE
                    + " text, "
                    + KEY_NAME
                    + " text, "
                    + KEY_NOTAM_TEXT
                    + " text)";

    public NotamDB(Context pContext) {
        Oeffnen(pContext);
    }


    /**
     * Open the Database. Create tables if they are not there
     *
     * @param pContext
     */
    private void Oeffnen(Context pContext) {
        try {
            // If opening fails, database stays null. Later calls then fail inside their try blocks
            // and return null or -1.
            database = DB_Tool.Datenbank_oeffnen_create(DB_PATH, DB_NAME, Table_Create);
        } catch (Exception e) {
        }
    }

    /**
     * Checks if a notam is already inserted to the databases
     *
     * @param pNotamText
     * @return : true : Notam already exists
     */
    private boolean NotamAlreadyStored(String pNotamText) {
        Cursor Ergebnis = null;
        try {
            // LIKE is case-insensitive for ASCII and treats % and _ in the text as wildcards, so
            // the duplicate check can also match texts that differ.
            Ergebnis = database.query(TABLE_NAME, new String[]{KEY_NOTAM_TEXT}, KEY_NOTAM_TEXT + " like ?", new String[]{pNotamText},
                    null, null, null);
        } catch (Exception execp) {
        }
        if (Ergebnis != null && Ergebnis.getCount() > 0) {
            Ergebnis.close();
            return true;
        }
        DB_Tool.CloseCursor(Ergebnis);
        return false;
    }

    /**
     * Insert a new Notam without any date to databse
     *
     * @param pCode
     * @param pName
     * @param pNotamText
     * @return row-id if the entry was stored, 0 if it is already stored, otherwise -1
     */
    public long insert(String pCode, String pName, String pNotamText, boolean pCheckDuplicate) {
        // Empty strings are stored as the begin and end dates of notams without dates.
        return insert("", "", pCode, pName, pNotamText, pCheckDuplicate);
    }

    /**
     * Insert a new Notam to database
     *
     * @param mDatumCalendarBegin
     * @param mDatumCalendarEnd
     * @param pCode
     * @param pName
     * @param pNotamText
     * @return row-id if the entry was stored, 0 if it is already stored, otherwise -1
     */

    public long insert(String mDatumCalendarBegin, String mDatumCalendarEnd, String pCode, String pName, String pNotamText, boolean pCheckDuplicate) {
        // Returns 0 for an existing text. AUTOINCREMENT ids start at 1, so 0 never collides with a
        // stored row id.
        if (pCheckDuplicate == true && NotamAlreadyStored(pNotamText) == true)
            return 0; // entry is already stored

        ContentValues Werte = new ContentValues();
        Werte.put(KEY_DATUM_BEGIN, mDatumCalendarBegin);
        Werte.put(KEY_DATUM_END, mDatumCalendarEnd);
        Werte.put(KEY_CODE, pCode);
        Werte.put(KEY_NAME, pName);
        Werte.put(KEY_NOTAM_TEXT, pNotamText);
        long DBID = -1;
        try {
            // SQLiteDatabase.insert itself returns -1 on error, so -1 covers both a failed insert
            // and an exception.
            DBID = database.insert(TABLE_NAME, null, Werte);
        } catch (Exception e) {

        }
        return DBID;
    }

    /**
     * Queries query Same as above but allows you to secify the selectionStrings.
     * If null is passed for the columns, all columns are returned for each row. If null is passed
     * for the selection, a cursor is returned for all rows in the table
     *
     * @param selection : A filter declaring which rows to return, formatted as an SQL WHERE clause.
     * @return QueryCursor
     */
    public Cursor query(String selection) {
        Cursor Ergebnis = null;
        try {
            // The selection is raw SQL without arguments, so callers must embed any values
            // themselves.
            Ergebnis = database.query(TABLE_NAME, null, selection, null, null, null, null);
        } catch (Exception s) {

        }
        return Ergebnis;
    }

    /**
     * Creates the search string for  selection, one placeholder per code
     *
     * @param pCodes
     * @return Selection
     */
    private String Code_Selection_erstellen(String[] pCodes) {
        // For three codes the result is "(Code like ?) or (Code like ?) or (Code like ?) ". The
        // substring cuts the final "or ", which is 3 characters. Null or empty input gives "".
        String Selection = "";
        String Selection_Temp = "";

        // return if there are no codes
        if (pCodes == null || pCodes.length == 0)
            return Selection;

        for (int i = 0; i < pCodes.length; i++) // create a string with all codes for the selection
            Selection_Temp += "(" + KEY_CODE + " like ?) or ";
        try {
            Selection = Selection_Temp.substring(0, Selection_Temp.length() - 3); // remove the last or
        } catch (Exception e) {
        }
        return Selection;
    }

    /**
     * Allows to unite several querys by their code
     * e.g. Executing query Code like output
     * <p>
     * (Code like ? ) or  (Code like ? )
     *
     * @param pCode
     * @param pDesc : not used, the result is always sorted ascending
     * @return
     */
    public Cursor queryCode(String[] pCode, boolean pDesc) {
        String Selection = Code_Selection_erstellen(pCode);
        Cursor Ergebnis = null;

        if (Selection != null && Selection.length() > 0) {
            try {
                // pCode doubles as the selection arguments, one per placeholder, so their counts
                // always match.
                Ergebnis = database.query(TABLE_NAME, null, Selection, pCode, null, null, KEY_CODE + " asc");
            } catch (Exception s) {

            }
        }
        return Ergebnis;
    }


    /**
     * Overloaded function. Allows to create a cursor which only contains one code.
     * Selection : Code like 'EDExxx'
     *
     * @param pCode : e.g. EDRV
     * @return :Cursor
     */
    public Cursor queryCode(String pCode) {
        Cursor Ergebnis = null;
        String Selection = KEY_CODE + " like ?";
        try {
            Ergebnis = database.query(TABLE_NAME, null, Selection, new String[]{pCode}, null, null, null);
        } catch (Exception s) {

        }
        return Ergebnis;
    }

    /**
     * Returns a list with all stored codes
     *
     * @param pContext
     * @return ListCodes
     */
    public static ArrayList<String> getCodes(Context pContext) {
        ArrayList<String> ListCodes = new ArrayList<String>();

        SQLiteDatabase Datenbank = DB_Tool.Datenbank_oeffnen(DB_PATH, DB_NAME);
        if (Datenbank == null)
            return ListCodes;

        Cursor Ergebnis = null;

        try {
            // Grouping by KEY_CODE returns each code once, in ascending order.
            Ergebnis = Datenbank.query(TABLE_NAME, null, null, null,
                    KEY_CODE, null, KEY_CODE + " asc"); // Order by

        } catch (Exception s) {
        }

        if (Ergebnis != null && Ergebnis.moveToFirst()) {

            while (Ergebnis.isAfterLast() == false) {
                String Code_String = DB_Tool.getString(Ergebnis, KEY_CODE, "");
                // Rows with a null or empty code are left out of the list.
                if (Code_String != null && Code_String.length() > 0) {
                    ListCodes.add(Code_String);
                }
                Ergebnis.moveToNext();
            }
        } else {
            DB_Tool.CloseCursor(Ergebnis);
            Datenbank.close();
            return ListCodes;
        }

        Ergebnis.close();
        Datenbank.close();
        return ListCodes;
    }

    /**
     * Allows to put in a constrag for the notamtext
     * E.g. Executing query Code like output and Text glob ....
     *
     * @param pCode : Code e.g. EDRV
     * @param pText : Filter for the text
     */
    public Cursor query(String pCode, String pText) {
        String Selection = "(" + KEY_CODE + " like ?)";
        // Applying upper() on both sides makes the match case-insensitive. For example, "rwy"
        // becomes "*RWY*". GLOB treats *, ? and [ in pText as pattern characters.
        Selection += " and ( upper(" + KEY_NOTAM_TEXT + ") glob ?)";
        String[] SelectionArgs = new String[]{pCode, "*" + pText.toUpperCase() + "*"};
        Cursor Ergebnis = null;
        try {
            Ergebnis = database.query(TABLE_NAME, null, Selection, SelectionArgs, null, null, null);
        } catch (Exception s) {
        }
        return Ergebnis;
    }

    /**
     * Delete all Notams with this text
     *
     * @param pNotamText : text of the notams to delete
     * @return :    -1 if the delete fails;
     */
    public int delete(String pNotamText) {
        int value = -1;
        try {
            value = database.delete(TABLE_NAME, KEY_NOTAM_TEXT + " like ?", new String[]{pNotamText});
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Delete all Notams using the code
     *
     * @param pCode : Airport-Code e.g. EDRW
     * @return :    -1 if the delete fails;
     */
    public int deleteByCode(String pCode) {
        int value = -1;
        try {
            // LIKE lets pCode carry % or _ wildcards. Matching is case-insensitive for ASCII.
            value = database.delete(TABLE_NAME, KEY_CODE + " like ?", new String[]{pCode});
        } catch (Exception e) {
        }
        return value;
    }


    /**
     * Delete all Notams in a String-Array
     *
     * @param pCodes : String-Array with all codes from the airports (Notams)
     * @return :    -1 if the delete fails, 0 if no codes are given;
     */
    public int delete(String[] pCodes) {
        int value = -1;
        String Selection = Code_Selection_erstellen(pCodes);
        // Without codes the selection is empty and would delete every row, so nothing is deleted.
        if (Selection.length() == 0)
            return 0;
        try {
            value = database.delete(TABLE_NAME, Selection, pCodes);
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Close database
     */
    public void close() {
        try {
            if (database != null && database.isOpen())
                database.close();
            // Set to null so a second close() does nothing.
            database = null;
        } catch (Exception e) {
        }

    }


}
