package europe.de.ftdevelop.aviation.toolknife.NavCalculator;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

/** Berechnung für den NPA(Non Precision Approach)*/
public class NavCalculator_NPA extends Activity
{
    public static String ACTION_CALC_ALT = "europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_NPA.ACTION_CALC_ALT";
    public static String ACTION_CALC_GS = "europe.de.ftdevelop.aviation.toolknife.NavCalculator.NavCalculator_NPA.ACTION_CALC_GS";
    
    private enum TypCalc { Alt, GS };
    private TypCalc mTypCalc = TypCalc.Alt;
    
    private TableLayout mCheckAlt_Layout = null;
    private TableRow mGroundSpeedRow = null;
    private TableRow mRateRow = null;
    private EditText mAltitudeEdit = null;
    private EditText mDistanceEdit = null;
    private EditText mGS_Edit = null;
    private TextView mResultGSTableView = null;
    private TextView mResultText  = null;
    private Button mCalcButton = null;
    
     /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.npa_mainpage);
        
 	   // On API levels above 34 the window draws behind the system bars, so the root is padded by
 	   // the bar insets to keep content out from under them. The insets are returned unconsumed,
 	   // so child views still receive them.
 	   if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
 	       LinearLayout root = (LinearLayout)findViewById(R.id.npa_root);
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
        setTitle("Don\u00b4t use for navigation");
        mCheckAlt_Layout = (TableLayout)findViewById(R.id.NPA_CheckAlt_Layout);
        mGroundSpeedRow = (TableRow)findViewById(R.id.NPA_GroundSped_TableRow);
         mRateRow = (TableRow)findViewById(R.id.NPA_Rate_TableRow);
        mDistanceEdit = (EditText)findViewById(R.id.NPA_FAP_Distance_EditText);
        mAltitudeEdit = (EditText)findViewById(R.id.NPA_FAP_Altitude_EditText);
        mGS_Edit = (EditText)findViewById(R.id.NPA_GlideSlope_EditText);
        mResultText = (TextView)findViewById(R.id.NPA_ResultText_TextView);
        mResultText.setText("");
        mResultGSTableView  = (TextView)findViewById(R.id.NPA_ResultGSTable_TextView);
        mResultGSTableView.setText("");
     
        /** Prüfung ob von einem anderem Activity ein Action gesendet wurde. */
        if(getIntent().getAction() != null)
        {
            /** Wurde ACTION_CALC_ALT gesendet, wird die Berechnungen nach Alt ausgeführt. Dafür reicht das setzen der Vorgabe
             * da als Standard order ein else vollzogen wird. */
            if(getIntent().getAction().equals(ACTION_CALC_ALT)) { mTypCalc = TypCalc.Alt; }
            
            /** Wurde ACTION_CALC_GS gesendet, so wird die Berechnung nach Speed ausgeführt. */
            if(getIntent().getAction().equals(ACTION_CALC_GS))
            {
                // In GS mode the distance field is read as ground speed, and altitude is never
                // read, so its field is disabled.
                mTypCalc = TypCalc.GS;
                /** Input Hint umsetzen und die Eingabe von Alt gesperrt. */
                mDistanceEdit.setHint("Ground Speed");
                mAltitudeEdit.setEnabled(false);
            }
        }
           
       mCalcButton = (Button)findViewById(R.id.NPA_Calc_Button);
       mCalcButton.setOnClickListener(new View.OnClickListener(){ public void onClick(View arg0)
       {
           if(mTypCalc == TypCalc.Alt)
               Calculate_DescentByAlt();
           if(mTypCalc == TypCalc.GS)
                Calculate_DescentByGroundSpeed();
           
       // The keyboard is hidden after either calculation, including after a rejected input.
       Tools.HideKeyboard(NavCalculator_NPA.this);

       }});
    }
    
    /** Berechnung des Abstieges nach Alt. */
    private void Calculate_DescentByAlt()
    {
        try
        {
        // A parse result of -1 means invalid input, so a typed -1 is rejected too.
        float dist = Tools.ParseFloat(mDistanceEdit.getText().toString(),-1);
        if(dist == -1) { Tools.ExcepToast(NavCalculator_NPA.this, "Please check distance input") ; return; }
        float glideSlope = Tools.ParseFloat(mGS_Edit.getText().toString(),-1);
        // An empty or invalid glide slope falls back to 3 and is written back, so the field shows
        // the value actually used.
        if(glideSlope == -1) { mGS_Edit.setText("3"); glideSlope = 3; }
       
        float alt = Tools.ParseFloat(mAltitudeEdit.getText().toString(),-1);
        if(alt == -1) { Tools.ExcepToast(NavCalculator_NPA.this, "Please check altitude input") ; return; }
        
        // Only the on-screen rate rows are wanted here; the returned text is ignored.
        GSTable(glideSlope);
       
       // Old rows are cleared so that repeated presses don't stack tables.
       mCheckAlt_Layout.removeAllViews();
       
       mCheckAlt_Layout.addView(TableRow_erstellen("NM","Alt"));
       
       // The first row is at the full FAP distance and shows the FAP altitude. Integer NM rows
       // then follow down to 1; 0 NM is never listed. Example: 5.5 NM, 1800 ft and 3° give rows 5.5,
       // 5, 4, 3, 2, 1, and 4 NM reads about 1800 - 318*1.5 = 1322 ft.
       mCheckAlt_Layout.addView(TableRow_erstellen(String.valueOf(dist), Tools.Zahl_kuerzen(DistanceAlt(dist,dist,alt,glideSlope),0)));
       for(int i = (int)dist; i > 0; i--)
       {
           mCheckAlt_Layout.addView(TableRow_erstellen(String.valueOf(i), Tools.Zahl_kuerzen(DistanceAlt(i,dist,alt,glideSlope),0)));
       }
        }catch (Exception e)
        {
            // Rows added before the exception stay on screen under the dialog.
            new DialogBox(NavCalculator_NPA.this, "Attention", "A force close was catched.\n If it happens more than once please contact the developer!");
        }
    }
    
    private void Calculate_DescentByGroundSpeed()
    {
        try
        {
        float groundSpeed = Tools.ParseFloat(mDistanceEdit.getText().toString(),-1);
        if(groundSpeed == -1) { Tools.ExcepToast(NavCalculator_NPA.this, "Please check distance input") ; return; }
        float glideSlope = Tools.ParseFloat(mGS_Edit.getText().toString(),-1);
        if(glideSlope == -1) { mGS_Edit.setText("3"); glideSlope = 3; }
       
        mCheckAlt_Layout.removeAllViews();
       
        mCheckAlt_Layout.addView(TableRow_erstellen("Min","Alt"));
      
         // Descent rate in ft/min is tan(slope) * 6076.11 ft/NM * GS / 60. Example: 3° at 120 kt
         // gives about 318 * 2 = 637 ft/min. Each row shows the height lost after that many minutes.
         double descentRate = Tools.tan(glideSlope) * 6076.11 * groundSpeed / 60.0;//ft/Min
         // Rows 1 to 14 only.
         for(int i = 1; i < 15; i++)//Hier ist die Bergrenzung der Minuten
           mCheckAlt_Layout.addView(TableRow_erstellen(String.valueOf(i), Tools.Zahl_kuerzen(descentRate*i, 0)));
        }catch (Exception e)
        {
            new DialogBox(NavCalculator_NPA.this, "Attention", "A force close was catched.\n If it happens more than once please contact the developer!");
        }
    }
    
    /** Sollhöhe bei range NM, ausgehend von der Höhe am FAP mit dem eingegebenen Gleitpfad. */
    private double DistanceAlt(float range, float distance, float alt, float glideSlope)
        { return (double)alt - (Tools.tan(glideSlope) * 6076.11f * (distance - range)); }
    
   private TableRow TableRow_erstellen(String Distance, String Alt)
   {
       TableRow mTableRow = new TableRow(this);
      
       TextView mTestView = TextView_erstellen(Distance);
       // The fixed 50 px width keeps the distance column aligned across rows.
       mTestView.setWidth(50);
       mTestView.setTextSize(19);
       mTableRow.addView(mTestView);
       mTestView = TextView_erstellen(Alt);
       mTestView.setTextSize(19);
       mTableRow.addView(mTestView);
       
       return mTableRow;
   }

   
   private TextView TextView_erstellen(String text)
   {
       TextView mTextView = new TextView(this);
       mTextView.setTextSize(17);
       // The trailing tab spaces the columns apart.
       mTextView.setText(text + "\t");
       mTextView.setTextColor(this.getResources().getColor(R.color.black));
       return mTextView;
   }
   
   /**
    * Fills the ground speed and rate rows for 60 to 230 kt in 10 kt steps, 18 columns. At 3° this
    * runs from about 318 to 1220 ft/min. It returns the listed speeds as text.
    */
   private String GSTable(double glideslope)
   {
       // Both rows are cleared first so that recalculation replaces the columns rather than
       // appending them.
       mGroundSpeedRow.removeAllViews();
       mRateRow.removeAllViews();
       
   String mZwText = "";
    double mZwDouble = 0;

    mGroundSpeedRow.addView(TextView_erstellen("GS:\t"));
    mRateRow.addView(TextView_erstellen("ft/m:\t"));
    
    for(int i = 60; i <= 230; i+= 10)
    {
         mZwDouble = Tools.tan(glideslope) * 6076.11 * (double)i / 60.0;
         mZwText += String.valueOf(i) + " ";
         mGroundSpeedRow.addView(TextView_erstellen(String.valueOf(i)));
         mRateRow.addView(TextView_erstellen(Tools.Zahl_kuerzen(mZwDouble,0)));
    }
    
    return mZwText + "\n\n";
   }


    
}
