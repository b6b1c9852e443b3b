package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * In this Activity Preferences will be stored
 * There are two different backups possible : DB and Preferences
 * <p>
 * To run this activity call this methos:
 * <p>
 * If DATABASES-Preferences
 * Intent i = new Intent(Backup.ACTION_BACUP_DB);
 * startActivity(i);
 * <p>
 * If normal Preferences
 * Intent i = new Intent(Backup.ACTION_BACUP_PREF);
 * startActivity(i);
 */
public class Backup extends Activity implements View.OnClickListener {
    /**
     * Compared with the launching intent's action in onCreate. An intent with neither action
     * leaves the screen in DB mode.
     */
    public static String ACTION_BACUP_PREF = "europe.de.ftdevelop.aviation.weather.ACTION_BACKUP_PREF";
    public static String ACTION_BACUP_DB = "europe.de.ftdevelop.aviation.weather.ACTION_BACKUP_DB";
    /**
     * Both backup roots end with a slash, so file and folder names are appended to them directly.
     */
    public static String BACKUP_DIR_PREF = "/sdcard/AviationApps/Pocketknife/Backup_Pref/";
    public static String BACKUP_DIR_DB = "/sdcard/AviationApps/Pocketknife/Backup_DB/";
    /** for filename */
    private FilenameTyp mFilenameTyp = FilenameTyp.YYYYMMDD;
    private BackupTyp backupTyp = BackupTyp.DB;
    private String mDBName = "";
    ListView Tabelle = null;
    Button BackUp_Button = null;
    TextView Header_Textview = null;
    String File_Input_String = "";
    String File_Output_String = "";
    private String Dateiname_Backup = "Backup";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.backup_layout);
        LoadPreference();

        // Listen for a click on an item in the listview
        Tabelle = (ListView) findViewById(R.id.Logbook_Backup_Tabelle_ListView);
        Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                TextView Textview = (TextView) view; // each row is handled as textview in the listview
                String item_selected = Textview.getText().toString();
                Backup_restore_Frage(item_selected);
            }
        });

        Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                TextView Textview = (TextView) view; // each row is handled as textview in the listview
                String item_selected = Textview.getText().toString();
                AuswahlBox(item_selected); // When longclick on an item, show choices about this item and actions
                return true;
            }

        });


        BackUp_Button = (Button) findViewById(R.id.LogBook_Backup_Backup_Button);
        BackUp_Button.setOnClickListener(this);
        Header_Textview = (TextView) findViewById(R.id.LogBook_Backup_Header_TextView);
        Header_Textview.setText("Select an item to restore it or long click to delete it.");

        // DB mode needs the database file name in the "DBName" extra. It is appended to
        // NotamDB.DB_PATH for backup and restore, and it filters the list.
        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_BACUP_DB)) {
            backupTyp = BackupTyp.DB;
            mDBName = getIntent().getStringExtra("DBName");
        }
        // Checked after the DB branch, so an intent with the PREF action always ends up in Pref
        // mode.
        if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_BACUP_PREF))
            backupTyp = BackupTyp.Pref;

        DiskTool.isDirectoryAvailable(BACKUP_DIR_DB, true);
        DiskTool.isDirectoryAvailable(BACKUP_DIR_PREF, true);

        // show the content of the backup-directory
        Tabelle_anzeigen();

    }

    @Override
    public void onClick(View v) {
        if (v == BackUp_Button)
            Backup_erstellen();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hold on to this
        boolean supRetVal = super.onCreateOptionsMenu(menu);
        // Item id 200 is matched in onOptionsItemSelected, so both places must change together.
        menu.add(0, 200, 0, "Set Backup-Filename");

        return supRetVal;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean supRetVal = super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case 200:
                SetFilename();
                break;
        }

        return supRetVal;
    }

    /**
     * File.mkdir creates only the last path element, so the parent directories must already exist.
     */
    private void Verzeichnis_pruefen(String Verzeichnis) {
        File Vz = new File(Verzeichnis);
        if (!Vz.exists())
            Vz.mkdir();
    }

    private void Verzeichnisse_erstellen() {
        if (backupTyp == BackupTyp.DB)
            Verzeichnis_pruefen(BACKUP_DIR_DB);
        if (backupTyp == BackupTyp.Pref)
            Verzeichnis_pruefen(BACKUP_DIR_PREF);
    }


    /**
     * Creates one subfolder per backup under BACKUP_DIR_PREF and copies every file of Quelldatei
     * into it with Startstring in front. For example, with "Pref_", "settings.xml" is stored as
     * "Pref_settings.xml". Quelldatei must end with a separator because names are appended
     * directly. Returns false if the folder cannot be listed or a file cannot be copied.
     */
    private boolean Backup_erstellen_Pref(String Quelldatei, String Zieldatei, String Startstring) {
        boolean kopiert = true;
        try {
            // directory for the preferences
            File Verzeichnis = new File(BACKUP_DIR_PREF + Zieldatei);
            if (!Verzeichnis.exists())
                Verzeichnis.mkdir();

            // copy all prefs to the backup-destination
            File Dateien = new File(Quelldatei);
            String Dateiname_Array[] = Dateien.list();
            for (int i = 0; i < Dateiname_Array.length; i++) {
                Dateien = new File(Quelldatei + Dateiname_Array[i]);
                String Zielpfad = BACKUP_DIR_PREF + Zieldatei + Startstring + Dateiname_Array[i];
                kopiert &= DiskTool.copyFile(Dateien, new File(Zielpfad));
            }
        } catch (Exception e) {
            kopiert = false;
        }
        return kopiert;
    }

    private boolean Backup_DB(String Quelldatei, String Zieldatei) {
        // copy Database to the backup-destination
        File Quelle = new File(Quelldatei);
        return DiskTool.copyFile(Quelle, new File(Zieldatei));
    }

    /**
     * Creates a new backup
     */
    private void Backup_erstellen() {
        Verzeichnisse_erstellen();
        boolean gespeichert = false;
        if (backupTyp == BackupTyp.DB)
            gespeichert = Backup_DB(NotamDB.DB_PATH + mDBName, BACKUP_DIR_DB + getDateAndTimeAsString(mFilenameTyp) + "_" + mDBName);
        if (backupTyp == BackupTyp.Pref)
            gespeichert = Backup_erstellen_Pref("/data/data/europe.de.ftdevelop.aviation.weather/shared_prefs/", "/" + getDateAndTimeAsString(mFilenameTyp) + "/", "Pref_");

        Toast.makeText(this, gespeichert ? "Data are stored" : "Data could not be stored", Toast.LENGTH_SHORT).show();
        Tabelle_anzeigen();
    }

    /**
     * Copies only the files whose name starts with Startstring and strips the prefix on the way
     * back. For example, "Pref_settings.xml" is written back as "settings.xml". String.replace
     * removes every occurrence of the prefix, not just the leading one. If the folder cannot be
     * listed, nothing is copied.
     */
    private void Backup_restore_Pref(String Quelldatei, String Zieldatei, String Startstring) {
        // copy the backed up files back to the destination
        File Verzeichnis = new File(Quelldatei);
        String[] filelist = Verzeichnis.list();
        if (filelist == null)
            return;
        for (int i = 0; i < filelist.length; i++) {
            if (filelist[i].indexOf(Startstring) == 0) { // copy only the files starting with the prefix
                File DateiobjektAlt = new File(Quelldatei + filelist[i]);
                File DateiobjektNeu = new File(Zieldatei + filelist[i].replace(Startstring, ""));
                DiskTool.copyFile(DateiobjektAlt, DateiobjektNeu);
            }
        }
    }

    /**
     * Restores the backup
     *
     * @param file :
     *             the file with the backup (name)
     */
    private void Backup_restore(String file) {
        if (backupTyp == BackupTyp.DB) {
            // Same copy as the backup with source and target swapped, so the live database file is
            // overwritten by the chosen backup.
            Backup_DB(BACKUP_DIR_DB + file, NotamDB.DB_PATH + mDBName);
        }
        if (backupTyp == BackupTyp.Pref) {
            // Scans the same folder twice. "Pref_" files go to shared_prefs and "File_" files go
            // to files, so a file with neither prefix is not restored.
            Backup_restore_Pref(BACKUP_DIR_PREF + "/" + file + "/",
                    "/data/data/europe.de.ftdevelop.aviation.weather/shared_prefs/", "Pref_");
            Backup_restore_Pref(BACKUP_DIR_PREF + "/" + file + "/",
                    "/data/data/europe.de.ftdevelop.aviation.weather/files/", "File_");
        }
        Toast.makeText(this, "Data are restored", Toast.LENGTH_SHORT).show();
        // Runs after both copies. The toast is shown before the restart.
        Tools.restartMainactivity(this, this, Notam_SettingPage.class);
    }

    private void Backup_restore_Frage(String Dateiname) {
        // ask before restoring an item
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Restore", "Do you want to restore this file", new DialogBox.OnOkButtonListener() {
            @Override
            public void OnOkButton_Listener() {
                Backup_restore(Dateiname);
            }
        });
    }

    /**
     * DB mode lists only names containing mDBName, which hides backups of other databases in the
     * shared folder. Pref mode lists every entry, and each entry is one backup folder. If the
     * directory cannot be listed, the previous adapter stays in place.
     */
    private void Tabelle_anzeigen() {
        String[] Dateinamenarray = null;
        if (backupTyp == BackupTyp.DB) {
            File Verzeichnis = new File(BACKUP_DIR_DB);
            Dateinamenarray = Verzeichnis.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.contains(mDBName))
                        return true;
                    return false;
                }

            });
            if (Dateinamenarray == null)
                return;
        }
        if (backupTyp == BackupTyp.Pref) {
            File Verzeichnis = new File(BACKUP_DIR_PREF);
            // create filelist
            Dateinamenarray = Verzeichnis.list();

            if (Dateinamenarray == null)
                return;
        }

        //  set an adapter so it displays the filenames

        if (Dateinamenarray != null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                    Dateinamenarray);
            Tabelle.setAdapter(adapter);
        }
    }

    public String getDateString() {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy_HH.mm");
        return sdf.format(now);
    }

    private void Delete_Item(String pItem) {
        boolean isdeleted = false;
        if (backupTyp == BackupTyp.Pref) { // delete a folder which contains the preference
            // pItem is the folder name exactly as shown in the list, so the path is the Pref root
            // plus that name.
            String path = BACKUP_DIR_PREF + pItem;
            isdeleted = DiskTool.deleteDirectory(path);
        }
        if (backupTyp == BackupTyp.DB)
            isdeleted = DiskTool.deleteFileOrDirectory(BACKUP_DIR_DB + pItem);

        if (isdeleted) {
            Toast.makeText(this, pItem + " deleted", Toast.LENGTH_SHORT).show();

        }

        Tabelle_anzeigen();
    }

    private void Delete_Item_DialogBox(final String item) {
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to to delete this backup?\n\n" + item,

                // show a dialogbox and delete on confirmation
                new DialogBox.OnOkButtonListener() {
                    @Override
                    public void OnOkButton_Listener() {
                        Delete_Item(item);
                    }
                });
    }

    private void RenameBackup(final String aItem) {
        new InputBox(this, "Rename", aItem, new InputBox.OnInputBox_Input() {
            @Override
            public void onInputBox_Input(String text) {
                String dir = backupTyp == BackupTyp.Pref ? BACKUP_DIR_PREF : BACKUP_DIR_DB;
                String file = dir + aItem;
                Log.e("Back Rename", file);
                File source = new File(file);
                if (source.renameTo(new File(dir + text)))
                    Tools.ExcepToast(Backup.this, "File was renamed");
                Tabelle_anzeigen();
            }
        });
    }

    private void AuswahlBox(final String item) {
        // The order of the choices matters, because the listener below matches positions 0 and 1.
        String Choices[] = new String[2];
        Choices[0] = "Delete backup";
        Choices[1] = "Rename backup";
        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, Choices, new SelectionPicker.OnSelectionSelected() {
            @Override
            public void onSelectionSelected(String selectedText, final int pos) {
                if (pos == 0) {
                    Delete_Item_DialogBox(item);
                }
                if (pos == 1) {
                    RenameBackup(item);
                }
            }
        });
    }

    private void SetFilename() {
        String Choices[] = {"YYYY-MM-DD", "DD-MM-YY"};

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, "Select date format", Choices, new SelectionPicker.OnSelectionSelected() {

            @Override
            public void onSelectionSelected(String selectedText, int pos) {

                // Positions follow the order of Choices. The choice is saved at once, so later
                // sessions use it too.
                if (pos == 0) // YYYY-MM-DD
                    mFilenameTyp = FilenameTyp.YYYYMMDD;
                if (pos == 1) // DD-MM-YY
                    mFilenameTyp = FilenameTyp.DDMMYY;

                SavePreference();
            }
        });
    }

    /**
     * Returns the date and time in the format as:
     * <p>
     * yyyy-MM-dd_HHmm or dd.MM.yy_HHmm
     */
    private String getDateAndTimeAsString(FilenameTyp pType) {
        // The pattern becomes "yyyy-MM-dd_HHmm" or "dd.MM.yy_HHmm". Both resolve only to the
        // minute, so two backups made in the same minute get the same name.
        String Format = "";


        if (pType == FilenameTyp.YYYYMMDD)
            Format = "yyyy-MM-dd";
        if (pType == FilenameTyp.DDMMYY)
            Format = "dd.MM.yy";


        Format = Format + "_HHmm";
        Date now = new Date();
        // SimpleDateFormat uses the device's default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat(Format);

        return sdf.format(now);
    }

    /**
     * Save the preference
     */
    private void SavePreference() {
        // Saves the preferences of the APP

        SharedPreferences settings = this.getSharedPreferences(Dateiname_Backup, MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = settings.edit();

        // Write preferences to object preferencesEditor
        preferencesEditor.putString("FileTyp", mFilenameTyp.toString());


        // Write Preferences to file
        preferencesEditor.commit();
    }

    /**
     * Load the preference
     */
    private void LoadPreference() {
        // Loads the preferences of the APP

        SharedPreferences settings = this.getSharedPreferences(Dateiname_Backup, MODE_PRIVATE);

        try {
            // Check if preferences exists yet and load them
            mFilenameTyp = Enum.valueOf(FilenameTyp.class, settings.getString("FileTyp", FilenameTyp.YYYYMMDD.toString()));

        } catch (Exception e) {
            Tools.ExcepToast(this, "Filetyp colud not be loaded");
        }

    }

    private enum BackupTyp {DB, Pref}

    /**
     * Different typs for the filename of a backup file
     */
    private enum FilenameTyp {YYYYMMDD, DDMMYY}
}
