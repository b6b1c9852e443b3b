/*
 * Activity that backs up and restores app data on external storage and manages the list of
 * backups. The intent action chooses the mode: database mode copies the aircraftvalues.db file,
 * and preference mode copies the shared_prefs and files directories into a time-stamped folder.
 * Listing, restoring and deleting act only in database mode, while renaming always works in the
 * database backup folder. Tapping a listed file asks before restoring it and restarting the main
 * activity, and a long press offers delete or rename. The date pattern of database backup names is
 * chosen from the options menu and kept in SharedPreferences across launches.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

public class BackupLimitation extends Activity implements View.OnClickListener
{

	/**
	 * Selects the date part of database backup names. The chosen constant is stored by its name,
	 * so renaming a constant makes stored values fail to load.
	 */
	private enum FilenameTyp{ YYYYMMDD,DDMMYY}

	/**
	 * DB copies the single database file; Pref copies the shared_prefs and files directories.
	 */
	enum BackupTyp{ DB,Pref}
	
	// Daten Verzeichnis
	public  static String   BACKUP_DIR_DB   = "/sdcard/AviationApps/Pocketknife/Backup_DB/";
	/**
	 * Empty until onCreate sets it, together with BACKUP_DIR_DB, to folders under the external
	 * storage directory. Both fields are static and shared by all instances.
	 */
	public  static String   BACKUP_DIR_PREF = "";
    public static String ACTION_BACKUP_DB = "europe.de.ftdevelop.aviation.toolknife.extrafuel.BackupLimitation.ACTION_BACKUP_DB";
    public static String ACTION_BACKUP_PREF = "europe.de.ftdevelop.aviation.toolknife.extrafuel.BackupLimitation.ACTION_BACKUP_PREF";
	/**
	 * Replaced in onCreate by the stored choice; yyyy-MM-dd is the fallback.
	 */
	private FilenameTyp mFilenameTyp=FilenameTyp.YYYYMMDD;

	/**
	 * Stays DB unless the launching intent carries ACTION_BACKUP_PREF.
	 */
	BackupTyp backupTyp=BackupTyp.DB;

	ListView Tabelle = null;

	Button BackUp_Button=null;
	
	TextView Header_Textview =null;
	
	String File_Input_String="";
	String File_Output_String="";
	/**
	 * Name of the SharedPreferences file that holds the filename format.
	 */
	private String Dateiname_Backup="Backup";


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);

		// Runs first, so the stored format is in place before any backup is made.
		LoadPreference();

        // Enable edge to edge
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {
            // Here only the bottom button layout takes the system bar insets as padding.
            LinearLayout buttomLayout=(LinearLayout)findViewById(R.id.LogBook_Backup_Buttom_Layout);

            WindowCompat.setDecorFitsSystemWindows(this.getWindow(), false);
            ViewCompat.setOnApplyWindowInsetsListener(buttomLayout, (v, windowInsets) -> {
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
            });
        }
		
		Tabelle = (ListView) findViewById(R.id.Logbook_Backup_Tabelle_ListView);
		
		// Nach einem Klick
		Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
		
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				// Rows use simple_list_item_1, whose view is a TextView holding the file name.
				final String item=((TextView) arg1).getText().toString();
				Backup_restore_Frage(item);
			}
		});
		
		//Nach einem long Click
		Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				String item=((TextView) view).getText().toString();
			    AuswahlBox(item);
				// Returning true consumes the long press, so no normal click follows it.
				return true;
			}
		});
			
		BackUp_Button=(Button)findViewById(R.id.LogBook_Backup_Backup_Button);
		BackUp_Button.setOnClickListener(this); 
	
		Header_Textview =(TextView)findViewById(R.id.LogBook_Backup_Header_TextView);
		Header_Textview.setText("Select an item to restore it or long click to delete or rename it.");


        // Without a matching action, the mode stays DB.
        if(getIntent().getAction()!=null && getIntent().getAction().equals( ACTION_BACKUP_DB) ) backupTyp=BackupTyp.DB;
        if(getIntent().getAction()!=null && getIntent().getAction().equals( ACTION_BACKUP_PREF) ) backupTyp=BackupTyp.Pref;


		// These assignments replace the static defaults, so the paths hold only after an instance
		// has run onCreate.
		BACKUP_DIR_DB= Environment.getExternalStorageDirectory().toString() + "/AviationApps/Uplift/Backup_DB/";
		BACKUP_DIR_PREF= Environment.getExternalStorageDirectory().toString() + "/AviationApps/Uplift/Backup_Pref/";

        DiskTool.isDirectoryAvailable(BACKUP_DIR_DB, true);
        DiskTool.isDirectoryAvailable(BACKUP_DIR_PREF, true);

        
		// Called only after the mode and the folders are set, because the listing depends on both.
		Tabelle_anzeigen();
	}
	
	
	// Button Click fur Beckup
	@Override
	public void onClick(View v)
	{
		if (v==BackUp_Button)
		{
					Backup_erstellen();
		}
	}


	@Override public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean supRetVal = super.onCreateOptionsMenu(menu);
		// Item id 200 is the id onOptionsItemSelected checks to open the format picker.
		menu.add(0, 200, 0, "Set Backup-Filename");// group,id,order,title
		return supRetVal;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		boolean supRetVal = super.onOptionsItemSelected(item);
		if( item .getItemId()==200 )
		{	
			SetFilename();
		}
			return supRetVal;
	}
	
	
	
	
	
	
	// Prüft die Verzeichnisse
	private void Verzeichnis_pruefen(String Verzeichnis)
	{
            File Daten_order = new File(Verzeichnis);
            // mkdir creates only the last path element, so the parent folder must already exist.
            if (!Daten_order.exists()) {
                Daten_order.mkdir();
            }
		
    
	}
	
	// Erstellt die vorgaben Verzeichnisse
	private void Verzeichnisse_erstellen()
	{
			if( backupTyp==BackupTyp.DB ) Verzeichnis_pruefen(BACKUP_DIR_DB);
			if( backupTyp==BackupTyp.Pref ) Verzeichnis_pruefen(BACKUP_DIR_PREF);
	}
	
	
	private boolean Backup_erstellen_Pref(String Quelle,String Name, String FileID)
	{
		boolean Erfolg=true;
		try{
            // Name arrives as "/stamp/", so the target folder is BACKUP_DIR_PREF followed by the
            // slash-wrapped stamp.
            File ord = new File( BACKUP_DIR_PREF + Name); if( ! ord.exists() ) ord.mkdir();

            //*** Namen aller Dateien im Quellverzeichnis erhalten
            File liste = new File(Quelle);
            // list() returns null when the source is not a readable directory. The loop then
            // throws, and the catch turns that into a failed result.
            String[] Namen = liste.list();

            //*** Dateien in das Backup-Verzeichnis kopieren
            for (int i = 0; i < Namen.length; i++)
            {
                // Each file lands in the stamp folder with the prefix in front of its own name, so
                // settings.xml copied with "Pref_" becomes Pref_settings.xml. A failed copy marks
                // the whole run as failed, but the loop goes on.
                if( ! DiskTool.copyFile( new File(Quelle  + Namen[i])  , new File( BACKUP_DIR_PREF + Name + FileID  + Namen[i] )  ) ) Erfolg=false;
            }
		}
		catch(Exception ex)
			{
			Erfolg=false;
                }
		return Erfolg;
	}
	

	
	//kopiert eine Datei
	private boolean Backup_DB(String input_File ,String output_File)
	{
		File von= new File(input_File );
		File nach=new File(output_File);
		return DiskTool.copyFile(von, nach);
	}



	private void Backup_erstellen()
	{
		boolean Erfolg=true;
		// The backup name is the timestamp followed by "_aircraftvalues.db", so the pattern
		// yyyy-MM-dd_HHmm gives yyyy-MM-dd_HHmm_aircraftvalues.db.
		if( backupTyp==BackupTyp.DB ) Erfolg=Backup_DB("/data/data/" + this.getPackageName() + "/databases/aircraftvalues.db",BACKUP_DIR_DB + getDateAndTimeAsString(mFilenameTyp) + "_aircraftvalues.db" );

		if( backupTyp==BackupTyp.Pref )
		{
			String temp=getDateString();
			Erfolg=Backup_erstellen_Pref("/data/data/" + this.getPackageName() + "/shared_prefs/","/"+temp+"/","Pref_");
			// The new call sits left of &&, so it runs even when the first copy failed. The result
			// is true only if both succeeded.
			Erfolg=Backup_erstellen_Pref("/data/data/" + this.getPackageName() + "/files/","/"+temp+"/","File_") && Erfolg;
		}

		if( Erfolg ) Toast.makeText(this, "Data are stored", Toast.LENGTH_SHORT).show();
		else Toast.makeText(this, "Data could not be stored", Toast.LENGTH_SHORT).show();
		// Refreshes the list so the new backup shows at once.
		Tabelle_anzeigen();
	}
	
	private void Backup_restore(String aFilename)
	{
		if( backupTyp==BackupTyp.DB )
		{
			// The chosen backup is copied over the live database file after the databases folder
			// is checked.
			DiskTool.isDirectoryAvailableIntern(  "/data/data/" + getPackageName() + "/databases/" , true);
			Backup_DB(BACKUP_DIR_DB + aFilename,"/data/data/" + this.getPackageName() + "/databases/aircraftvalues.db");
		}

		
		// The toast and the restart follow in both modes; only DB mode copies anything here.
		Toast.makeText(this, "Data are restored", Toast.LENGTH_SHORT).show();
	    Tools.restartMainactivity(this, this, Uplift_LimitationPage.class);
	}
	
	
	private void Backup_restore_Frage(final String Dateiname)
	{

		// The restore runs only from the Yes button's callback.
		new DialogBox(this, DialogBox.ButtonTyp.YesNO,"Restore","Do you want to restore this file",new DialogBox.OnOkButtonListener() {
			@Override
			public void OnOkButton_Listener()
			{
				Backup_restore(Dateiname);
			}
		});
	}
	
	
	// Wählt je nach Backup-Typ die Dateien im entsprechendem Ordner aus und zeigt die im Hauptfenster an
	private void Tabelle_anzeigen()
	{
		String ordner_Str="";
		String[] tabelle_file=null;

					
		// Only DB mode fills the list. In Pref mode tabelle_file stays null, and the adapter is
		// left as it was.
		if( backupTyp==BackupTyp.DB ) ordner_Str=BACKUP_DIR_DB; 
	
		if( backupTyp==BackupTyp.DB )
		{
                File liste1 = new File(ordner_Str);
                tabelle_file = liste1.list();
                if (tabelle_file != null) {
                    // Sorting is lexicographic, so yyyy-MM-dd names come out in time order, while
                    // dd.MM.yy names group by day of month first.
                    Arrays.sort(tabelle_file);
                }
            }
		
		if( tabelle_file!=null )Tabelle.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tabelle_file));
	}
	

	
	/**
	 * Builds the stamp for preference backup folders with the fixed pattern dd.MM.yy_HH.mm,
	 * regardless of the chosen filename format.
	 */
	public String getDateString()
	{
		Date datum=new Date();
		SimpleDateFormat df;
			df = new SimpleDateFormat("dd.MM.yy_HH.mm");
		return df.format(datum); 
	
	}

	
	// Ausgewählte datei on der liste löschen!
	private void Delete_Item(String delete_Filename)
	{
		boolean loeschstatus=false;
		
		// Only DB mode deletes. Otherwise loeschstatus stays false and no toast appears.
		if( backupTyp==BackupTyp.DB ){ loeschstatus=DiskTool.deleteFileOrDirectory(BACKUP_DIR_DB + delete_Filename); }
		
		if( loeschstatus== true )Toast.makeText(this,delete_Filename + " deleted" , Toast.LENGTH_SHORT).show();
		Tabelle_anzeigen();
	}
	
	
	
	// Löschbestätigung für ein Backup
	private void Delete_Item_DialogBox(final String item)
	{

		new DialogBox(this, DialogBox.ButtonTyp.YesNO,"Delete","Do you want to to delete this backup?\n\n"+item,new DialogBox.OnOkButtonListener() {
			@Override
			public void OnOkButton_Listener()
			{
				Delete_Item(item);
			}
		});
	}



	// Ausgewählte datei um benennen
	private void RenameBackup(String aItem)
	{
		final String item=aItem;
		new InputBox(this,"Rename",aItem,new InputBox.OnInputBox_Input()
            {
                @Override
                public void onInputBox_Input(String aInput_String) {
                        // Both the old and the new name resolve in the database backup folder,
                        // whatever the mode. The list refreshes whether or not renameTo succeeded.
                        String itemPath=BACKUP_DIR_DB + item;
                    Log.e("Back Rename", itemPath);
                        File file=new File(itemPath);
                    if(file.renameTo(new File(BACKUP_DIR_DB +  aInput_String) ))
                        {
                            Tools.ExcepToast(BackupLimitation.this, "File was renamed");
                        }
                    Tabelle_anzeigen();
                }
            });
    }

		
	
	private void AuswahlBox(final String item)
	{
		// Index 0 deletes after a confirmation and index 1 renames, so the order of msg must match
		// the checks below.
		final String[] msg = new String[2];
		msg[0]="Delete backup";
		msg[1]="Rename backup";

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, msg, new SelectionPicker.OnSelectionSelected()
            {
                @Override
                public void onSelectionSelected(String aSelected, int aItem) {

                    if (aItem == 0) Delete_Item_DialogBox(item);
                    if (aItem == 1) RenameBackup(item);

                }
             }
            );
    }

		

		
		
		
		
		
 	// Datumsformat des Backup-Dateinamens wählen
 	private void SetFilename()
 	{
 		final String[] msg = new String[2];
 		msg[0]="YYYY-MM-DD";
 		msg[1]="DD-MM-YY";

        new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem,"Select date format",msg, new SelectionPicker.OnSelectionSelected()
            {
                @Override
                public void onSelectionSelected(String aSelected, int aItem)
                {
                    // The index order matches msg, and the choice is saved at once so later
                    // launches use it.
                    if(aItem==0)mFilenameTyp=FilenameTyp.YYYYMMDD;
                    if(aItem==1)mFilenameTyp=FilenameTyp.DDMMYY;

                    SavePreference();

            }
                                                         }
            );
        }


		private String getDateAndTimeAsString(final FilenameTyp aTyp)
		{
			String formatStr = "";
			// Yields yyyy-MM-dd_HHmm or dd.MM.yy_HHmm; the second one uses dots, not the dashes
			// shown in the picker.
			if( aTyp==FilenameTyp.YYYYMMDD) formatStr = formatStr.concat("yyyy-MM-dd");
			if( aTyp==FilenameTyp.DDMMYY ) formatStr = formatStr.concat("dd.MM.yy");

			formatStr = formatStr.concat("_HHmm");

			Date date = new Date();
			SimpleDateFormat df = new SimpleDateFormat(formatStr);
			return df.format(date);
		}


	private void SavePreference()
	{
		SharedPreferences settings = getSharedPreferences(Dateiname_Backup, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putString("FileTyp", mFilenameTyp.toString());
		// commit writes the value synchronously before returning.
		editor.commit();
	}


	private void LoadPreference()
	{
		SharedPreferences settings = getSharedPreferences(Dateiname_Backup, 0);
		try
		{
			// A stored value that matches no constant makes valueOf throw. The toast is then shown
			// and the default format stays.
			mFilenameTyp = Enum.valueOf(FilenameTyp.class, settings.getString("FileTyp", FilenameTyp.YYYYMMDD.toString()));
		}
		catch (Exception e)
		{
			Tools.ExcepToast(this, "Filetyp colud not be loaded");
		}
	}





}
