/*
 * Fetches NOTAMs for a list of airports from one of three web sources on a background thread,
 * parses each page into one NotamResults per airport, and hands the whole list to an
 * OnNotamRecieved callback. Every constructor ends in Create, which stamps the request date and
 * time and calls Notam_holen. Notam_holen may show a progress dialog, checks the network, then
 * starts the thread that runs Notam_holen_Schleife. The progress dialog, its handler, the dialog
 * switch and the finished flag are static, so they are shared by all instances. Pressing back in
 * the dialog stops the run after the current airport.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import europe.de.ftdevelop.toolbox.Tools;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Notam_Getter {

	private Context            mContext                 = null;
	/**
	 * arg1 of -1 closes the dialog, whichever instance showed it. Any other value of 0 or more
	 * shows msg.obj as the dialog text.
	 */
	private static Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String nachricht = "" ;
			try {
				nachricht = (String) msg.obj ;
			} catch (Exception e) {
			}
			if ((msg.arg1>-1) && (mProgressDialog!=null)) {
				mProgressDialog.setMessage(nachricht);				
			}
			if ((msg.arg1==-1) && (mProgressDialog!=null)) {
				mProgressDialog.dismiss() ;
			}
		}
	};
	private static ProgressDialog mProgressDialog;
	public OnNotamRecieved mOnNotamRecieved;
	private final String mNotamsURL = "https://www.notams.faa.gov/dinsQueryWeb/queryRetrievalMapAction.do";
	/**
	 * "(1)" is replaced by the airport code for each request; the Raw variant differs only in
	 * reportType.
	 */
	private final String mNotamsURL_3_Plain = "https://pilotweb.nas.faa.gov/PilotWeb/notamRetrievalByICAOAction.do?method=displayByICAOs&formatType=DOMESTIC&retrieveLocId=(1)&reportType=REPORT&actionType=notamRetrievalByICAOs&submit=NOTAMs";
	private final String mNotamsURL_3_Raw = "https://pilotweb.nas.faa.gov/PilotWeb/notamRetrievalByICAOAction.do?method=displayByICAOs&formatType=DOMESTIC&retrieveLocId=(1)&reportType=RAW&actionType=notamRetrievalByICAOs&submit=NOTAMs";
	private URL mURL = null;
	private HttpURLConnection mConnection = null;
	public ArrayList<String> Liste = new ArrayList<String>();
	/**
	 * Cleared at the start of each run and passed to the callback as the same object, so a later
	 * run on this instance empties the list an earlier callback received.
	 */
	public ArrayList<NotamResults> mSource2_Liste = new ArrayList<NotamResults> ();
	private boolean mAsWebView = false ;
	private boolean mAbortQuery = false ;
	private String Inhalt_string ="";
	/**
	 * Static, so a constructor that does not set it keeps the value left by the last instance that
	 * did, or true if none has.
	 */
	private static boolean mShowDialogBox = true ;
	private Handler mMainHandler ;
	/**
	 * Set to true when any run reaches its end and not reset anywhere in this class.
	 */
	public static boolean mFinished = false ;

	// -------------------------------------------------------------------------------------------

	public Notam_Getter (Context aContext, NotamDaten zNotamDaten, Handler aHandler_fuer_Dialogs , boolean aAsWebView , Notam_SettingPage.SourceTyp aSourcetyp, OnNotamRecieved aOnNotamRecieved) {

		// With a caller handler, per-airport progress goes to that handler and no dialog is shown.
		mShowDialogBox = false ;
		mMainHandler = aHandler_fuer_Dialogs ;
		Create( aContext , zNotamDaten , aAsWebView , aSourcetyp, aOnNotamRecieved) ;	

	}
	// -------------------------------------------------------------------------------------------

	public Notam_Getter (Context aContext, NotamDaten zNotamDaten , boolean aAsWebView , Notam_SettingPage.SourceTyp aSourcetyp , OnNotamRecieved aOnNotamRecieved) {
		mMainHandler = null ;
		Inhalt_string ="";
		Create( aContext , zNotamDaten , aAsWebView , aSourcetyp , aOnNotamRecieved ) ;	

	}
	// -------------------------------------------------------------------------------------------

	public Notam_Getter (Context aContext, NotamDaten zNotamDaten, boolean aAsWebView , boolean aShowDialogbox, Notam_SettingPage.SourceTyp aSourcetyp , OnNotamRecieved aOnNotamRecieved) {
		mMainHandler = null ;
		Inhalt_string ="";
		mShowDialogBox = aShowDialogbox ;
		Create( aContext , zNotamDaten , aAsWebView , aSourcetyp ,aOnNotamRecieved) ;	

	}
	// -------------------------------------------------------------------------------------------

	public Notam_Getter (Context aContext, String [] zFlighplanName , Notam_SettingPage.SourceTyp aSourcetyp , OnNotamRecieved aOnNotamRecieved) {
		mMainHandler = null ;
		Inhalt_string ="";
		NotamDaten  data = new NotamDaten () ;
		// Wrapped in a new ArrayList because the French path clears and refills Airports, which
		// the fixed-size list from Arrays.asList would reject.
		data.Airports = new ArrayList <String> ( Arrays.asList(zFlighplanName) ) ;
		Create( aContext , data , false , aSourcetyp , aOnNotamRecieved) ;	

	}
	// -------------------------------------------------------------------------------------------

	public void Create(Context aContext, NotamDaten zNotamDaten, boolean aAsWebView , Notam_SettingPage.SourceTyp aSourcetyp, OnNotamRecieved aOnNotamRecieved) {
		mContext = aContext;
		mOnNotamRecieved = aOnNotamRecieved ;
		mAsWebView = aAsWebView ;
		Calendar now = Calendar.getInstance();
		// Writes into the caller's NotamDaten, so the caller's object carries the time of this
		// request.
		zNotamDaten.Datum = Tools.getDateAsString(aContext, now.getTimeInMillis(), "yyyy/MM/dd");
		zNotamDaten.Zeit = Tools.getDateAsString(aContext, now.getTimeInMillis(), "HH:mm");
		Notam_holen( zNotamDaten , aSourcetyp) ;
	}

	// -------------------------------------------------------------------------------------------

	private String getParamString(NotamDaten zNotamDaten) {
		// Notamdaten in Post-String verwandeln
		String ret = "reportType=Raw" ;
		// Only the first airport is sent; the French loop cuts Airports down to the one current
		// airport before each call. For "EDDF" the body is
		// reportType=Raw&retrieveLocId=EDDF&actionType=notamRetrievalByICAOs&submit=View+NOTAMs.
		ret += "&retrieveLocId=" + zNotamDaten.Airports.get(0) ;
		ret += "&actionType=notamRetrievalByICAOs";
		ret += "&submit=View+NOTAMs" ;
		return ret ;
	}
	// -------------------------------------------------------------------------------------------

	private boolean isNetworkAvailable()  {
		boolean  ret = false ;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			// A missing active network makes this throw, which is caught and reported as no
			// network.
			ret =  activeNetworkInfo.isConnectedOrConnecting();
		} catch (Exception e) {
		}
		return  ret ;
	}	

	// -------------------------------------------------------------------------------------------

	private String readStream(InputStream is)  {
		String ret = "" ;
		try {
			char[] buf = new char[1024];
			StringBuilder sb = new StringBuilder();
			Reader r = new InputStreamReader(is, "ISO-8859-1");
			int n;
			// read returns -1 at end of stream; any exception leaves ret empty and drops text
			// already read.
			while ((n = r.read(buf, 0, buf.length)) >= 0) {
				sb.append(buf, 0, n);
			}
			ret = sb.toString() ;
		} catch (Exception e) {
		}
		return ret ;
	}

	// -------------------------------------------------------------------------------------------

	public String http_request(NotamDaten zNotamDaten , boolean aPost , String aURL)  {
		Inhalt_string = "";
		try {
			mURL = new URL(aURL);			
			mConnection = (HttpURLConnection) mURL.openConnection();
			mConnection.setDoOutput(true);
			mConnection.setDoInput(true);
			// The method is POST for all sources; the FAA paths send no body and carry their
			// parameters in the URL.
			mConnection.setRequestMethod("POST");
			mConnection.setRequestProperty("Content-Type","application/x-www-form-urlencoded");

			if (aPost) {
				String postreadystring = getParamString(zNotamDaten);
				long  postLength = postreadystring.getBytes().length ;
				mConnection.setRequestProperty("Content-Length", Long.toString(postLength));

				OutputStream os = mConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "ISO-8859-1"));
				writer.write(postreadystring);
				writer.flush();
				writer.close();
				os.close();
			}
			else {
				mConnection.connect();
			}
			// On any status other than 200, and on an exception, the page stays empty.
			if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				// The page is also kept in Inhalt_string, which the FAA branches of the loop parse
				// instead of the returned value.
				Inhalt_string= readStream (mConnection.getInputStream())  ;
			}

		} catch (Exception e) {
			Inhalt_string = "" ;
		}
		return Inhalt_string ;
	}

	// -------------------------------------------------------------------------------------------

	public void Notam_holen(NotamDaten zNotamDaten , final Notam_SettingPage.SourceTyp aSourcetyp ) {

		if (mShowDialogBox) {
			mProgressDialog = new ProgressDialog(mContext);
			mProgressDialog.setTitle("Download notams...");

			// Returning false lets the back key keep its normal handling while the abort flag is
			// set.
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK)
						mAbortQuery = true;
					return false;
				}

			});

			mProgressDialog.show();
		}		

		// Without a network the dialog is closed, no thread starts and the callback is never
		// called.
		if (!isNetworkAvailable()) {
			mProgressHandler.sendMessage(Tools.GetMsg( -1));

		}
		else
		{
			Notam_holen_Thread_Source1(zNotamDaten , aSourcetyp);
		}
	}

	// -------------------------------------------------------------------------------------------

	private void Notam_holen_Thread_Source1( final NotamDaten  notamdaten , final Notam_SettingPage.SourceTyp aSourcetyp ) {
		Thread t = new Thread(new java.lang.Runnable() {
			public void run() {
				Notam_holen_Schleife(notamdaten , aSourcetyp );
				// Closes the dialog through the static handler even when progress went to a caller
				// handler.
				mProgressHandler.sendMessage(Tools.GetMsg( -1));

			}
		});
		t.start();

	}
	// -------------------------------------------------------------------------------------------

	private void Notam_holen_Schleife(NotamDaten zNotamDaten , Notam_SettingPage.SourceTyp aSourcetyp ) {
		mSource2_Liste.clear();
		// Copied because the French branch overwrites zNotamDaten.Airports on each pass; the FAA
		// branches leave it alone, so index i there still matches the copy.
		ArrayList <String> mEnRoute = new ArrayList <String> (zNotamDaten.Airports) ;
		mAbortQuery = false ;
		String webresult = "";

		for (int i = 0; i < mEnRoute.size(); i++) {
			if (mMainHandler == null) 
				mProgressHandler.sendMessage(Tools.GetMsg( 1 , mEnRoute.get(i)));
			else
				mMainHandler.sendMessage(Tools.GetMsg( 1 , mEnRoute.get(i)));

			NotamDaten zNotamDatenTEMP = new NotamDaten();

			// A source type other than these three leaves webresult empty, so every airport is
			// skipped and an empty list is delivered.
			if (aSourcetyp == Notam_SettingPage.SourceTyp.French) {
				zNotamDaten.Airports.clear() ;
				zNotamDaten.Airports.add(mEnRoute.get(i));
				webresult = http_request(zNotamDaten  , true , mNotamsURL);

			}
			if (aSourcetyp == Notam_SettingPage.SourceTyp.FAA_Plain) {
				String SendeString = mNotamsURL_3_Plain;
				SendeString = SendeString.replace("(1)", zNotamDaten.Airports.get(i));
				webresult = http_request(zNotamDaten  , false , SendeString);

			}
			if (aSourcetyp == Notam_SettingPage.SourceTyp.FAA_Raw) {
				String SendeString = mNotamsURL_3_Raw;
				SendeString = SendeString.replace("(1)", zNotamDaten.Airports.get(i));
				webresult = http_request(zNotamDaten  , false , SendeString);


			}
			// An airport with an empty or null result is left out; the run goes on with the next one.
			if (Tools.isLengthOrNulll(webresult)) {
				// The abort flag is checked here too, because continue would skip the check at the
				// end of the loop.
				if (mAbortQuery)
					break ;
				continue ;
			}

			if (aSourcetyp == Notam_SettingPage.SourceTyp.French) {
				NotamResults notamresults = new NotamResults();
				notamresults.mAirport = mEnRoute.get(i) ;
				Notam_bearbeiten(webresult, notamresults);
				mSource2_Liste.add(notamresults) ;
			}
			if (aSourcetyp == Notam_SettingPage.SourceTyp.FAA_Plain) {
				Notam_bearbeiten_3_Plain(Inhalt_string  , zNotamDaten.Airports.get(i));
				
			}
			if (aSourcetyp == Notam_SettingPage.SourceTyp.FAA_Raw) {
				Notam_bearbeiten_3_Raw(Inhalt_string  , zNotamDaten.Airports.get(i));
				
			}
			
			if (mAbortQuery)
				break ;

		}

		if (mMainHandler == null) 
			mProgressHandler.sendMessage(Tools.GetMsg( 1 , "Opening page..."));
		else
			mMainHandler.sendMessage(Tools.GetMsg( 1 , "Opening page..."));
		
		// The callback runs on the worker thread, not on the thread that built this object.
		NotamRecieved(mSource2_Liste , mAsWebView) ;
		mFinished = true ;
	}

	// ----------------------------------------------------------------------------------------------------

	private void TabelleSplitten (String aInhalt , NotamResults aNotamresults) {

		ArrayList <String> erg = new ArrayList<String>();
		// Newlines become "_" so that "." in the pattern can span lines, and are restored per
		// match. For "<PRE>A\nB</PRE>" the match is "A_B" and then "A\nB"; underscores in the
		// source text also turn into newlines.
		aInhalt = aInhalt.replace("\n", "_") ;
		Matcher m = Pattern.compile("(?<=<PRE>)(.*?)(?=</PRE>)").matcher(aInhalt);

		while (m.find()){
			String nachfilter = m.group();
			nachfilter = nachfilter.replace("_", "\n");
			aNotamresults.mNotams.add(nachfilter) ;

		}
	}

	// ----------------------------------------------------------------------------------------------------

	private void Notam_bearbeiten(String aInhalt , NotamResults aNotamresults) {

		TabelleSplitten(aInhalt , aNotamresults) ;


	}
	// ----------------------------------------------------------------------------------------------------

	private void Fuer_ArrayList_bearbeiten(String aInhalt , NotamResults aNotamresult) {

		// The page is uppercased, so every tag searched for in the helpers is uppercased with the
		// same locale.
		StringBuilder seite = new StringBuilder(aInhalt.toUpperCase(Tools.GetLocale(mContext))) ;

		Zeile_finden (seite, aNotamresult);

	}
	// ----------------------------------------------------------------------------------------------------

	private void Loeschen(StringBuilder astringtemp, NotamResults aNotamresult) {
		while (true) {
			// Each pass removes the span from the first "<" through the first ">", until either is
			// missing, leaving only text.
			int posstart = astringtemp.indexOf("<");
			int posend = astringtemp.indexOf(">");

			if ((posstart==-1) || (posend==-1))
				break;
			astringtemp.delete(posstart, posend+1);
		}

		String befreiter = astringtemp.toString() ;
		befreiter = befreiter.replace("\n\n", "");
		befreiter = befreiter.replace("\n  ", "");
		befreiter = befreiter.trim() ;
		
		if (Tools.isLengthOrNulll(befreiter))
			return;

		// Count lines are skipped and never stored.
		if (befreiter.toUpperCase(Tools.GetLocale(mContext)).contains("NUMBER OF"))
			return;

		// Text holding "A)" is always stored as a NOTAM; otherwise text naming the airport code
		// becomes the airport name and anything else is stored as a NOTAM.
		if (befreiter.contains("A)")) {
			aNotamresult.mNotams.add(befreiter);
		}
		else {
			if (befreiter.contains(aNotamresult.mAirport)) 
				aNotamresult.mAirportname = befreiter ;
			else
				aNotamresult.mNotams.add(befreiter);

		}

	}
	// ----------------------------------------------------------------------------------------------------

	private void Zeile_finden(StringBuilder aString, NotamResults aLokaleList) {

		while (true) {
			int posstart = aString.indexOf("<tr class='".toUpperCase(Tools.GetLocale(mContext)));
			if (posstart==-1) 
				break ;
			// Drops everything before the row start so that the end tag found next belongs to this
			// row.
			aString.delete(0, posstart);
			int posend = aString.indexOf("</tr>".toUpperCase(Tools.GetLocale(mContext)));
			if (posend==-1) 
				break;
			// posend + 5 includes the whole five-character "</TR>" tag in the row passed on.
			StringBuilder astringtemp = new StringBuilder(aString.substring(0 , posend + 5));
			Loeschen (astringtemp, aLokaleList);
			// Deleting through posend removes the "<" of "</TR>", so the next search starts past
			// this row.
			aString = aString.delete(0, posend+1);
		}
	}
	// ----------------------------------------------------------------------------------------------------

	private String Tabellenheader_bearbeiten( String aValue ) {
		String ret = "" ;

		aValue = aValue.toUpperCase(Tools.GetLocale(mContext)) ;

		// Entities are removed in their uppercased form because the page was uppercased on the
		// line before.
		aValue = aValue.replace("&NBSP;", "").replace("&COPY;", "");
		int Pos_Start = aValue.indexOf("</title>".toUpperCase(Tools.GetLocale(mContext)));
		int Pos_End= aValue.indexOf("<tr class='NOTAMBulletin'>".toUpperCase(Tools.GetLocale(mContext)));
		StringBuilder sb = new StringBuilder(aValue);
		try {
			// 8 is the length of "</TITLE>" and 1 more skips the next character. If "</TITLE>"
			// ends at index 108, text from 109 up to the first bulletin row is replaced by the
			// table tag; if no bulletin row is found, delete throws and an empty string is
			// returned.
			sb.delete(Pos_Start + 8 + 1, Pos_End);
			sb.insert(Pos_Start + 8 + 1 ,"<table border='0' cellpadding='0' cellspacing='0' width='572'>");
			ret = sb.toString() ;

		} catch (Exception e) {

		}
		return ret ;
	}
	// ----------------------------------------------------------------------------------------------------

	private void Notam_bearbeiten_3_Plain(String aInhalt , String aAirport) {


		NotamResults notamresults = new NotamResults();
		notamresults.mAirport = aAirport ;

		// The class [\W\w\S+] matches any character including newlines, so each match is the text
		// from a notamRight div to the next "</div>".
		Matcher m = Pattern.compile("(?<=<div id=\"notamRight\">)([\\W\\w\\S+]*?)(?=</div>)").matcher(aInhalt);

		while (m.find()){
			// The substring from start to end equals the matched text.
			String nachfilter = aInhalt.substring(m.start(), m.end());
			nachfilter = nachfilter.replace("<span>", "") ;
			nachfilter = nachfilter.replace("</span>", "") ;
			nachfilter = nachfilter.replace("<strong>", "") ;
			nachfilter = nachfilter.replace("</strong>", "") ;
			nachfilter = nachfilter.replace("\r", "") ;
			nachfilter = nachfilter.replace("\t", "") ;
			nachfilter = nachfilter.trim() ;
			

			notamresults.mNotams.add(nachfilter);

		}

		// An airport is added even when no NOTAM matched, with an empty list.
		mSource2_Liste.add(notamresults) ;

	}
	// ----------------------------------------------------------------------------------------------------

	private void Notam_bearbeiten_3_Raw(String aInhalt , String aAirport) {


		NotamResults notamresults = new NotamResults();
		notamresults.mAirport = aAirport ;

		// Matches are case sensitive and stored without any tag or whitespace cleanup.
		Matcher m = Pattern.compile("(?<=<PRE>)([\\W\\w\\S+]*?)(?=</PRE>)").matcher(aInhalt);

		while (m.find()){
			String nachfilter = aInhalt.substring(m.start(), m.end());
			
			notamresults.mNotams.add(nachfilter);

		}

		mSource2_Liste.add(notamresults) ;

	}
	// ----------------------------------------------------------------------------------------------------



	public void NotamRecieved(ArrayList<NotamResults> aListe , boolean aAsWebView) {
		// Without a listener the results are dropped silently.
		if (mOnNotamRecieved != null)
			mOnNotamRecieved.NotamRecieved(aListe , aAsWebView);
	}
	// ----------------------------------------------------------------------------------------------------

	public interface OnNotamRecieved {
		/**
		 * Receives one entry per airport that returned a page, and the web-view flag given at
		 * construction.
		 */
		public void NotamRecieved(ArrayList<NotamResults> aListe , boolean aAsWebView);
	}
}
