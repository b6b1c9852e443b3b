/*
 * Runs under Robolectric and checks the Tools helpers for number formatting, parsing with a
 * default, emptiness tests and trimming, and the DB_Tool helpers for opening SQLite files and
 * reading cursors. The database test depends on its step order: it opens a missing file, then
 * creates it with a table and rows, reopens it, and reads through a cursor until it has moved past
 * the last row.
 */
package europe.de.ftdevelop.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ToolboxTest {

    /**
     * A new folder for each test, so the database path starts out absent.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void zahlKuerzen_roundsHalfUp_toAtMostTheDigits_withPointAndNoGrouping() {
        assertEquals("52.52", Tools.Zahl_kuerzen(52.5156, 2));
        assertEquals("2500", Tools.Zahl_kuerzen(2500.0f, 1));
        assertEquals("12346", Tools.Zahl_kuerzen(12345.5, 0));
        assertEquals("-11", Tools.Zahl_kuerzen(-11.2, 0));
        // -0.001 rounds to zero and prints as "0", with no minus sign and no trailing zeros.
        assertEquals("0", Tools.Zahl_kuerzen(-0.001, 2));
        assertEquals("0.5", Tools.Zahl_kuerzen(0.5f, 2));
    }

    @Test
    public void parse_fallsBackToTheDefault_onTextItCannotRead() {
        assertEquals(1.5f, Tools.ParseFloat(" 1.5 ", -1), 0);
        assertEquals(-1f, Tools.ParseFloat("1,5", -1), 0);
        assertEquals(0.8f, Tools.ParseFloat("", 0.8f), 0);
        assertEquals(0f, Tools.ParseFloat("0.", 1), 0);
        assertEquals(-3, Tools.ParseInt("-3", 1));
        // "12.5" is not an integer, so the result is the default 1.
        assertEquals(1, Tools.ParseInt("12.5", 1));
        assertEquals(-1, Tools.ParseLong(null, -1));
    }

    @Test
    public void emptinessChecks_andTrim() {
        assertFalse(Tools.isLengthOrNulll(" "));
        assertTrue(Tools.isLengthOrNulll((String) null));
        assertTrue(Tools.isLengthOrNulll(new String[0]));
        assertEquals("A, B", Tools.trim(", A, B", ", "));
        // Only one trailing ")" is stripped, and the leading space stays.
        assertEquals(" RWY (CLOSED)", Tools.trim(" RWY (CLOSED))", ")"));
    }

    @Test
    public void datenbankOeffnen_opensOnlyAnExistingFile() {
        String path = folder.getRoot().getPath() + "/db/";
        // The plain open returns null for a missing file and does not create it.
        assertNull(DB_Tool.Datenbank_oeffnen(path, "x.db"));
        assertFalse(new File(path + "x.db").exists());

        SQLiteDatabase created = DB_Tool.Datenbank_oeffnen_create(path, "x.db", "CREATE TABLE main (_id INTEGER PRIMARY KEY, Name TEXT)");
        created.execSQL("INSERT INTO main (Name) VALUES ('A'), ('B')");
        created.close();
        // Calling create on an existing file still opens it.
        SQLiteDatabase again = DB_Tool.Datenbank_oeffnen_create(path, "x.db", "CREATE TABLE main (_id INTEGER PRIMARY KEY, Name TEXT)");
        assertTrue(again.isOpen());
        again.close();

        SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(path, "x.db");
        Cursor c = db.rawQuery("SELECT Name FROM main ORDER BY Name", null);
        assertFalse(DB_Tool.CursorIsNullOrEmpty(c));
        assertEquals("A", DB_Tool.getString(c, "Name"));
        c.moveToLast();
        // The cursor now sits past the last row; getString gives "" here instead of throwing.
        c.moveToNext();
        assertEquals("", DB_Tool.getString(c, "Name"));
        // An unknown column gives back the supplied default.
        assertEquals("-", DB_Tool.getString(c, "Missing", "-"));
        assertTrue(DB_Tool.CursorIsNullOrEmpty(db.rawQuery("SELECT Name FROM main WHERE Name = ?", new String[]{"C"})));
        db.close();
    }
}
