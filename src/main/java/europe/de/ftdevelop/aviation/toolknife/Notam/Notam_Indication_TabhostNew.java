/*
 * Shows NOTAMs handed over in the intent's "NotamIndication" bundle. onCreate reads the airport
 * list and the starting view mode, builds one spinner label per airport and wires the spinner, the
 * view toggle and the save button. All three change shared state (mAirport, mAsWebView) and then
 * call Anzeigen, which redraws from that state alone. Speichern writes every NOTAM of every
 * airport, not just the shown one, to NotamDB.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;

import java.util.ArrayList;

/**
 * Shows the NOTAMs that Notam_SettingPage fetched or recalled: a chooser between the airports
 * and the chosen airport's NOTAMs, as a highlighted list or, with "WebView" set, as plain text in
 * a WebView. Fetched NOTAMs can be stored for recall; with ACTION_STORED_NOTAMS they come from
 * the database already.
 */
public class Notam_Indication_TabhostNew extends Activity {
    /**
     * One entry per airport, in the same order as the spinner labels, so a spinner position is
     * also an index here.
     */
    private ArrayList<NotamResultListe> mNotams;
    /**
     * Index of the shown airport in mNotams. It starts at 0 and is changed only by the spinner.
     */
    private int mAirport = 0;
    /**
     * Starts from the intent's "WebView" flag; the change-view button flips it.
     */
    private boolean mAsWebView = false;
    private ListView mTabelle;
    private WebView mWebView;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.notam_indication_layout);
        // The intent must carry this bundle with a serialized ArrayList under "NotamResults";
        // onCreate has no fallback if either is missing.
        Bundle b = getIntent().getBundleExtra("NotamIndication");
        mNotams = (ArrayList<NotamResultListe>) b.getSerializable("NotamResults");
        mAsWebView = b.getBoolean("WebView");
        // Calling equals on the constant means an intent without an action counts as not stored
        // instead of throwing.
        boolean stored = Notam_IndicationFrame.ACTION_STORED_NOTAMS.equals(getIntent().getAction());
        setTitle(stored ? "Stored NOTAMs" : "NOTAMs");
        findViewById(R.id.Notam_Indication_Normal_Layout).setVisibility(stored ? View.GONE : View.VISIBLE);

        mTabelle = (ListView) findViewById(R.id.Notam_Indication_Tabelle_Listview);
        // One WebView is created here and reused, so each switch to WebView mode reloads its
        // content rather than adding another view.
        mWebView = new WebView(this);
        ((LinearLayout) findViewById(R.id.Notam_Indication_WebView_Layout)).addView(mWebView);

        String[] airports = new String[mNotams.size()];
        for (int i = 0; i < airports.length; i++) {
            NotamResultListe liste = mNotams.get(i);
            // Trimming drops the space left by an empty airport name: code "EDDF", name "" and 3
            // NOTAMs give "EDDF (3)" rather than "EDDF  (3)".
            airports[i] = (liste.mAirport + " " + liste.mAirportname).trim() + " (" + liste.mNotams.size() + ")";
        }
        Spinner spinner = (Spinner) findViewById(R.id.Notam_Indication_Code_Spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, airports);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The labels were built in the order of mNotams, so position is a valid index into
                // it.
                mAirport = position;
                Anzeigen();
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });

        findViewById(R.id.Notam_Indication_ChangeView_Button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                mAsWebView = !mAsWebView;
                Anzeigen();
            }
        });
        findViewById(R.id.Notam_Indication_Save_Button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Speichern();
            }
        });
        // Draws airport 0 in the mode taken from the intent, before any spinner event.
        Anzeigen();
    }

    /** Shows the chosen airport's NOTAMs in the list or in the WebView. */
    private void Anzeigen() {
        // Both visibilities are set before the guard below, so an empty airport list still shows
        // the pane that matches the mode.
        findViewById(R.id.Notam_Indication_Tabellen_Layout).setVisibility(mAsWebView ? View.GONE : View.VISIBLE);
        findViewById(R.id.Notam_Indication_WebView_Layout).setVisibility(mAsWebView ? View.VISIBLE : View.GONE);
        // With no airports, mNotams is empty and mAirport 0 fails this test; nothing is drawn.
        if (mAirport >= mNotams.size()) return;
        NotamResultListe liste = mNotams.get(mAirport);
        if (!mAsWebView) {
            // A fresh adapter per call replaces the list, so the rows always match the chosen
            // airport.
            mTabelle.setAdapter(new Notam_IndicationFrame(this, liste));
            return;
        }
        StringBuilder html = new StringBuilder("<html><body>");
        // htmlEncode makes '<' and '&' in a NOTAM show as text instead of markup, and pre keeps
        // its line breaks and column spacing.
        for (NotamResult notam : liste.mNotams) html.append("<pre>").append(TextUtils.htmlEncode(notam.GetText())).append("</pre><hr>");
        mWebView.loadDataWithBaseURL(null, html.append("</body></html>").toString(), "text/html", "UTF-8", null);
    }

    /** Stores all fetched NOTAMs for recall; NOTAMs already stored are not stored again. */
    private void Speichern() {
        NotamDB db = new NotamDB(this);
        int gespeichert = 0;
        for (NotamResultListe liste : mNotams) {
            for (NotamResult notam : liste.mNotams) {
                // Only inserts returning a positive id are counted, so the toast reports new rows,
                // not all NOTAMs passed in.
                if (db.insert(liste.mAirport, liste.mAirportname, notam.GetText(), true) > 0) gespeichert++;
            }
        }
        db.close();
        Toast.makeText(this, gespeichert + " NOTAMs stored", Toast.LENGTH_SHORT).show();
    }
}
