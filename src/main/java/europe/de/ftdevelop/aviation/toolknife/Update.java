/*
 * Runs one-time upgrade steps and builds "what's new" dialogs, remembering each completed step as
 * a boolean flag in a private SharedPreferences file. Updatecheck is the entry point. On a first
 * start it only flags a fixed set of step numbers as done. Otherwise it reads the installed
 * versionCode, and ProcessUpdate walks every number from 3 up to that value. For each number that
 * has a case and no flag yet, the step's work runs, the flag is stored and a dialog is built. The
 * static maktuelle_Version is shared by both methods, so Updatecheck must set it before the loop
 * starts.
 */
package europe.de.ftdevelop.aviation.toolknife;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import europe.de.ftdevelop.aviation.toolknife.Notam.NotamDB;
import europe.de.ftdevelop.toolbox.DB_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;

public class Update {

	/**
	 * Name of the SharedPreferences file that holds the step flags. Update_reseten reads it, while
	 * Update_registrieren and Update_auslesen use the literal "Update", so they agree only while
	 * this public field keeps that value.
	 */
	public static String Dateiname_Pref = "Update";
	/**
	 * Upper bound of the loop in ProcessUpdate. The initial value is replaced by the installed
	 * versionCode in Updatecheck before the loop runs.
	 */
	private static int maktuelle_Version = 59;
	
	
	/**
	 * Returns false only when reading the package info or running an update step throws; both the
	 * first-start path and a completed upgrade pass return true.
	 */
	public static boolean Updatecheck(Context con)
	{
		// This static flag from ToolMainPage decides between seeding the flags without dialogs and
		// a real upgrade pass.
		if ( ToolMainPage.mIstErsterStart == false)
		{		
			try
			{
				//bekommt die aktuelle Version des App raus
				PackageInfo pinfo = con.getPackageManager().getPackageInfo(con.getPackageName(), 0);
				// ProcessUpdate ignores its version argument and reads this field instead, so for
				// versionCode 61 the loop runs over 3 to 61.
				maktuelle_Version = pinfo.versionCode;
				ProcessUpdate(con,pinfo.versionCode);
			}
			catch(Exception ex)
			{
				// Any exception ends the whole pass, for example
				// PackageManager.NameNotFoundException or one thrown inside an update step. Flags
				// already committed stay set, and the remaining steps are checked again on the
				// next start.
				return false;
			}
		}
		else
		{
			// Beim ersten Start gelten alle bisherigen Updates als durchgeführt
			Update_registrieren(con,3);
			// Seeding these numbers means a fresh install never runs the database copies of steps
			// 3 and 12 or the Notam check of steps 16 and 17, and shows none of the dialogs.
			Update_registrieren(con,4);
			Update_registrieren(con,5);
			Update_registrieren(con,6);
			Update_registrieren(con,7);
			Update_registrieren(con,8);
			Update_registrieren(con,9);
			Update_registrieren(con,11);
			Update_registrieren(con,12);
			Update_registrieren(con,13);
			Update_registrieren(con,14);
			Update_registrieren(con,15);
			Update_registrieren(con,16);
			Update_registrieren(con,17);
			Update_registrieren(con,18);
			Update_registrieren(con,19);
			Update_registrieren(con,20);
			Update_registrieren(con,21);
			Update_registrieren(con,22);
			Update_registrieren(con,23);
			Update_registrieren(con,24);
			Update_registrieren(con,25);
			Update_registrieren(con,26);
			Update_registrieren(con,27);
			Update_registrieren(con,28);
			Update_registrieren(con,29);
			Update_registrieren(con,30);
			Update_registrieren(con,30);
			Update_registrieren(con,31);
			Update_registrieren(con,32);
			Update_registrieren(con,33);
			Update_registrieren(con,34);
			Update_registrieren(con,35);
			Update_registrieren(con,36);
			Update_registrieren(con,37);
			Update_registrieren(con,38);
			Update_registrieren(con,39);
			Update_registrieren(con,40);
			Update_registrieren(con,41);
			Update_registrieren(con,42);
			Update_registrieren(con,43);
			Update_registrieren(con,44);
			Update_registrieren(con,45);
			Update_registrieren(con,46);
			Update_registrieren(con,47);
			Update_registrieren(con,48);
			Update_registrieren(con,49);
			Update_registrieren(con,50);
			Update_registrieren(con,51);
			Update_registrieren(con,52);
			// Numbers 53 to 58 are not seeded. Step 53 has a case, so ProcessUpdate flags it
			// silently on a later non-first start once the versionCode reaches 53; 54 to 58 have
			// no case and do nothing.
			Update_registrieren(con,59);
			Update_registrieren(con,60);
			Update_registrieren(con,61);
		}
		return true;
	}
	
