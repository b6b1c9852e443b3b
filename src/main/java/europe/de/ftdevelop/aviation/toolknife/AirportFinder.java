/*
 * Lets the user type an airport search term, pick which field it belongs to (code, city, airport
 * name or country) and pass it to a separate dictionary app through an implicit intent. onCreate
 * applies the theme and wires up the spinner and search button. It also shows a notice about
 * whether the dictionary is available. The button checks the input and calls Dictionary_starten,
 * which picks the intent action from the spinner position and shows the same notice again when the
 * launch fails.
 */
package europe.de.ftdevelop.aviation.toolknife;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

public class AirportFinder extends Activity {

    private Spinner mSourceSpinner = null;
    private EditText mEingabeView = null;
    private Button mSearchButton = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);

        setContentView(R.layout.airportfinder);

        // Android 15+
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) { // 15
            // From API levels above UPSIDE_DOWN_CAKE the window is drawn edge to edge, and the
            // root layout is padded by the system bar insets so the content stays clear of the
            // status and navigation bars.
            LinearLayout lRootL = findViewById(R.id.AirportFinder_root);

            Window window = getWindow();
            WindowCompat.setDecorFitsSystemWindows(window, false);
            ViewCompat.setOnApplyWindowInsetsListener(lRootL, (v, insets) -> {
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
                return insets;
            });
        }

        mEingabeView = findViewById(R.id.AirportFinder_Suche_EditView);

        // The array order is the spinner position that is sent as the Source extra: 0 is code
        // search, and 1 to 3 are city, airport name and country.
        final String[] ary = new String[]{"IATA / ICAO", "City", "Airportname", "Country"};
        mSourceSpinner = findViewById(R.id.AirportFinder_Selection_Spinner);
        ArrayAdapter<String> sourceSpinnerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, ary);
        sourceSpinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        mSourceSpinner.setAdapter(sourceSpinnerAdapter);

        mSearchButton = findViewById(R.id.AirportFinder_SearchFinder_Button);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View buttonView) {
                try {
                    String eingabe = mEingabeView.getText().toString();
                    int nr = mSourceSpinner.getSelectedItemPosition();
                    // Position 0 accepts only 3 or 4 characters, e.g. "FRA" or "EDDF", while
                    // "FRANKFURT" gets the toast; any other position only needs non-empty text.
                    // Exceptions raised in this handler are swallowed.
                    if (nr == 0) {
                        if (eingabe != null && (eingabe.length() == 3 || eingabe.length() == 4)) {
                            Dictionary_starten(eingabe);
                        } else {
                            Tools.ExcepToast(AirportFinder.this, "The input must be three or four characters long.");
                        }
                    } else {
                        if (eingabe.length() > 0) {
                            Dictionary_starten(eingabe);
                        } else {
                            Tools.ExcepToast(AirportFinder.this, "You must enter a code.");
                        }
                    }

                } catch (Exception e) {
                }
            }
        });

        Nicht_Installiert_Dialog();
    }

    // Startet das IATA/ICAO Woerterbuch mit dem Suchtext
    private void Dictionary_starten(String aSuchText) {

        int nr = mSourceSpinner.getSelectedItemPosition();

        try {
            Intent i = null;
            // Position 0 uses the ACTION_SHOW_AIRPORT action and every other position uses
            // ACTION_SHOW_AIRPORT2. When no installed app handles the action, startActivity throws
            // ActivityNotFoundException and the catch shows the notice instead.
            if(nr == 0) {
                i = new Intent("europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT");
            }
            else
            {
                i = new Intent("europe.de.ftdevelop.aviation.airportcodes.ACTION_SHOW_AIRPORT2");
            }

            i.putExtra("Airport", aSuchText);
            i.putExtra("Source", nr);
            startActivity(i);
        }
        catch (Exception e)
        {
            Nicht_Installiert_Dialog();
        }
    }

    // Hinweis Fenster
    private void Nicht_Installiert_Dialog() {
        // Builds the information DialogBox with the availability notice; it runs on every onCreate
        // as well as after a failed launch.
        DialogBox md = new DialogBox(this, "Information", "The IATA/ICAO dictionary is not avialable anymore. I\u00b4m sorry for it.\n\nThe function will work only if you have already installed it.\n\nIf you have installed it and it is not working please let me know.");
    }
}
