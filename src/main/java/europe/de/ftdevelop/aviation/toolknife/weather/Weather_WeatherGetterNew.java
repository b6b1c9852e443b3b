/*
 * Loads METAR and TAF data for a list of airports through a hidden WebView and sorts the text
 * lines onto the matching WeatherData objects. The constructor joins the ICAO codes into one query
 * and Browser creates and loads the WebView on the main thread. When the page finishes, injected
 * JavaScript hands the page HTML to MyJavaScriptInterface.showHTML. That method extracts the pre
 * block with weather_bearbeiten, assigns lines with WetterArraySplitten and reports through
 * DownloadCompleteListener. Results arrive asynchronously, so callers must wait for the callback
 * rather than read the list after the constructor returns.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Weather_WeatherGetterNew
{
	/**
	 * (1) is replaced by all ICAO codes joined with "%2C", (2) by the hours. With taf=true the
	 * TAFs arrive in the same response as the METARs.
	 */
	private static String mURL_Adresse_Metar = "https://aviationweather.gov/api/data/metar?ids=(1)&hours=(2)&order=id%2C-obs&sep=true&taf=true";
	private static String mURL_Adresse_TAF = "https://www.aviationweather.gov/taf/data?ids=(1)&format=raw&submit=Get+TAF+data";
	
	private Context mContext;
	/**
	 * Holds the caller's own list. WetterArraySplitten updates these objects in place, and the
	 * same list is passed back in the callback.
	 */
	private ArrayList<WeatherData> mWeatherDataListe = new ArrayList<>();
	private WebView mWebView = null;
	private String mAirportCode = "";
	private String mPastHours = "";
	private String mAirportCodes = null;
	private int mZaehler = 0;
	private ExecutorService executorService = null;

	public DownloadCompleteListener mDownloadCompleteListener;

	public interface DownloadCompleteListener
	{
		void DownloadCompleted(boolean aWetterErhalten, ArrayList<WeatherData> aWeatherDataListe);
	}

	public Weather_WeatherGetterNew(Context context, WebView aWebView, ArrayList<WeatherData> aWeatherDataListe, String aHours, DownloadCompleteListener aListener)
	{
		mContext = context;
		mDownloadCompleteListener = aListener;
		if (DFUE_Tool.DFUE_verfuegbar(context) == true)
		{
			mWebView = aWebView;
			mWeatherDataListe = aWeatherDataListe;
			StringBuilder mIcaos = new StringBuilder();
			// For EDDF and EDDM this builds "EDDF%2CEDDM%2C", which the cut below turns into
			// "EDDF%2CEDDM". Math.max keeps an empty list at "".
			for (int i = 0; i < aWeatherDataListe.size(); i++)
			{
				mIcaos.append(aWeatherDataListe.get(i).Get_ICAO() + "%2C");
			}

			// drop the trailing "%2C"
			mAirportCodes = mIcaos.toString().substring(0,Math.max(0,mIcaos.length()-3));

			String mStunden = aHours;
			// An empty hours string defaults to two hours.
			if (aHours.length() == 0)
			{
				mStunden = "2";
			}
			mPastHours = "1";


			String gURLmetar = mURL_Adresse_Metar.replace("(1)", mAirportCodes).replace("(2)", mStunden);

			try
			{
				// Failures while starting the load are swallowed, and the listener is then not
				// called.
				Browser(context, gURLmetar);
			}
			catch (Exception ex)
			{
			}
		}
		else
		{
			// When offline the listener gets false and the list unchanged.
			DownloadCompleteListener(false, aWeatherDataListe);
		}
	}

	/**
	 * Takes the text between the first "<pre" tag's ">" and the first "</pre>". Without a pre tag,
	 * mFinal stays "", which splits into one empty string and yields an empty result.
	 */
	private String[] weather_bearbeiten(Context context, String aWeatherString)
	{
		String mFinal = "";
		int mJetzt = aWeatherString.indexOf("<pre");
		if (mJetzt >= 0)
		{
			mJetzt = aWeatherString.indexOf(">", mJetzt);
			mJetzt = mJetzt + 1;
			mFinal = aWeatherString.substring(mJetzt, aWeatherString.indexOf("</pre>"));
		}


		// continuation lines are appended to the preceding METAR/TAF line, parted by a space
		String[] mStringArray = mFinal.split("\n");
		// Walking backwards, each line that starts with neither METAR nor TAF is appended to the
		// previous one after "#". For example, ["TAF EDDF ...", " BECMG ...", " TEMPO ..."] merges
		// into one entry. Index 0 is never merged.
		for (int i = mStringArray.length - 1; i > 0; i--)
		{
			if (mStringArray[i].indexOf("METAR") == 0 || mStringArray[i].indexOf("TAF") == 0)
			{
				continue;
			}

			mStringArray[i-1] = mStringArray[i-1] + "#" + mStringArray[i].trim();
			mStringArray[i] = "";
		}

		ArrayList<String> mNeueListe = new ArrayList<>();
		for (int i = 0; i < mStringArray.length; i++)
		{
			if (mStringArray[i].length() > 0)
			{
				// The "METAR " prefix is removed but "TAF" is kept, and the "#" separators become
				// spaces.
				mNeueListe.add(mStringArray[i].replace("METAR ","").replace("#"," ").trim());
			}
		}

		return mNeueListe.toArray(new String[mNeueListe.size()]);
	}

	private boolean isNotTAF(String aWeatherString)
	{
		// Matches a TAF validity group such as "EDDF 121100Z 1212/1318". The loop only records
		// whether any match exists, and one match makes the result false.
		Matcher mNichtTAF = Pattern.compile("([A-Z]{4} [0-9]{6}Z [0-9]{4}/[0-9]{4})").matcher(aWeatherString);
		boolean mNichtTAFbool = true;
		while (mNichtTAF.find())
		{
			mNichtTAFbool = false;
		}

		return mNichtTAFbool;
	}

	/**
	 * Empty input returns before any clearing, so earlier data is kept. Otherwise each airport's
	 * METAR and TAF lists are cleared and refilled with every line that contains its ICAO code
	 * anywhere in the text.
	 */
	private void WetterArraySplitten(Context context, String[] aWeatherStringArray)
	{
		if (Tools.isLengthOrNulll(aWeatherStringArray) == true)
		{
			return;
		}

		String[] mWeatherStringArray = aWeatherStringArray.clone();
		for (int i = 0; i < mWeatherDataListe.size(); i++)
		{
			mWeatherDataListe.get(i).Set_ClearMetar();
			mWeatherDataListe.get(i).Set_ClearTAF();
			for (int a = 0; a < mWeatherStringArray.length; a++)
			{
				if (mWeatherStringArray[a].contains(mWeatherDataListe.get(i).Get_ICAO()))
				{
					if (isNotTAF(mWeatherStringArray[a]) == true)
					{
						mWeatherDataListe.get(i).Set_Metar(mWeatherStringArray[a]);
					}
					else
					{
						mWeatherDataListe.get(i).Set_TAF(mWeatherStringArray[a]);
					}
				}
			}
		}
	}

	/**
	 * The callable runs on a single worker thread but only posts the WebView work to the main
	 * looper. get() waits for that post, not for the page load. The WebView is created inside the
	 * posted block because it must be built on the main thread.
	 */
	private void Browser(Context context, String aAdresse) throws ExecutionException, InterruptedException
	{

		executorService = Executors.newSingleThreadExecutor();
		Callable<String> callable = () ->
		{
			new Handler(Looper.getMainLooper()).post(() ->
			{
				try
				{
					CookieManager cookieManager = CookieManager.getInstance();
					cookieManager.setAcceptCookie(true);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
					{
						cookieManager.setAcceptThirdPartyCookies(mWebView, true);
					}
					mWebView = new WebView(context);
					mWebView.getSettings().setJavaScriptEnabled(true);
					mWebView.getSettings().setDomStorageEnabled(true);
					mWebView.getSettings().setLoadWithOverviewMode(true);
					mWebView.getSettings().setUseWideViewPort(true);
					mWebView.getSettings().setBuiltInZoomControls(true);
					mWebView.getSettings().setDisplayZoomControls(false);
					mWebView.getSettings().setSupportZoom(true);
					mWebView.getSettings().setDefaultTextEncodingName("utf-8");
					// "HTMLOUT" is the name the injected script calls in onPageFinished.
					mWebView.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
					mWebView.setWebViewClient(new WebViewClient()
					{
						@Override
						public void onPageFinished(WebView view, String url)
						{
							// Sends the full inner HTML of the page to showHTML once loading
							// finishes.
							view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
						}
					});
					mWebView.loadUrl(aAdresse);
				}
				catch (Exception e)
				{
				}
			});
			return "";
		};

		executorService.submit(callable).get();

	}


	public void DownloadCompleteListener(boolean aDownloadErfolgreich,ArrayList<WeatherData> aWeatherDataListe)
	{
		if (mDownloadCompleteListener != null)
		{
			mDownloadCompleteListener.DownloadCompleted(aDownloadErfolgreich, aWeatherDataListe);
		}
	}

	private class MyJavaScriptInterface
	{
		@JavascriptInterface
		public void showHTML(String html)
		{
			String aWeatherStrings[] = weather_bearbeiten(mContext, html);
			// weather_bearbeiten always returns an array, so this branch always runs. The listener
			// reports true even when no lines were found, and the executor is shut down
			// afterwards.
			if (aWeatherStrings != null)
			{
				WetterArraySplitten(mContext, aWeatherStrings);
				DownloadCompleteListener(true, mWeatherDataListe);
				executorService.shutdown();
			}
		}

	}
}