	/**
	 * Registriert ein Update für den Start
	 * @param con
	 * @param wert
	 */
	private static void Update_registrieren(Context con, int wert)
	{
		// Mode 0 is Context.MODE_PRIVATE. The key is the decimal text of the number, so step 12 is
		// stored under "12". commit writes synchronously, so the flag is on disk before the caller
		// goes on to build the dialog.
		SharedPreferences sp = con.getSharedPreferences("Update", 0);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(String.valueOf(wert), true);
		editor.commit();
	}
	
	/**
	 * Updatestatus für einen Update Wert auf 'Noch nicht eingetragen' setzen
	 * @param con
	 * @param wert
	 */
	public static void Update_reseten(Context con, int wert)
	{
		SharedPreferences sp = con.getSharedPreferences(Dateiname_Pref, 0);
		SharedPreferences.Editor editor = sp.edit();
		// Writing false has the same effect as a missing key, because Update_auslesen defaults to
		// false. The step runs again on the next pass if its number has a case and is not above
		// the versionCode.
		editor.putBoolean(String.valueOf(wert), false);
		editor.commit();
	}
	
	/**
	 * liest einen Registrierten Update-Wert und liefert zurück ob dieser schon übernommen wurde
	 * @param con
	 * @param wert
	 */
	private static boolean Update_auslesen(Context con, int wert)
	{
		SharedPreferences sp = con.getSharedPreferences("Update", 0);
		// A key that was never written reads as false, meaning "not done yet".
		return sp.getBoolean(String.valueOf(wert), false);
	}
	
	
	/**
	 * updatet nach vergleich mit bereits durchgeführten Version
	 * @param con
	 * @param version
	 */
	private static void ProcessUpdate(Context con, int version)
	{
		// Every number from 3 upward is checked on each non-first start, costing one preferences
		// read per number. Numbers without a case, such as 9, 10 and 54 to 59, fall through the
		// switch without any effect.
		for (int i = 3; i <=  maktuelle_Version; i++)
		{
			
			switch(i)
			{
				case 3:
					// Here the work runs before the flag is stored. If the copy throws, the
					// exception reaches the catch in Updatecheck while step 3 is still unflagged,
					// so the step is tried again on the next start.
					if (Update_auslesen(con,i) == false)
					{
						Update_3_durchfuehren(con);
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.1", "Converter:\nTACAN Channel to DME\n\nAdditional Fuel Conversion\nNPA Calculator");
					}
					break;	
				case 4:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.2", "Full screen layout for tablets using Honeycomb");
					}
					break;
				case 5:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.3", "Bug fix at the NPA Calculator");
					}
					break;
				case 6:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.4", "Bug fixes at the Fuel Converter and at the Snowtam AGuide");
					}
					break;
				case 7:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.5", "Link to the Flight Time Calculator.\n\nIt is separated that you can also start it from the desktop.");
					}
					break;
				case 8:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.6", "Link to the \"Aviation Uplift/Fueling\" app.\n\nWith the new function you can calculate fuel limitations and remainings.");
					}
					break;
				case 11:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 1.8", "Download adress for the NOAA weather fixed.");
					}
					break;
				case 12:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						// The flag is stored before this copy. If the copy throws, step 12 is
						// therefore already marked done and its dialog is not built.
						DB_Tool.DB_kopieren_Assest(con, "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/","hfvolmet.db");
						ShowUpdateMsg(con,"Update 2.0", "New:\n\nHF Volmets\n\nCP / PNR calculation");
					}
					break;
				case 13:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update3.0", "New:\n\nCold Temp Correction (link)\n\nFor support reason \"Snowtam Decoder\" is now linked to a stand-alone app");
					}
					break;
				case 14:
					if (Update_auslesen(con,i) == false)
					{
						// This step only stores its flag and builds no dialog; steps 33, 34, 35,
						// 44, 48, 50 and 53 behave the same way.
						Update_registrieren(con, i);
					}
					break;
				case 15:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update3.1", "Layout correction for mid-size tablets");
					}
					break;
					
				case 16:
					if (Update_auslesen(con,i) == false)
					{
						// The Notam check runs before the flag is stored, so an exception escaping
						// it leaves step 16 to be retried on the next start.
						Update_16_durchfuehren(con);
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update3.2", "Bug at Notam download fixed.");
					}
					break;
				case 17:
					if (Update_auslesen(con,i) == false)
					{
						// Step 17 repeats the same Notam check. A user upgrading from below 16
						// therefore runs it twice; on the second run a non-empty table is just
						// opened, queried and closed.
						Update_16_durchfuehren(con);
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update3.3", "Weather download link updated");
					}
					break;	
				
				case 18:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update3.4", "Charts of U.S. airports download and offline available");
					}
					break;	
					
				case 19:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.0", "New function:\n\naircraft registration");
					}
					break;	
					
				case 20:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.1", "New Themes available\n(Can be changed at the setting menu)");
					}
					break;	
					
				case 21:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.2", "New criteria at airport search.");
					}
					break;	
					
				case 22:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.3", "Layouts adjusted");
					}
					break;	
					
				case 23:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.4", "Nav Calculator update");
					}
					break;	
					
				case 24:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.5", "New:\n\nMach - Knot (MPH / Km/h) converter");
					}
					break;	
				case 25:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.6", "New:\n\nFilter for NOTAMs");
					}
					break;	
				case 26:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.7", "Bug fix at Navigation calculator");
					}
					break;	
				case 27:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.8", "NOAA link updated");
					}
					break;	
				case 28:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.9", "Button for Option menu inserted");
					}
					break;	
					
				case 29:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.10", "METAR link fixed");
					}
					break;	
				case 30:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.11", "Notam 2 source fixed");
					}
					break;		
				
				case 31:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.12", "New Notam sources\n\nNotam Favourites");
					}
					break;	
				case 32:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.13", "Uplift calculation integrated");
					}
					break;	
				
				case 33:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 34:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 35:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 36:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.16", "Backgroundcolor of the weather-page changed to black.");
					}
					break;	
				case 37:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.17", "Link to NOAA weather source fixed.");
					}
					break;	
				case 38:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.18", "Link to TAF source fixed.");
					}
					break;	
				case 39:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.19", "Update to Android 9.");
					}
					
				case 40:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.20", "Notam HTML layout fixed");
					}
					break;	

				case 41:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.21", "Notam Source 1 temporarily suspended");
					}
					break;	
				case 42:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.22", "Notam Source 2 suspended\nWind Speed/Direction bug fixed");
					}
					break;	
				case 43:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.23", "Broken link to weather server fixed");
					}
					break;	
				case 44:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
					
				case 45:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.24", "Unfortunately there are connection problems with the server. There problem should be solved until Wednesday. I'm very sorry.");
					}
					break;	
					
				case 46:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.25", "Notam source fixed. Notam should be downloadable again.");
					}
					break;	
				case 47:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.25", "https://www.aviationweather.gov/ is responding with an error code of 503. This means that the server is overloaded or down.\n\nThat is the reason why the query is working only temporarily and incomplete.");
					}
					break;	
				case 48:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 49:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.27", "NOAA changed download link temporarily because of a new layout");
					}
					break;	
				case 50:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 51:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.29", "NOAA changed the download link.\nFixed with this update.");
					}
					break;	
					
				case 52:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.30", "Bugfix and layout changes at Met/Nav calculator");
					}
					break;	
					
				case 53:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
					}
					break;	
				case 60:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.32", "Weather link fixed");
					}
					break;
				case 61:
					if (Update_auslesen(con,i) == false)
					{
						Update_registrieren(con, i);
						ShowUpdateMsg(con,"Update 4.33", "Notams available again");
					}
					break;
			}
		}
			
	}
	
	
	/**
	 * Zeigt einen Updateinhalt mit Änderungen/Neuem an
	 * @param con
	 * @param title
	 * @param msg
	 */
	private static void ShowUpdateMsg(Context con, String title,String msg)
	{
		// The only action here is handing the context, title and text to the DialogBox
		// constructor. The reference is not kept, so whether and how the dialog appears is up to
		// DialogBox.
		DialogBox dlg = new DialogBox(con,title,msg);
	}

	
	/**
	 * Installiert die Neue Datenbank der Volmets in das richtige Verzeichniss
	 */
	private static void Update_3_durchfuehren(Context con)
	{
		// DB_Tool copies the volmet.db asset into this package's databases directory; any
		// overwrite or failure behaviour lies inside DB_Tool.
		DB_Tool.DB_kopieren_Assest(con, "/data/data/europe.de.ftdevelop.aviation.toolknife/databases/","volmet.db");
	}
	
	
	/**
	 * Löscht die Notamdatenbank, falls sie leer oder nicht lesbar ist
	 * @param con
	 */
	private static void Update_16_durchfuehren(Context con)
	{
		// Opens the Notam database through DB_Tool, using the path and file name constants from
		// NotamDB.
		SQLiteDatabase db = DB_Tool.Datenbank_oeffnen(NotamDB.DB_PATH,NotamDB.DB_NAME);
		
		String query = "Select * from " + NotamDB.TABLE_NAME;
		Cursor c = null;
		try{
			// Any failure is swallowed and leaves c as null. That covers a missing table, an
			// unreadable file, or a NullPointerException if db came back null. A null cursor then
			// counts as "empty" below, so a broken database also gets deleted.
			c = db.rawQuery(query,null);
		}
		catch(Exception ex)
		{
			
		}
		// A table that exists but has zero rows makes moveToFirst return false, so leer is true.
		// One stored row makes it false, and the database is kept.
		boolean leer = (c == null || c.moveToFirst() == false);
		if (c != null) c.close();
		// Cursor and connection are closed before deletion, so this method holds no open handle on
		// the file when it is removed.
		if (db != null) db.close();
		if (leer)
		{
			// Context.deleteDatabase resolves the bare name inside the app's database directory
			// and also removes its journal files; the next use of NotamDB then starts from a new
			// file.
			con.deleteDatabase(NotamDB.DB_NAME);
		}	
		
	}
	
	
}
