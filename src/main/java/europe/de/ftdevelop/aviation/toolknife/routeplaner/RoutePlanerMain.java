/*
 * Shows the saved city pairs of the route planner as a list that narrows as the user types a
 * departure or destination, and starts the screens for viewing, adding and backing up routes. Each
 * refresh opens a fresh DBRoute, reads the pairs matching both search fields, installs a new
 * adapter, shows the table's row count and closes the database again. The list is filled from
 * onResume and from the text watcher, so it is rebuilt on every return to the screen and on every
 * keystroke. A tap opens the route detail screen for the row's ID, and a long press asks before
 * deleting that pair and all its waypoints.
 */
package europe.de.ftdevelop.aviation.toolknife.routeplaner;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class RoutePlanerMain extends Activity implements View.OnClickListener
{
	//Intentstring für auswertung in Aufrufender Activity im Manifest denselben Namen wählen, Verwendung $Packagename.ACTION_
	public static String ACTION_ROUTEPLANER 	= "europe.de.ftdevelop.aviation.toolknife.routeplaner.ACTION_ROUTEPLANER";
	// ------------------------------
	// Objekttypen
	// ------------------------------
	private ArrayList<RouteDaten> RoutePairs = new ArrayList<>();
	//ListView mit Städtepaaren
	private ListView mPairTable					= null;
	//Anzeige der Anzahl und EditText für schnellsuche
	private TextView mCountView					= null;
	/**
	 * Search fields whose text is matched case-insensitively as a substring of departure and
	 * destination; an empty field matches every pair.
	 */
	private EditText mDepEdit 					= null;
	private EditText mDestEdit	 				= null;
	//Button für neue Route
	private Button mInsertRoute_Button			= null;

	//----------------------------------------------------------------------------------------
	// Listener für Klick auf ein Listenelement
	//----------------------------------------------------------------------------------------
	private AdapterView.OnItemClickListener Itemclick_listener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id)
		{
			//das angeklickte Listenelement
			LinearLayout Layout = (LinearLayout) view;
			//wir brauchen nur das ID
			TextView LayoutID = Layout.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_ID);
			// The row ID is read from a TextView inside the row layout, which must be a
			// LinearLayout, rather than from the adapter's id argument; text that does not parse
			// as a long yields -1 and the tap is ignored.
			long mRouteID =  Tools.ParseLong(LayoutID.getText().toString(),-1);
			if(mRouteID > -1)
			{
				//Durchführen der Details
				Intent Indication = new Intent(RoutePlanerMain.this,RoutePlaner_RouteIndication.class);
				// The ID travels as a long extra named mRouteID, so the receiving activity must
				// read the same key and type; it is the pair's _id, which is also the RouteNumber
				// its waypoints are stored under.
				Indication.putExtra("mRouteID",mRouteID);
				RoutePlanerMain.this.startActivity(Indication);
			}
		}
	};
    //----------------------------------------------------------------------------------------
    // Listener für langen Klick auf ein Listenelement
    //----------------------------------------------------------------------------------------
    private AdapterView.OnItemLongClickListener Item_longclick  = new AdapterView.OnItemLongClickListener()
    {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapter, View view, int position, long id)
        {
            //das angeklickte Listenelement
            LinearLayout Layout = (LinearLayout) view;
            //wir brauchen nur das ID
            TextView LayoutID = Layout.findViewById(R.id.RoutePlaner_InputPage_ListViewItem_ID);
            // Same ID lookup as the tap listener; unparseable text gives -1 and nothing is
            // deleted.
            long mRouteID =  Tools.ParseLong(LayoutID.getText().toString(),-1);
            if(mRouteID > -1)
			{
				//Routen löschen
				Route_loeschen(mRouteID);
			}
            // Returning true consumes the long press, so the item click does not also fire.
            return true;
        }
    };
	// ------------------------------
	// Textwatcher zur Auswertung der Eingabe
	// ------------------------------
	private TextWatcher textwatcher         = new TextWatcher()
	{
		// Both fields share this watcher, so any edit in either one re-runs the full query and
		// replaces the adapter, keeping the list in line with both fields together.
		@Override
		public void afterTextChanged(Editable arg0)
		{
			//die Listview neu berechnen
			Pairs_auslesen();
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }


		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }
	};

	// ------------------------------
	// Google Owerride Functions
	// ------------------------------
	//-----------------------------------------------------------
	// Create Activity
	//-----------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		//Standard create
		super.onCreate(savedInstanceState);
		//Theme  zeichnen
		Theme.ShowTheme(this);
		//Layout setzen
		setContentView(R.layout.routeplaner_mainpage);
		//Erst ab Android 15 wegen Randdarstellung
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
		{
			// Only on API levels above 34 is the layout drawn edge to edge; older devices keep the
			// default system window fitting.
			RelativeLayout mainLayout = findViewById(R.id.RouteMainPage_root);
			//Window eigener Bereich von System trennen
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			//Listener für Kanten
			ViewCompat.setOnApplyWindowInsetsListener(mainLayout, (v, windowInsets) ->
			{
				// The root is padded by the system bar insets so the fields and list are not drawn
				// under the status or navigation bar; returning the insets unconsumed lets child
				// views still see them.
				Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
				v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
				return windowInsets;
			});
		}
		//View besorgen
		mDepEdit = 	(EditText)findViewById(R.id.RouteMainPage_Dep_EditText);
		mDepEdit.addTextChangedListener(textwatcher);
		// Dest
		mDestEdit = 	(EditText)findViewById(R.id.RouteMainPage_Dest_EditText);
		mDestEdit.addTextChangedListener(textwatcher);
		mCountView = 	(TextView)findViewById(R.id.RouteMainPage_Count_Textview);
		//Pairs Lister auslesen
		mPairTable = (ListView) findViewById(R.id.RoutePlaner_MainPage_PairTable_ListView);
		//Listener Setzen
		mPairTable.setOnItemClickListener(Itemclick_listener);
		//Listener Setzen für langen Klick
        mPairTable.setOnItemLongClickListener(Item_longclick);
	}
	//-----------------------------------------------------------
	// Auf Button reagieren
	//-----------------------------------------------------------
	@Override
	public void onClick(View view)
	{
		if(view == mInsertRoute_Button)
		{
			// Started by action string rather than by class, so the input screen must declare this
			// action in the manifest.
			Intent InsertRouteIntent = new Intent(RoutePlaner_InputPage.ACTION_ROUTEPLANER_INPUT_ADD);
			startActivity(InsertRouteIntent);
		}
	}
	//-----------------------------------------------------------
	// Activity wird wieder aktiviert
	//-----------------------------------------------------------
	@Override
	public void onResume()
	{
		//Satndard
		super.onResume();
		// The list is not loaded in onCreate; this call gives the first fill and also picks up
		// pairs added, changed or deleted in other screens when the user comes back.
		Pairs_auslesen();
	}
	//----------------------------------------------------------------------------------------
	// Menü vorbereiten
	//----------------------------------------------------------------------------------------
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		boolean Result  = super.onCreateOptionsMenu(menu);
		// Item IDs 200 and 300 must match the cases in onOptionsItemSelected.
		menu.add(0,200,0,"Backup");
		menu.add(0,300,0,"New route");
		//ende
		return Result;
	}
	//----------------------------------------------------------------------------------------
	// Menüauswahl auswerten
	//----------------------------------------------------------------------------------------
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The superclass result is returned even when one of the two items was handled here.
		boolean Result      = super.onOptionsItemSelected(item);
		int ID              = item.getItemId();
		switch (ID)
		{
			case 200:
			{
				// The backup screen is likewise reached through an action string that it must
				// declare.
				Intent Backup = new Intent(RoutePlaner_Backup.ACTION_BACUP_DB);
				startActivity(Backup);
				break;
			}
			case 300:
			{
				Intent InsertRouteIntent = new Intent(RoutePlaner_InputPage.ACTION_ROUTEPLANER_INPUT_ADD);
				startActivity(InsertRouteIntent);
				break;
			}
		}
		//ende
		return Result;
	}

	// ------------------------------
	// eigene Funktionen
	// ------------------------------
	//----------------------------------------------------------------------------------------
	// die Städtepaare auslesn
	//----------------------------------------------------------------------------------------
	private void Pairs_auslesen()
	{
		// A new connection is opened per refresh and closed at the end, so no database handle is
		// held between refreshes.
		DBRoute Routes = new DBRoute(this);
		// If the database could not be opened, getCityPairs returns an empty list and the table
		// shows nothing.
		RoutePairs= Routes.getCityPairs(mDepEdit.getText().toString(),mDestEdit.getText().toString());
		//Adapter erzeugen
		Tabellen_Adapter Adapter = new Tabellen_Adapter(this,RoutePairs,false,true);
		mPairTable.setAdapter(Adapter);
		//Anzahl der Items Addon
		int Count = Routes.getPairAnzahl();
		// getPairAnzahl counts every row in the pair table, not only those matching the search,
		// and gives -1 when the database is unavailable; for example, three stored pairs with one
		// matching still show Items: 3.
		mCountView.setText("Items: "+String.valueOf(Count));
		// Closed only after both queries, since getPairAnzahl uses the same open connection.
		Routes.close();
	}
    //----------------------------------------------------------------------------------------
    // Funktion löscht die Route
    //----------------------------------------------------------------------------------------
    private void Route_loeschen(final long aRouteID)
    {
        //ungültige ID ignorieren
        if(aRouteID < 0){return;}
        //Frage soll die Route gelöscht werden
        new DialogBox(this,DialogBox.ButtonTyp.YesNO,"Delete","Do you want to delete this route",new DialogBox.OnOkButtonListener()
        {
            @Override
            public void OnOkButton_Listener()
            {
                // The delete uses its own connection, closed before the list reloads through a
                // fresh one.
                DBRoute Datenbank = new DBRoute(RoutePlanerMain.this);
                // DeleteRoute removes the pair row with this _id and every route row whose
                // RouteNumber equals it, so the pair and its waypoints go together.
                Datenbank.DeleteRoute(aRouteID);
                Datenbank.close();
                //nachladen
                Pairs_auslesen();
            }
        });
    }
	//end class
}
