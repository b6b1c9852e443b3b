/*
 * Copies the app's routing database into a folder of dated backup files, lists those backups, and
 * restores, deletes or renames one on the user's choice. onCreate loads the saved filename date
 * style and the map-app folder, resolves the backup folder, wires list taps (restore) and long
 * taps (delete or rename picker), and fills the list. Making a backup also copies the database
 * into the map-app folder when that folder check passes. Restoring overwrites the live database
 * and restarts the main routing screen. The date style and map folder live in a private
 * SharedPreferences file and are written back when either is changed.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.aviation.toolknife.ToolMainPage;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.InputBox;
import europe.de.ftdevelop.toolbox.SelectionPicker;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RoutePlaner_Backup extends Activity implements View.OnClickListener {
	
	/**
	 * Chooses the date pattern for backup file names in getDateAndTimeAsString; its name is stored
	 * as text under "FileTyp" and parsed back with Enum.valueOf, so renaming a constant stops
	 * saved values from loading.
	 */
	private static enum FilenameTyp{YYYYMMDD, DDMMYY}; 
	private FilenameTyp mFilenameTyp = FilenameTyp.YYYYMMDD; 
	/**
	 * Target folder for the extra database copy: defaulted in onCreate, then replaced by the saved
	 * "AVMap" value or a folder picked in onActivityResult; file names are appended directly, so
	 * it must end with a slash.
	 */
	private String mAviationMapDirectory="";
	
	
	/**
	 * Intent action checked in onCreate; when it matches, backupTyp is set to DB.
	 */
	public static String ACTION_BACUP_DB="europe.de.ftdevelop.aviation.toolknife.routeplaner.ACTIOn_BACKUP_DB";
	
	ListView Tabelle=null;
	Button BackUp_Button=null;
	/**
	 * Every file operation below is guarded by backupTyp == BackupTyp.DB.
	 */
	enum BackupTyp{DB, Pref};
	BackupTyp backupTyp=BackupTyp.DB;
	TextView Header_Textview=null;
	
	/**
	 * Directory of the database backups
	 */
	public static String BACKUP_DIR_DB="";
	
	String File_Input_String="";
	String File_Output_String="";
	
	/**
	 * Name of the SharedPreferences file read by LoadPreference and written by SavePreference.
	 */
	private String Dateiname_Backup="Backup";

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	

        /**
		 * Set the Theme for this page before the view is loaded
		 * @see Theme
		 */
        Theme.ShowTheme(this);        
        setContentView(R.layout.routeplaner_backup);	

        // Apply the insets to overcome the edge to edge design in android 15
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
        	RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.RoutePlaner_Backup_root);
        	WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        	ViewCompat.setOnApplyWindowInsetsListener(relativeLayout, (v, windowInsets) -> {
        		Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        		v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        		return windowInsets;
        	});
		}
        
		// Set before LoadPreference so it acts as the fallback when no "AVMap" value is stored.
		this.mAviationMapDirectory=Environment.getExternalStorageDirectory().toString() + "/AviationApps/Planet/";
		LoadPreference();
        
        // Must be set before the directory check and list fill below, which both read it.
        BACKUP_DIR_DB=ToolMainPage.mMainDirectory + "Backup_Routing/";
       
        
        
        Tabelle=(ListView)findViewById(R.id.RoutePlaner_Backup_Tabelle_ListView);
		
        Tabelle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	public void onItemClick(AdapterView<?> a, View v, int i, long id) {
        		// Rows use simple_list_item_1, whose view is a TextView, so its text is the backup
        		// file name exactly as listed.
        		String Dateiname=((TextView)v).getText().toString();
        		Backup_restore_Frage(Dateiname);
        	}});
        
        
        Tabelle.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
        	public boolean onItemLongClick(AdapterView<?> a, View v, int i, long id) {
        		String Dateiname=((TextView)v).getText().toString();
        		AuswahlBox(Dateiname);
        		return true;
        	}});
        
        BackUp_Button=(Button)findViewById(R.id.RoutePlaner_Backup_Backup_Button);
        BackUp_Button.setOnClickListener(this);
        
        Header_Textview=(TextView)findViewById(R.id.RoutePlaner_Backup_Header_TextView);
        Header_Textview.setText("Select an item to restore it or long click to delete or rename it.");
        
        // Only an explicit action can set the type; with none, the field's default DB stays.
        if(getIntent().getAction() != null) {
            if(getIntent().getAction().equals(ACTION_BACUP_DB)){
      	  backupTyp=BackupTyp.DB;
      	  }
        }
        
        // Checks the backup folder before Tabelle_anzeigen reads its contents.
        DiskTool.isDirectoryAvailable(BACKUP_DIR_DB, true);
        Tabelle_anzeigen();
	}

	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 200 matches the folder browser started in Set_AviationMap_Directory, and
		// only result code 101 is accepted; any exception, such as null data, is swallowed and the
		// old folder kept.
		if(requestCode==200 && resultCode==101) {
			try{
				this.mAviationMapDirectory=data.getStringExtra("Import_Dateiname") + "/";
				SavePreference();
			}catch (Exception e) {
			}
		}
	}
	
	
	public void onClick(View arg0) {
		if(arg0==BackUp_Button)Backup_erstellen();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Item ids 200, 300 and 400 are the ones matched in onOptionsItemSelected.
		menu.add(0, 200, 0, "Set Backup-Filename");
		menu.add(0, 300, 0, "Export to AMap");
		menu.add(0, 400, 0, "Set AMap Directory");
		return result;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		
		switch (item.getItemId()) {
		case 200:
			SetFilename();
			break;
			
		case 300:
			Export_Aviation_Map();
			break;
			
		case 400:
			Set_AviationMap_Directory();
			break;
			

		default:
			break;
		}
		return result;
	}
	
	
	
	/**
	 * Create directory, if it does not exist
	 * @param aDirectory path of the directory
	 */
	private void Verzeichnis_pruefen(String aDirectory) {
		File Verzeichnis;
		Verzeichnis=new File(aDirectory);
		if(Verzeichnis.exists()==false) {
			// mkdir makes only the last folder level, so the parent must already exist; its result
			// is not checked.
			Verzeichnis.mkdir();
		}
		
	}
	
	
	private void Verzeichnisse_erstellen() {
		if(backupTyp == BackupTyp.DB) Verzeichnis_pruefen(BACKUP_DIR_DB);
	}
	
	
	private void Backup_DB(String Ausgangsdatenbank, String Zieldatenbank) {
		File dbfile=new File(Ausgangsdatenbank);
		File backupfile=new File(Zieldatenbank);
		DiskTool.copyFile(dbfile, backupfile);
	}
	
	
	/**
	 * Backup the data
	 */
	private void Backup_erstellen(){
		Verzeichnisse_erstellen();
		
		if(backupTyp == BackupTyp.DB)  {
			// Absolute path of the app's private routing database; restore and export use the same
			// path.
			String Ausgangsdatenbank="/data/data/europe.de.ftdevelop.aviation.toolknife/databases/routing.db";
			// Gives names like yyyy-MM-dd_HHmm_routing.db; two backups made within the same minute
			// get the same name.
			String Zieldatenbank=BACKUP_DIR_DB+getDateAndTimeAsString(this.mFilenameTyp) + "_routing.db";
			Backup_DB(Ausgangsdatenbank, Zieldatenbank);
						
			//Save the DB to the AMap location, if the directory is available
			if(DiskTool.isDirectoryAvailable(this.mAviationMapDirectory, false)) {
				String toAMapDir=this.mAviationMapDirectory+"routing.db";
				Backup_DB(Ausgangsdatenbank, toAMapDir);
			}
		}
		
		Toast.makeText(this,"Data are stored" , Toast.LENGTH_SHORT).show();
		// Refreshes the list so the new file shows.
		Tabelle_anzeigen();
	}
	
	
	private void Backup_restore(String dateiname) {
		if(backupTyp == BackupTyp.DB)  {
			// dateiname is a list entry, i.e. a bare file name inside the backup folder.
			String Ausgangsdatenbank=BACKUP_DIR_DB + dateiname;
			String Zieldatenbank="/data/data/europe.de.ftdevelop.aviation.toolknife/databases/routing.db";
			Backup_DB(Ausgangsdatenbank, Zieldatenbank);
		}
		
		Toast.makeText(this,"Data are restored" , Toast.LENGTH_SHORT).show();
		// Restarts so the main routing screen reopens on the replaced database.
		Tools.restartMainactivity(this, this, RoutePlanerMain.class);
		
	}

	
	/**
	 * <b>Backup_restore_Frage</b><br> 
     * Ask, if the selected DB should be restored and the actual DB will be overwritten
	 */
	private void Backup_restore_Frage(final String Dateiname) {
        // The restore runs only from the dialog's OK callback.
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Restore", "Do you want to restore this file", new DialogBox.OnOkButtonListener() {              
            public void OnOkButton_Listener() {
            	Backup_restore(Dateiname);
            }
		});
    }
	
	
	private void Tabelle_anzeigen() {
		String[] Backupdatenbanken = null;
		File files;
		if(backupTyp == BackupTyp.DB) {
			String Backup_Verzeichnis=BACKUP_DIR_DB;
			files = new File(Backup_Verzeichnis);
			Backupdatenbanken = files.list();
			// list() returns null when the folder is missing or unreadable, and the previous
			// adapter then stays; an empty folder gives an empty array and an empty list.
			if (Backupdatenbanken == null) return;
		}
		
    	
		ArrayAdapter<String> adapter= new ArrayAdapter<String>(RoutePlaner_Backup.this, android.R.layout.simple_list_item_1 , Backupdatenbanken) ;
    	Tabelle.setAdapter(adapter);
	}	
	
	
	
	public String getDateString() {
		// Formats the current local time with this pattern, e.g. day, month, two-digit year, then
		// hour and minute separated by " - ".
		String format="dd.MM.yy - HH.mm";
		Date jetzt=new Date();
		SimpleDateFormat SDF=new SimpleDateFormat(format);
		String jetzt_string=SDF.format(jetzt);
		return (jetzt_string);
	}

	
	private void Delete_Item(String aItem) {
		boolean del=false;
		// del stays false for a failed delete, so the toast shows only on success; the list is
		// refreshed either way.
		if(backupTyp == BackupTyp.DB) del=DiskTool.deleteFileOrDirectory(BACKUP_DIR_DB + aItem);
		if(del)Toast.makeText(this, aItem + " deleted", Toast.LENGTH_SHORT).show();
		Tabelle_anzeigen();
	}
	
	
	private void Delete_Item_DialogBox(final String item) {
        new DialogBox(this, DialogBox.ButtonTyp.YesNO, "Delete", "Do you want to to delete this backup?"+"\n\n"+item, new DialogBox.OnOkButtonListener() {              
            public void OnOkButton_Listener() {
            	Delete_Item(item);
            }
		});
    }
	
	
	/**
	 * <b>RenameBackup</b><br> 
     * Gets the new name of the backup through an input-box and renames the backup<br />
     *
     * <br />
     * @param aItem is the selected item of the ListView that should be renamed. 
	 */
	private void RenameBackup(final String aItem) {
		new InputBox(this, "Rename", aItem, new InputBox.OnInputBox_Input() {
			
			public void onInputBox_Input(String aNewName) {
				String quellname= BACKUP_DIR_DB + aItem;
				// The typed name is used unchanged inside the backup folder, and since every file
				// there is listed, it shows even without the "_routing.db" ending.
				String Zielname=BACKUP_DIR_DB + aNewName;
				Log.e("Back Rename", quellname);
				File file = new File(quellname);
				// When renameTo returns false no message appears, but the list is still refreshed.
				if(file.renameTo(new File(Zielname))){
					Tools.ExcepToast(RoutePlaner_Backup.this, "File was renamed");
				}
				Tabelle_anzeigen();
			}
		});		
	}
	
	
	private void AuswahlBox(final String item) {
		String items[]={"Delete backup",
   						"Rename backup"};
    	
    	new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem, items, new SelectionPicker.OnSelectionSelected() {            
            public void onSelectionSelected(String selection, int position) {
            	
            	// Positions follow the order of the items array.
            	if(position == 0) Delete_Item_DialogBox(item);
            	if(position == 1)  RenameBackup(item);

            }
        });
    }
	
	private void SetFilename(){
		final String formats[] = {"YYYY-MM-DD", "DD-MM-YY"};
    	
    	new SelectionPicker(this, SelectionPicker.ItemTyp.NormalItem ,"Select date format" ,formats, new SelectionPicker.OnSelectionSelected() {            
            public void onSelectionSelected(String selection, int position) {
            	
            	// Positions follow the formats array; the choice is saved at once so it survives
            	// the next onCreate.
            	if(position == 0) mFilenameTyp = FilenameTyp.YYYYMMDD;
            	if(position == 1)  mFilenameTyp = FilenameTyp.DDMMYY;
            	
            	Tools.ExcepToast(RoutePlaner_Backup.this, formats[position] + " selected");
            	
            	SavePreference();

            }
        });
	}
	
	
	private void Set_AviationMap_Directory(){
		// Implicit intent to a folder browser outside this class; if nothing can handle it,
		// startActivityForResult throws and the toast is shown instead.
		Intent int_Ordner=new Intent("europe.de.ftdevelop.aviation.logbook.Tool.ACTION_DIRECTORY");
        try{
            startActivityForResult(int_Ordner, 200);
        }
        catch (Exception e) {
        	Tools.ExcepToast(this, "Browser could not be opened");
		}        
	}
	
	private void Export_Aviation_Map(){
		String Ausgangsdatenbank="/data/data/europe.de.ftdevelop.aviation.toolknife/databases/routing.db";
		// Unlike Backup_erstellen, the folder is not checked first: the copy goes straight to the
		// stored map folder and the toast follows.
		String Zieldatenbank=this.mAviationMapDirectory+ "routing.db";
		Backup_DB(Ausgangsdatenbank, Zieldatenbank);
		Tools.ExcepToast(this, "Routing DB was updated to\n"+this.mAviationMapDirectory);
		
		
	}
	
	private String getDateAndTimeAsString(FilenameTyp aFilenameTyp) {
		String dateformat="";
		// YYYYMMDD yields the pattern "yyyy-MM-dd_HHmm" and DDMMYY yields "dd.MM.yy_HHmm", both in
		// the device's default time zone.
		if(aFilenameTyp == FilenameTyp.YYYYMMDD) dateformat="yyyy-MM-dd"; 
		if(aFilenameTyp == FilenameTyp.DDMMYY) dateformat="dd.MM.yy"; 
		
        
        // Get Date and time as string
        Date now = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat(dateformat + "_HHmm");
        String F_Datum= formatter.format(now);
        return F_Datum;
        
    }	
	
	
	
	private void SavePreference(){
		SharedPreferences prefs=getSharedPreferences(Dateiname_Backup, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("FileTyp", mFilenameTyp.toString());
		editor.putString("AVMap", this.mAviationMapDirectory);
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	
	private void LoadPreference(){
		SharedPreferences prefs=getSharedPreferences(Dateiname_Backup, MODE_PRIVATE);
		this.mAviationMapDirectory=prefs.getString("AVMap", this.mAviationMapDirectory);
		try {
			// The stored string is the enum name; an unknown value makes Enum.valueOf throw, which
			// is caught, leaving mFilenameTyp at its current value (YYYYMMDD by default).
			mFilenameTyp=Enum.valueOf(FilenameTyp.class, prefs.getString("FileTyp", FilenameTyp.YYYYMMDD.toString()));
		}catch(Exception e){
			Tools.ExcepToast(this, "Filetyp colud not be loaded");
		}
	}
	
}
