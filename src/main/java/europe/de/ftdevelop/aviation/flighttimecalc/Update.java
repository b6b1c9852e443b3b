/*
 * Shows a one-time dialog per app version, keeping a boolean flag for each version in a private
 * SharedPreferences file. On a first start, Updatecheck only marks versions 5 to 15 as seen.
 * Otherwise it stores the installed version code in maktuelle_Version, and ProcessUpdate walks
 * from mStartVersion up to it, showing and flagging each version not yet flagged.
 * Update_registrieren, Update_auslesen and Update_reseten all use the version number as text for
 * the key.
 */
package europe.de.ftdevelop.aviation.flighttimecalc;

import android.content.Context;
import android.content.SharedPreferences;

import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class Update 
{
	/**
	 * Lowest version with an entry; the loop in ProcessUpdate starts here.
	 */
	private static int mStartVersion = 5;
	/**
	 * Static state set by Updatecheck; the loop bound in ProcessUpdate comes from this field, not
	 * from its parameter.
	 */
	private static int maktuelle_Version = mStartVersion;
	public static String Dateiname_Pref = "FlightTime_Update";
	
	///////////////////////////////////////////////////////////////////////////
	public static boolean Updatecheck(Context sContext)
	{
		// FlightTime_MainPage.mErsterStart picks the branch. Any exception while reading the
		// version code or processing makes this return false, and flags already committed stay
		// set.
		if(FlightTime_MainPage.mErsterStart == false)
		{
			try
			{
				maktuelle_Version = Tools.GetVersionCode(sContext, sContext.getPackageName());
				
				ProcessUpdate(sContext, maktuelle_Version);
			}
			catch(Exception ex)
			{
				return false;
			}
		}
		else
		{
			// first start: mark all updates as already shown
			Update_registrieren(sContext, 5);
			Update_registrieren(sContext, 6);
			Update_registrieren(sContext, 7);
			Update_registrieren(sContext, 8);
			Update_registrieren(sContext, 9);
			Update_registrieren(sContext, 10);
			Update_registrieren(sContext, 11);
			Update_registrieren(sContext, 12);
			Update_registrieren(sContext, 13);
			Update_registrieren(sContext, 14);
			// This list mirrors the cases in ProcessUpdate; a version added there but not here
			// would show its dialog on a new install.
			Update_registrieren(sContext, 15);
		}
		
		return true;
	}
	
	///////////////////////////////////////////////////////////////////////////
	private static void Update_registrieren(Context sContext, int sVersion)
	{
		// One boolean per version in the Dateiname_Pref prefs file, keyed by the number as text, e.g.
		// "7" -> true. commit writes before returning.
		SharedPreferences sPrefs = sContext.getSharedPreferences(Dateiname_Pref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putBoolean(String.valueOf(sVersion), true);
		editor.commit();
	}
	
	///////////////////////////////////////////////////////////////////////////
	private static boolean Update_auslesen(Context sContext, int sVersion)
	{
		SharedPreferences sPrefs = sContext.getSharedPreferences(Dateiname_Pref, Context.MODE_PRIVATE);
		return sPrefs.getBoolean(String.valueOf(sVersion), false);
	}
	
	///////////////////////////////////////////////////////////////////////////
	private static void ProcessUpdate(Context sContext, int sVersion)
	{
		// Example: installed version 9 with flags 5 to 7 set runs i = 5..9 and shows dialogs for 8
		// and 9 only. A version code below 5 runs no iterations.
		for(int i = mStartVersion; i <= maktuelle_Version; i++)
		{
			switch(i)
			{
			case 5:
				if(Update_auslesen(sContext, i) == false)
				{
					// The flag is committed before the dialog is shown, so each message appears
					// once even if the check runs again.
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.1", "You can set now your own \":\" key at the menu options.");	
				}
				break;
			case 6:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.2", "Two new addition modes:\n\nAccumulated 1\nAccumulated 2");	
				}
				break;
				
			case 7:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.3", "New input converter:\n\n\"xxx\" => \"x:xx\"\n\nYou can set it at the menu setting.");	
				}
				break;
				
			case 8:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.4", "You can use the 'Next/Done' - key for addition\n\nYou can set your own Addition Key (settings)");	
				}
				break;
				
			case 9:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.5", "The key for subtraction can be set by user choice.\n\nInput can be optional in minutes.\n\nEach result at the table can be hidden.");	
				}
				break;
				
				
			case 10:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.6", "Inputs will be saved during screen rotation.");	
				}
				break;
				
			case 11:
				if(Update_auslesen(sContext, i) == false)
				{
					// Versions 11, 12 and 15 are only recorded, with no dialog.
					Update_registrieren(sContext, i);
				}
				break;
				
			case 12:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
				}
				break;
				
			case 13:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.9", "Update to Android 9");	
				}
				break;
				
			case 14:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
					ShowUpdateMsg(sContext, "Update 1.91", "Fonsize is sizeable now");	
				}
				break;
				
			case 15:
				if(Update_auslesen(sContext, i) == false)
				{
					Update_registrieren(sContext, i);
				}
				break;
				
			// Versions above 15 land here and are neither recorded nor shown.
			default:
				break;
			}
		}
	}
	
	///////////////////////////////////////////////////////////////////////////
	public static void Update_reseten(Context sContext, int sVersion)
	{
		// Clearing a flag makes the next non-first-start Updatecheck handle that version again, if
		// it lies between 5 and the installed version code.
		SharedPreferences sPrefs = sContext.getSharedPreferences(Dateiname_Pref, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sPrefs.edit();
		editor.putBoolean(String.valueOf(sVersion), false);
		editor.commit();
	}
	
	///////////////////////////////////////////////////////////////////////////
	private static void ShowUpdateMsg(Context sContext, String sHeadline, String sContent)
	{
		// The dialog is handled entirely by the DialogBox constructor; no reference is kept.
		new DialogBox(sContext, sHeadline, sContent);
	}
}
