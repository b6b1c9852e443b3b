package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;

/**
 * Gets the NOTAMs of the airports typed on the settings page through Notam_Getter and hands
 * them on as one NotamResultListe per airport.
 */
public class NotamWebViewPage {

    public interface OnNotamRecieved {
        void NotamRecieved(ArrayList<NotamResultListe> aNotams, boolean aAsWebView);
    }

    /**
     * Splits aAirports as the settings page does (spaces or commas, 4-letter codes, at most 13)
     * and fetches them with the source type and WebView setting the settings page keeps. The
     * listener is called on aActivity's UI thread. With aHandler null, Notam_Getter shows its own
     * progress dialog; otherwise the progress messages go to aHandler.
     */
    public static void NotamsHolenNew(Context aContext, final Activity aActivity, String aAirports, Handler aHandler, final OnNotamRecieved aListener) {
        NotamDaten daten = new NotamDaten();
        Notam_SettingPage.Airports_holen(aContext, aAirports, daten);
        Notam_Getter.OnNotamRecieved weiter = new Notam_Getter.OnNotamRecieved() {
            @Override
            public void NotamRecieved(ArrayList<NotamResults> aListe, final boolean aAsWebView) {
                final ArrayList<NotamResultListe> notams = new ArrayList<NotamResultListe>();
                for (NotamResults ergebnis : aListe) {
                    NotamResultListe liste = new NotamResultListe();
                    liste.mAirport = ergebnis.mAirport;
                    liste.mAirportname = ergebnis.mAirportname;
                    for (String notam : ergebnis.mNotams) liste.AddNotam(new NotamResult(notam, false));
                    notams.add(liste);
                }
                aActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        aListener.NotamRecieved(notams, aAsWebView);
                    }
                });
            }
        };
        boolean webView = Notam_SettingPage.getWebView(aContext);
        Notam_SettingPage.SourceTyp source = Notam_SettingPage.getSourceTyp(aContext);
        if (aHandler == null) new Notam_Getter(aContext, daten, webView, true, source, weiter);
        else new Notam_Getter(aContext, daten, aHandler, webView, source, weiter);
    }
}
