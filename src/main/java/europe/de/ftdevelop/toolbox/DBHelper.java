package europe.de.ftdevelop.toolbox;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/** Opens or creates one database file given by path and name. */
public class DBHelper {

    private final String mPath;
    private final String mName;

    /**
     * @param context not needed, the file is addressed by {@code path + name}
     * @param path    directory of the database, ending in "/"
     * @param name    file name of the database
     */
    public DBHelper(Context context, String path, String name) {
        mPath = path;
        mName = name;
    }

    /** Opens the existing database read-write, or returns null if it is missing or unreadable. */
    public SQLiteDatabase openDataBase() {
        return DB_Tool.Datenbank_oeffnen(mPath, mName);
    }

    /**
     * Creates the directory and the database file if missing and returns it open and writable;
     * a new file holds no tables.
     *
     * @throws android.database.sqlite.SQLiteException if the database cannot be created
     */
    public SQLiteDatabase createDataBase() {
        new File(mPath).mkdirs();
        return SQLiteDatabase.openDatabase(mPath + mName, null, DB_Tool.OPEN_FLAGS | SQLiteDatabase.CREATE_IF_NECESSARY);
    }
}
