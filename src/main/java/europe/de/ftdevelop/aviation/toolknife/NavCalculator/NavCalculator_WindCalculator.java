package europe.de.ftdevelop.aviation.toolknife.NavCalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.Tools;

/** Neue Berechnungs Klasse welche den Wind ermitteln soll. */
public class NavCalculator_WindCalculator extends Activity
{
    private EditText mTAS_Edit = null;
    private EditText mGS_Edit = null;
    private EditText mCourse_Edit = null;
    private EditText mHeading_Edit = null;
    private TextView mResultView = null;
    private Button mClearButton = null;
    
  
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        Theme.ShowTheme(this);
        setContentView(R.layout.metcalc_windcalc);

     	   if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            	  LinearLayout root = (LinearLayout)findViewById(R.id.MetCalc_WindCalc_root);
            	  WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
            	  ViewCompat.setOnApplyWindowInsetsListener(root, (v, windowInsets) -> {
            	    Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            	    // Apply the insets paddings to the view. Instead of setting padding, consider
            	    // using relative offsets (e.g. View#setPaddingRelative, MarginLayoutParams#offsetLeftAndRight/offsetTopAndBottom,
            	    // or using ViewGroup#setClipToPadding depending on your use case).
            	    v.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            	    // Return CONSUMED only if you don't want the window insets to keep being
            	    // passed down to descendant views.
            	    return windowInsets;
            	  });
            }
               
        mTAS_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_TAS_EditText);
        // Every edit in any of the four fields triggers a full recalculation.
        mTAS_Edit.addTextChangedListener(mTextwatcher);
        mGS_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_GS_EditText);
        mGS_Edit.addTextChangedListener(mTextwatcher);
        mCourse_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_Course_EditText);
        mCourse_Edit.addTextChangedListener(mTextwatcher);
        mHeading_Edit = (EditText)findViewById(R.id.MetCalc_WindCalc_Heading_EditText);
        mHeading_Edit.addTextChangedListener(mTextwatcher);
        mResultView = (TextView)findViewById(R.id.MetCalc_WindCalc_Result_TextView);  
        
        mClearButton = (Button)findViewById(R.id.MetCalc_Clear_Button);
        mClearButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View v)
        {
         // Each setText fires the watcher, and the empty fields then blank the result.
         mTAS_Edit.setText("");
         mGS_Edit.setText("");
         mHeading_Edit.setText("");
         mCourse_Edit.setText("");
        }});

        mResultView.setText("");
    }

/** Textwatcher für die Überwachung der IputForms */
private TextWatcher mTextwatcher = new TextWatcher(){ public void afterTextChanged(Editable s){ Calculate(); }
    public void beforeTextChanged(CharSequence s, int start, int count, int after){}
    public void onTextChanged(CharSequence s, int start, int before, int count){}};

/** Löscht den Fokus von allen Inputforms */
private void Felder_vom_Focus_releasen() { mTAS_Edit.clearFocus(); mGS_Edit.clearFocus();
   mHeading_Edit.clearFocus(); mCourse_Edit.clearFocus(); }

/* Calculate Wind, need four values (TAS(True Air Speed), GS(Ground Speed), Course(GPS), Heading(magnetic compass)) */
private void Calculate()
{
	// prufen ob alle Vorgaben gemacht wurden
	if(mTAS_Edit.getText().length() == 0 || mGS_Edit.getText().length() == 0 || 
	   mCourse_Edit.getText().length() == 0 || mHeading_Edit.getText().length() == 0)
        { mResultView.setText(""); return; }
	
	//Auslesen der Daten aus der GUI
    float TAS = Tools.ParseFloat(mTAS_Edit.getText().toString(),0);
    // Text that fails to parse counts as 0.
    float GS = Tools.ParseFloat(mGS_Edit.getText().toString(),0);
   
   // Convert course and heading into radians.
	float Course_Rad = DegreeToRad(Tools.ParseFloat(mCourse_Edit.getText().toString(),0));
	float Heading_Rad = DegreeToRad(Tools.ParseFloat(mHeading_Edit.getText().toString(),0));
	
     // Calculate wind speed with simple trigonometric equation for non-perpendicular vectors.
	double WindSpeed = Math.sqrt((Math.pow((TAS - GS), 2) + (4.0f * TAS * GS) * (Math.pow(Math.sin((Heading_Rad-Course_Rad)/2.0f),2))));
	
	//Calculate the angle of the actual wind relative to the user plane's heading, and use simple arctan equation for non-parallel vectors.
	double whereWind_Rad = Math.atan2((TAS*Math.sin(Heading_Rad - Course_Rad)), ((TAS*Math.cos(Heading_Rad - Course_Rad)) - GS));
	
	// Calculate the wind angle relative to "User Course" value.
	whereWind_Rad += Course_Rad;
	// With course between 0 and 360°, the sum lies within -pi..3pi, so one step of 2*pi brings it
	// into 0..2*pi. Exactly 2*pi is kept and shows as 360.
	if (whereWind_Rad < 0.0)
			whereWind_Rad += (2*Math.PI);
	if (whereWind_Rad > (2*Math.PI))
			whereWind_Rad -= (2*Math.PI);
	
	// Rounded to whole degrees before display.
	double WindDirection = Math.round(RadToDegree(whereWind_Rad));
	
	mResultView.setText("Direction:\n    " + Tools.Zahl_kuerzen(WindDirection,0) + " degree\n\nSpeed:\n    " + Tools.Zahl_kuerzen(WindSpeed,1));
	mResultView.setTextSize(18);
}

/** conversion radians into degrees.*/
private double RadToDegree(double Wert) { return Wert * (180/Math.PI ); }
/** Conversion degrees into radians. */
private float DegreeToRad(float Wert) { return Wert * 0.017453292F; }
    
    
}
