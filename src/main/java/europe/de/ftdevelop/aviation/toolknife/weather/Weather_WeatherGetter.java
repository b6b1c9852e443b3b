/*
 * Fetches METAR and TAF text for an airport over HTTP and returns it as string arrays. Each public
 * getter first checks connectivity through DFUE_Tool, then calls Wetterabfrage, which picks the
 * METAR or TAF URL template and hands it to WetterabfrageCont. That method fills the placeholders,
 * issues a blocking GET on the calling thread, reads the body through getResponseOrig and splits
 * it with weather_bearbeiten. No instance state is kept between calls; the URL templates are
 * static.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import android.content.Context;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Weather_WeatherGetter {

	/**
	 * Placeholder (1) takes the ICAO code and (2) the number of past hours; "%2C" is a URL-encoded
	 * comma.
	 */
	private static String URL_Adresse_Metar_Neu = "https://aviationweather.gov/cgi-bin/data/metar.php?ids=(1)&hours=(2)&order=id%2C-obs&sep=true&taf=false";
	private static String URL_Adresse_TAF_Neu = "https://aviationweather.gov/cgi-bin/data/taf.php?ids=(1)&sep=false";

	
	/**
	 * The same flag chooses the URL template and, passed on as aMetar, tells weather_bearbeiten
	 * whether to split the body into lines.
	 */
	private String[] Wetterabfrage(Context context, boolean mMetar, String aIcao, String aStuntenVorher)
	{
		String[] mWetterInfos = new String[] {};
		
		if (mMetar == true)
		{
			mWetterInfos = WetterabfrageCont(context, URL_Adresse_Metar_Neu, aIcao, aStuntenVorher, true);
		}
		else
		{
			mWetterInfos = WetterabfrageCont(context, URL_Adresse_TAF_Neu, aIcao, aStuntenVorher, false);			
		}

		return mWetterInfos;
	}
	
	private String[] WetterabfrageCont(Context context, String aAdresse, String aIcao, String aStuntenVorher, boolean aMetar)
	{
        String[] mWetterInfos = new String[] {};
        
        try
        {
        	// Allow network access on the calling thread
        	StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        	StrictMode.setThreadPolicy(policy);
    		
        	// The ICAO code is inserted as given, without URL encoding.
        	String gURL = aAdresse.replace("(1)", aIcao);
        	// Whenever Tools.isLengthOrNulll accepts aStuntenVorher, the hours placeholder gets
        	// "1" instead.
        	if (Tools.isLengthOrNulll(aStuntenVorher) == true)
        	{
        		aStuntenVorher = "1";
        	}
        	// The TAF template has no "(2)", so for TAF requests this replace changes nothing; the
        	// ".TXT" passed by Get_TAF never reaches the URL.
        	gURL = gURL.replace("(2)", aStuntenVorher);

        	java.net.URL mURL = new URL(gURL);
        	HttpURLConnection mHttpVerbindung = (HttpURLConnection) mURL.openConnection();
        	mHttpVerbindung.setDoInput(true);
        	mHttpVerbindung.setDoOutput(false);
        	mHttpVerbindung.setUseCaches (false);
        	mHttpVerbindung.setRequestMethod("GET");
        	mHttpVerbindung.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.11 (KHTML, like Gecko) Chrome/23.0.1271.95 Safari/537.11");
        	mHttpVerbindung.connect();

        	mHttpVerbindung.connect();

        	int mHttpErgebnisCode = mHttpVerbindung.getResponseCode();
        	// Any status other than 200 returns a one-element array holding a fixed text instead
        	// of an empty one. Callers that only test for emptiness, such as Get_Weather,
        	// therefore store that text as weather data.
        	if (mHttpErgebnisCode != HttpURLConnection.HTTP_OK)
        	{
        		mWetterInfos = new String[1];
        		mWetterInfos[0] = "https://www.aviationweather.gov/ is responding with an error code of 503. This means that the server is overloaded or down.\n"
        		                + "\nThat is the reason why the query is working only temporarily and incomplete.";
        		
                Tools.DebugLog("ResponseCode: " + Integer.toString(mHttpErgebnisCode));

        		return mWetterInfos;
        	}

			mWetterInfos = weather_bearbeiten(getResponseOrig(mHttpVerbindung), aIcao, aMetar);
        }
        catch (Exception ex)
        {
            // An exception anywhere in the request leaves mWetterInfos as the empty array created
            // above.
            Log.e("try", " " + ex.getMessage());
        }
        
        return mWetterInfos;    	
	}
	
	/**
	 * Reads the whole body one byte at a time, and each byte becomes one char. Any read failure
	 * returns "", and the finally block closes the stream on both paths.
	 */
	private String getResponseOrig(HttpURLConnection httpsConnection)
	{
		InputStream mHttpEingabe = null;
		
		try 
		{
			mHttpEingabe = httpsConnection.getInputStream ();
			
			int mZeichen;
    		StringBuffer mContent = new StringBuffer ();
    		while ((mZeichen = mHttpEingabe.read ()) != -1)
    		{
    			mContent.append ((char) mZeichen);
    		}
    		
    		return mContent.toString();
		} 
		catch (Exception ex) 
		{
			return "";
		} 
		finally
		{
			if (mHttpEingabe != null)
			{
				try 
				{
					mHttpEingabe.close();
				} 
				catch (Exception e) 
				{
				}
			}
		}
	}
	
	/**
	 * For METARs the body is split at newlines and empty lines are dropped, so "A\n\nB\n" gives
	 * ["A", "B"]. For TAFs the whole body becomes a single entry with all newlines removed.
	 */
	private String[] weather_bearbeiten(String aWetterString, String aICAO, boolean aMetar)
	{
		String aWetterInfos[] = null;
		ArrayList  <String> aResultat = new ArrayList<String>();

		if (aMetar == true)
		{
			aWetterInfos = aWetterString.split("\n");
			if (Tools.isLengthOrNulll(aWetterInfos) == true)
			{
				return new String [] {};
			}
			
			for (int i = 0; i < aWetterInfos.length; i++)
			{
				if (aWetterInfos[i].length() > 0)
				{
					aResultat.add(aWetterInfos[i]);
				}
			}
		}
		else
		{
			aResultat.add(aWetterString.replace("\n", ""));
		}

		return aResultat.toArray(new String[aResultat.size()]);
	}
	
	/**
	 * Both requests use aWetter's ICAO code, and aHours is passed to both, though only the METAR
	 * URL uses it. Each list is overwritten only when the result is non-empty, so earlier data
	 * survives a failed request. The same object is returned.
	 */
	public WeatherData Get_Weather(Context context, WeatherData aWetter, String aHours, boolean enableErrorMessage)
	{
		String[] mMetars = new String[] {};
		String[] mTAFs = new String[] {};
				
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			mMetars = Wetterabfrage(context, true, aWetter.Get_ICAO(), aHours);
			mTAFs = Wetterabfrage(context, false, aWetter.Get_ICAO(), aHours);

			// Wenn Daten erhalten wurden
			if (Tools.isLengthOrNulll(mMetars) == false)
			{
				aWetter.Set_Metars(mMetars);
			}
			if (Tools.isLengthOrNulll(mTAFs) == false)
			{
				aWetter.Set_TAFs(mTAFs);
			}
		}
		else
		{
			if (enableErrorMessage == true)
			{
				// Without connectivity nothing is fetched; the toast is shown only when the caller
				// asks for it.
				Toast.makeText(context, "No internet connection avialable", Toast.LENGTH_SHORT).show();	
			}
		}

		return aWetter;
	}
	
	/**
	 * A TAF result always has one entry, the whole body, so index 0 is the complete text. It
	 * returns "" when offline or empty.
	 */
	public String Get_TAF(Context context, String aICAO)
	{
		String[] mInfo = new String[] {};
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			mInfo = Wetterabfrage(context, false, aICAO, ".TXT");
			if (mInfo == null || mInfo.length < 1)
			{
				return "";
			}

			return mInfo[0];
		}

        return "";
	}

	/**
	 * Uses one hour of history and returns only the first line of the response.
	 */
	public String Get_Metar(Context context, String aICAO)
	{
		String[] mInfo = new String[] {};
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			mInfo = Wetterabfrage(context, true, aICAO, "1");
			if (mInfo == null || mInfo.length < 1)
			{
				return "";
			}

			return mInfo[0];
		}

        return "";
	}

	/**
	 * Returns the full arrays; an empty array when offline.
	 */
	public String[] Get_TAFs(Context context, String aICAO)
	{
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			return Wetterabfrage(context, false, aICAO, ".TXT");
		}
		
		return new String[] {};
	}

	public String[] Get_Metars(Context context, String aICAO)
	{
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			return Wetterabfrage(context, true, aICAO, "1");
		}
		
		return new String[] {};
	}

}
