package europe.de.ftdevelop.aviation.flighttimecalc;

import android.app.Activity;

public class Theme 
{
	public static ThemeTyp mThemeTyp = ThemeTyp.Holo;
	private static Activity mActivity = null;
	
	/**
	 * Maps mThemeTyp to a platform style id. None keeps android.R.style.Theme.
	 */
	public static int GetTheme()
	{
		int sResult = android.R.style.Theme;
		
		try
		{
			// HOLO
			if(mThemeTyp == ThemeTyp.Holo)
				sResult = android.R.style.Theme_Holo;
			
			// Holo Light
			if(mThemeTyp == ThemeTyp.HoloLight)
				sResult = android.R.style.Theme_Holo_Light;
			
			// Holo Light without Action Bar
			if(mThemeTyp == ThemeTyp.HoloLightWithOutBar)
				sResult = android.R.style.Theme_Holo_Light_NoActionBar;
			
			// Holo Light with dark Action Bar
			if(mThemeTyp == ThemeTyp.HoloLightDarkActionBar)
				sResult = android.R.style.Theme_Holo_Light_DarkActionBar;
			
			// With no activity set yet, this throws; the catch swallows it and the style id is
			// still returned.
			mActivity.setTheme(sResult);
		}
		catch(Exception ex)
		{}
		
		return sResult;
	}
	
	public enum ThemeTyp
	{		
		// Standard Theme
		None,
		
		// Holo Dark
		Holo,	
		
		// HoloLight with Action Bar Background
		HoloLight, 
		
		// HoloLight with dark Action Bar backgrund
		HoloLightDarkActionBar, 
		
		// HoloLight without Action Bar ( Background only)
		HoloLightWithOutBar
	}
	
	
	/**
	 * For None, nothing is applied. Otherwise the activity is stored first, because GetTheme
	 * applies the style to it.
	 */
	public static boolean ShowTheme(Activity sActivity)
	{
		if(mThemeTyp == ThemeTyp.None)
			return false;
		
		mActivity = sActivity;
		GetTheme();
		
		return true;
	}
}
