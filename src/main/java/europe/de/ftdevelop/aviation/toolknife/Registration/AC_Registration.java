/*
 * Shows a searchable list of aircraft registration prefixes and their countries. onCreate wires up
 * the sort spinner, the search box and the list. Daten_lesen then loads the raw resource into
 * Daten_Inhalt, which holds every entry, and Tabellen_Inhalt, which holds the displayed rows.
 * Typing calls Text_suchen, which rebuilds Tabellen_Inhalt from Daten_Inhalt, and choosing a sort
 * order clears the search and reloads. Sorting holds "Registration" or "Countryname" and decides
 * both the row layout and the field that searches match, so it must be set before either method
 * runs.
 */
package europe.de.ftdevelop.aviation.toolknife.Registration;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AC_Registration extends Activity {


	ListView Liste = null;
	EditText EditBox = null;
	Spinner Filter_Spinner = null;
	/**
	 * Holds the rows shown in the list, as "code  country" or "country  code"; the adapter holds
	 * this same list object.
	 */
	ArrayList<String> Tabellen_Inhalt = new ArrayList<>();
	/**
	 * Holds every entry from the resource; searches filter it but never change it.
	 */
	ArrayList<Info_Class> Daten_Inhalt = new ArrayList<>();

	String Sorting = "";
	/**
	 * True only while onCreate runs, so spinner selections reported during that time do nothing.
	 */
	boolean isStart = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Theme.ShowTheme(this);
		setContentView(R.layout.airportcodes_registrations);

		// Edge-to-edge layout applies only above API 34, where the root layout is padded by the
		// system bar insets so content is not drawn under the bars.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {

			LinearLayout llRoot = findViewById(R.id.AirportCodes_Registration_root);

			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(llRoot, (v, windowInsets) -> {
				Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

				// Apply the insets paddings to the view.
				v.setPadding(systemBarInsets.left, systemBarInsets.top, systemBarInsets.right, systemBarInsets.bottom);

				// Return CONSUMED if you don't want the window insets to keep passing
				// down to descendant views.
				return windowInsets;
			});
		}

		setTitle("Aircraft registration");

		// This default matches the first spinner entry.
		Sorting = "Registration";

		Filter_Spinner = findViewById(R.id.AirportCodes_Registration_Filter_Spinner);
		String[] sortOrders = new String[]{"Registration - Countryname", "Countryname - Registration"};

		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, sortOrders);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		Filter_Spinner.setAdapter(adapter);

		Filter_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

				if (isStart) return;

				// "Registration - Countryname" splits on "-" into "Registration ", which trims to
				// "Registration"; the other entry gives "Countryname".
				String[] S = Filter_Spinner.getSelectedItem().toString().split("-");

				Sorting = S[0].trim();

				// The search box is cleared before reloading, so the adapter set below shows the
				// freshly loaded full list in the new order.
				EditBox.setText("");
				Daten_lesen();
				Liste.setAdapter(new base_adapter(AC_Registration.this, Tabellen_Inhalt));
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// The spinner listener above uses EditBox and Liste, which are only assigned from here on,
		// so it relies on being called after these assignments.
		EditBox = findViewById(R.id.AirportCodes_Registration_Eingabe_Edittext);
		EditBox.addTextChangedListener(Editbox_textChange_Listener);

		Liste = findViewById(R.id.AirportCodes_Registration_Liste_Listview);

		Daten_lesen();
		Liste.setAdapter(new base_adapter(AC_Registration.this, Tabellen_Inhalt));

		isStart = false;
	}

	public void onStop() {
		super.onStop();
	}

	//***************************************************************************
	// Listener
	//***************************************************************************
	private TextWatcher Editbox_textChange_Listener = new TextWatcher() {

		public void afterTextChanged(Editable argement) {
		}

		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		}

		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			// Every keystroke re-filters the entries and replaces the adapter.
			Text_suchen(arg0.toString());
		}
	};

	//***************************************************************************
	// Tabelleninhalt sotieren
	//***************************************************************************
	private void Tabelleninhalt_sortieren() {

		// Uses plain String.compareTo, so ordering is case-sensitive: uppercase sorts before
		// lowercase, and "10" comes before "9".
		Collections.sort(Tabellen_Inhalt, new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				return lhs.compareTo(rhs);
			}
		});

	}

	private void Daten_lesen() {

		Daten_Inhalt.clear();
		Tabellen_Inhalt.clear();

		try (InputStreamReader inputStreamReader = new InputStreamReader(getResources().openRawResource(R.raw.kennunglaender));
			 BufferedReader bufReader = new BufferedReader(inputStreamReader)) {
			String line = "";

			while ((line = bufReader.readLine()) != null) {

				// Each line passes through Code2.decode before it is split into fields separated
				// by ";".
				line = Code2.decode(line);

				String[] L = line.split(";");

				// Field 0 is stored as the country and field 1 as the code, so a decoded line
				// "X;Y" gives code Y and country X. A line without ";" throws here; the empty
				// catch then ends reading and keeps the entries added so far.
				Info_Class N = new Info_Class(L[1], L[0]);
				Daten_Inhalt.add(N);

				if (Sorting.contains("Registration")) {
					Tabellen_Inhalt.add(N.get_IATA_Code() + "  " + N.get_Country());
				} else {
					Tabellen_Inhalt.add(N.get_Country() + "  " + N.get_IATA_Code());
				}
			}
		} catch (Exception e) {
		}

		// Sorts whatever was read, even if reading stopped early.
		Tabelleninhalt_sortieren();
	}

	//***************************************************************************
	// SUCHMETHODE
	//***************************************************************************
	private void Text_suchen(String SuchText) {

		// Matching is a case-insensitive substring test on the code or the country, depending on
		// Sorting, so an empty search matches every entry.
		Tabellen_Inhalt.clear();

		for (int b = 0; b < Daten_Inhalt.size(); b++) {

			if (Sorting.contains("Registration") && Daten_Inhalt.get(b).get_IATA_Code().toUpperCase().contains(SuchText.toUpperCase())) {
				Tabellen_Inhalt.add(Daten_Inhalt.get(b).get_IATA_Code() + "  " + Daten_Inhalt.get(b).get_Country());
			}
			if (Sorting.contains("Countryname") && Daten_Inhalt.get(b).get_Country().toUpperCase().contains(SuchText.toUpperCase())) {
				Tabellen_Inhalt.add(Daten_Inhalt.get(b).get_Country() + "  " + Daten_Inhalt.get(b).get_IATA_Code());
			}
		}

		Tabelleninhalt_sortieren();
		Liste.setAdapter(new base_adapter(AC_Registration.this, Tabellen_Inhalt));

	}

	//***************************************************************************
	// Tabellenanzeige Adapter
	//***************************************************************************
	private class base_adapter extends BaseAdapter {

		Context context;
		ArrayList<String> Tabelen_inhalt = new ArrayList<>();

		/**
		 * Keeps a reference to the passed list rather than a copy, so later changes to
		 * Tabellen_Inhalt show when the list redraws.
		 */
		public base_adapter(Context c, ArrayList<String> Daten_Inhalt) {
			context = c;
			Tabelen_inhalt = Daten_Inhalt;
		}

		public int getCount() {
			return Tabelen_inhalt.size();
		}

		public Object getItem(int position) {
			return Tabelen_inhalt.get(position);
		}

		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		/**
		 * Inflates a new row for each position without reusing convertView. The text size is set
		 * in raw pixels (22 px), so it does not scale with screen density.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout NRow = (LinearLayout) inflater.inflate(R.layout.simple_table_1_textview, null);

			TextView text1 = NRow.findViewById(R.id.simple_table_textview_1);
			text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, 22);

			text1.setText(Tabelen_inhalt.get(position));

			return NRow;
		}
	}

}
