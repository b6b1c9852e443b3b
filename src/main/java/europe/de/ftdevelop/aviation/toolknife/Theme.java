/*
 * Keeps the theme choice in static state and applies a theme to an activity; ToolMainPage loads
 * and saves mThemeTyp.
 */
package europe.de.ftdevelop.aviation.toolknife;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Theme
{
	private static WeakReference<Activity> mActivity = null;
	public static ThemeTyp mThemeTyp = ThemeTyp.HoloLight;

	public enum ThemeTyp {
		None,
		Holo,
		HoloLight,
		HoloLightDarkActionBar, 
		HoloLightWithOutBar;		
	};
	
	public static boolean ShowTheme(Activity aActivity) 
	{
		if(mThemeTyp != ThemeTyp.None) {
			mActivity = new WeakReference<>(aActivity);
			aActivity.setTheme(android.R.style.Theme_Holo_Light);
			return true;
		}
		return false;
	}
	
	
	/**
	 * Maps mThemeTyp to a platform style, with None keeping android.R.style.Theme, and applies it
	 * to the activity last stored by ShowTheme. If none was stored or it was collected, the
	 * exception is swallowed and the id is still returned.
	 */
	public static int GetTheme() 
	{
		int nr = android.R.style.Theme; 
		
		try
		{
			if(mThemeTyp == ThemeTyp.Holo) {
				nr = android.R.style.Theme_Holo;		
			}
			
			if(mThemeTyp == ThemeTyp.HoloLight) {
				nr = android.R.style.Theme_Holo_Light;		
			}
			
			if(mThemeTyp == ThemeTyp.HoloLightWithOutBar) {
				nr = android.R.style.Theme_Holo_Light_NoActionBar;
			}
			
			if(mThemeTyp == ThemeTyp.HoloLightDarkActionBar) {
				nr = android.R.style.Theme_Holo_Light_DarkActionBar;
			}
							
			mActivity.get().setTheme(nr);		
		}
		catch(Exception e)
		{}
		
		return nr;		
	}
}
