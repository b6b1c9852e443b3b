/*
 * Fetches the list of charts for an airport code. It loads a web page in an off-screen WebView,
 * pulls the rendered HTML back through a JavaScript bridge and scans it with a regex. getCharts
 * stores the code and receiver, checks connectivity, shows a progress dialog and starts the load;
 * when the page finishes, injected script calls showHTML, which runs Scannen2. Scannen2 turns the
 * matches into ChartDaten, asks the handler to dismiss the dialog and destroy the WebView, then
 * passes the list to the receiver. mCode and mWebView are shared across these steps, so one lookup
 * should finish before the next starts.
 */
package europe.de.ftdevelop.aviation.toolknife.Charts;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChartsGetter
{
	private String mWebAdresse="http://airportnavfinder.com/charts/";
	private String mDefaultPfad="http://airportnavfinder.com/files/tpp/";

	private Context mContext=null;
	private String mCode="";
	private ArrayList<ChartDaten>mChartListe=null;
	private WebView mWebView=null;
	
	
	public ChartsGetter(Context context)
	{
		mContext=context;
		mChartListe = new ArrayList<ChartDaten>();
	}

	
	
	private WebViewClient webviewclient=new WebViewClient ()
	{
	   public void onPageFinished(WebView view, String url) 
	   {
		   Log.e("finished","finished");
	       // Wraps the document's HTML in a head tag and sends it to the "HTMLOUT" object; that
	       // name must match the one registered in Inhalt_holen_Browser.
	       view.loadUrl("javascript:window.HTMLOUT.showHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
	   }
	};

	class MyJavaScriptInterface
	{
		/**
		 * The annotation is what lets page script call this method. WebView invokes it on its
		 * bridge thread, not the UI thread.
		 */
		@JavascriptInterface
		public void showHTML(String html)
		{
			Scannen2(html);
		}
	}
	
	private void Inhalt_holen_Browser(String web)
	{
		Log.e("web",web);
		WebView webview = new WebView(mContext);
		mWebView=webview;

		webview.getSettings().setJavaScriptEnabled(true);
		webview.addJavascriptInterface(new MyJavaScriptInterface(), "HTMLOUT");
		webview.setWebViewClient(webviewclient);

		Log.e("Lopper", web);
		webview.loadUrl(web);      
	}
	
	
	
	private void Scannen2(String html)
	{
		// Three alternatives, found in document order: the file name after the code's href path,
		// the link text after a ".PDF" link, and an h2 heading. Example: "<h2>Approach" sets typ
		// to "Approach", an href match "X.PDF" creates an entry, and the following link text
		// becomes that entry's name with "/" and "." removed.
		String Pattern2=
				"((?<=href=\"/../files/tpp/"+
						mCode.toUpperCase()+"/)(.*?)(?=\"))|"+
				"((?<=\\.PDF\" target=\"_blank\">)(.*?)(?=<))|"+
				"((<h2>)(.*?)(?=</h2>))";
		Pattern p = Pattern.compile(Pattern2);
		Matcher m= p.matcher(html);
		
		ChartDaten daten=null;
		String typ="";
		mChartListe=new ArrayList<ChartDaten>();
		
		while (m.find())
		{
			int startSplit=m.start();
			int endSplit=m.end();
			String Text=html.substring(startSplit, endSplit);
			
			if(Text!=null)
			{
				if(Text.contains(("<h2>")))
				{
					typ=Text.replace("<h2>","");
					continue;
				}
				
				// A match containing ".PDF" always starts a new entry, so link text that itself
				// contains ".PDF" is not used as a name.
				if(Text.toUpperCase().contains(".PDF"))
				{
					daten=new ChartDaten();
					daten.mTyp=typ;
					daten.mPfad=mDefaultPfad+mCode+"/"+Text;
					daten.mFileName=Text;
					mChartListe.add(daten);
					continue;
				}
				
				// Matches that come before the first PDF entry are ignored.
				if(daten!=null)
					daten.mName=Text.replace("/","").replace(".","");
			}
		}

		// Scannen2 runs on the bridge thread, so dismissal goes through mProgressHandler. That
		// handler is bound to the Looper of the thread that constructed ChartsGetter, so the
		// object must be created on a Looper thread such as the UI thread.
		mProgressHandler.sendMessage(Tools.GetMsg(-1));
		// The receiver is called on the bridge thread, possibly before the handler has dismissed
		// the dialog.
		ChartsRecieved(mChartListe);
	}
	
	private ProgressDialog mProgressDialog=null;
	private Handler mProgressHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Only a message with arg1 -1 dismisses the dialog and destroys the WebView.
			if(msg.arg1==-1)
			{
				if(mProgressDialog!=null)mProgressDialog.dismiss();
				if(mWebView!=null)mWebView.destroy();
			}
		}
	};
	
	private void GetCharts_Online()
	{
		// When offline, only an information dialog appears and the receiver is never called.
		if(DFUE_Tool.DFUE_verfuegbar(mContext)==false)
		{
			new DialogBox(mContext,"Information","You need to be online for this action!");
			return;
		}

		mProgressDialog=new ProgressDialog(mContext);
		mProgressDialog.setTitle("Getting charts...");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.show();

		// The page address is the base address followed by the raw code.
		Inhalt_holen_Browser(mWebAdresse+mCode);
	}
	
	public OnChartReciever onChartReciever=null;
	
	public void getCharts(String code,OnChartReciever reciever)
	{
		mCode=code;
		onChartReciever=reciever;
		// mCode and onChartReciever are replaced before this check, but when it returns nothing is
		// fetched and the receiver is not called.
		if(Tools.isLengthOrNulll(code))return;
		GetCharts_Online();
	}
	
	
	private void ChartsRecieved(ArrayList<ChartDaten>chartlist)
	{
		if(onChartReciever!=null)
			onChartReciever.ChartsRecieved(chartlist);
	}
	
	
	public interface OnChartReciever
	{
		void ChartsRecieved(ArrayList<ChartDaten>chartlist);
	}
}
