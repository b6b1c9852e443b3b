package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** SQLite helpers. None of them throws; failures give null, "" or false. */
public class DB_Tool {

    /** Flags for opening a database file read-write; shared with {@link DBHelper}. */
    static final int OPEN_FLAGS = SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS;

    /** Closes the cursor; null and errors are ignored. */
    public static void CloseCursor(Cursor c) {
        try {
            if (c != null)
                c.close();
        } catch (Exception e) {
            // nothing to close
        }
    }

    /** Closes the database; null, an already closed database and errors are ignored. */
    public static void CloseDatabase(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen())
                db.close();
        } catch (Exception e) {
            // nothing to close
        }
    }

    /** True if the cursor is null or has no rows; otherwise leaves it on its first row. */
    public static boolean CursorIsNullOrEmpty(Cursor c) {
        try {
            return c == null || !c.moveToFirst();
        } catch (Exception e) {
            return true;
        }
    }

    /** True if the database file {@code fullPath} (path and name) exists. */
    public static boolean Database_available(String fullPath) {
        return fullPath != null && new File(fullPath).isFile();
    }

    /** True if the database is null or closed. */
    public static boolean DatabaseIsNotOpen(SQLiteDatabase db) {
        return db == null || !db.isOpen();
    }

    /**
     * Opens the existing database file {@code path + name} read-write. Nothing is created: returns
     * null if the file is missing or cannot be opened.
     */
    public static SQLiteDatabase Datenbank_oeffnen(String path, String name) {
        File file = new File(path + name);
        if (!file.isFile())
            return null;
        try {
            return SQLiteDatabase.openDatabase(file.getPath(), null, OPEN_FLAGS);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens the database {@code path + name} read-write, creating the directory and the file if
     * missing, and runs {@code createTableSql} (a plain CREATE TABLE) unless the table is already
     * there. Returns null if the database cannot be opened.
     */
    public static SQLiteDatabase Datenbank_oeffnen_create(String path, String name, String createTableSql) {
        SQLiteDatabase db;
        try {
            new File(path).mkdirs();
            db = SQLiteDatabase.openDatabase(path + name, null, OPEN_FLAGS | SQLiteDatabase.CREATE_IF_NECESSARY);
        } catch (Exception e) {
            return null;
        }
        try {
            db.execSQL(createTableSql);
        } catch (Exception e) {
            // the table already exists
        }
        return db;
    }

    /**
     * Copies {@code assets/<name>} to {@code path + name}, creating the directory and overwriting
     * the file. I/O errors are ignored.
     */
    public static void DB_kopieren_Assest(Context ctx, String path, String name) {
        new File(path).mkdirs();
        try (InputStream in = ctx.getAssets().open(name); OutputStream out = new FileOutputStream(path + name)) {
            DiskTool.copy(in, out);
        } catch (IOException e) {
            // ignored: the callers do not check the copy
        }
    }

    /** Value of {@code column} in the current row, or "" if it is NULL or cannot be read. */
    public static String getString(Cursor c, String column) {
        return getString(c, column, "");
    }

    /**
     * Value of {@code column} in the current row, or {@code defaultValue} if it is NULL, the
     * column is missing, the cursor is null or not on a row.
     */
    public static String getString(Cursor c, String column, String defaultValue) {
        try {
            String value = c.getString(c.getColumnIndexOrThrow(column));
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
