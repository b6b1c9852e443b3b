/*
 * Solves the wind triangle in one of two directions, fixed in onCreate from the launching intent's
 * action. In Heading mode, course, wind and TAS give heading, ground speed and WCA. In Course
 * mode, the same field holds a flown heading and the result is the course, ground speed and WCA.
 * One watcher on all four fields reruns the active calculation on each change, and the result
 * stays blank until every field has text. Angles go to radians for the trigonometry and come back
 * as rounded whole degrees.
 */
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

public class NavCalculator_Heading extends Activity {

	public static String ACTION_CALC_COURSE = "europe.de.ftdevelop.aviation.toolknife.MetCalculator.ACTION_CALC_COURSE";
	public static String ACTION_CALC_HEADING = "europe.de.ftdevelop.aviation.toolknife.MetCalculator.ACTION_CALC_HEADING";

	private EditText mWindDirection_Edit = null;
	private EditText mWindSpeed_Edit = null;
	private EditText mCourse_Edit = null;
	private EditText mTAS_Edit = null;

	private TextView mResultView = null;

	private Button mClearButton = null;

	/**
	 * mCalcTyp is read on each change, so the mode chosen in onCreate decides which calculation
	 * runs.
	 */
	private TextWatcher mTextwatcher = new TextWatcher() {
		
		@Override
		public void afterTextChanged(Editable s) {
			if (mCalcTyp == CalcTyp.Heading)
				Calculate_Heading();
			else
				Calculate_Course();
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}
	};

	private enum CalcTyp {
		Heading, Course,
	}

	private CalcTyp mCalcTyp = CalcTyp.Heading;

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Theme anzeigen
		Theme.ShowTheme(this);

		// Layout laden
		setContentView(R.layout.metcalc_heading);

		// Check if we insets the Window
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
			// On API levels above 34 the window is drawn edge to edge and the root is padded by
			// the system bar insets.
			LinearLayout root_layout = (LinearLayout) this.findViewById(R.id.metcalc_heading_root);
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
			ViewCompat.setOnApplyWindowInsetsListener(root_layout,
					(v, insets) -> {
				Insets systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
						v.setPadding(systemBarsInsets.left, systemBarsInsets.top, systemBarsInsets.right, systemBarsInsets.bottom);
					return insets;
					});
		}

		// Edit Text für die Eingabe der Werte
		mWindDirection_Edit = (EditText) this
				.findViewById(R.id.MetCalc_WindCalc_WindDirection_EditText);
		mWindDirection_Edit.addTextChangedListener(mTextwatcher);
		mWindSpeed_Edit = (EditText) this
				.findViewById(R.id.MetCalc_WindCalc_WindSpeed_EditText);
		mWindSpeed_Edit.addTextChangedListener(mTextwatcher);
		mCourse_Edit = (EditText) this
				.findViewById(R.id.MetCalc_WindCalc_Course_EditText);
		mCourse_Edit.addTextChangedListener(mTextwatcher);
		mTAS_Edit = (EditText) this
				.findViewById(R.id.MetCalc_WindCalc_TAS_EditText);
		mTAS_Edit.addTextChangedListener(mTextwatcher);

		// TextView zum Anzeigen des Ergebnisses
		mResultView = (TextView) this
				.findViewById(R.id.MetCalc_WindCalc_Result_TextView);

		// Löschen
		mClearButton = (Button) this.findViewById(R.id.MetCalc_Clear_Button);
		// The first setText already empties a field, so the empty-field guard blanks the result
		// for the rest.
		mClearButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				mWindDirection_Edit.setText("");
				mWindSpeed_Edit.setText("");
				mCourse_Edit.setText("");
				mTAS_Edit.setText("");

			}
		});

		// ACTION_CALC_COURSE keeps Heading mode and ACTION_CALC_HEADING selects Course mode, and
		// each sets a hint for what the shared field must hold. A missing or other action leaves
		// Heading mode and the hint untouched.
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals(ACTION_CALC_COURSE)) {
				mCalcTyp = CalcTyp.Heading;
				mCourse_Edit.setHint("Course");
			}

			if (getIntent().getAction().equals(ACTION_CALC_HEADING)) {
				mCalcTyp = CalcTyp.Course;
				mCourse_Edit.setHint("Heading");

			}
		}

		mResultView.setText("");

	}

	private void Felder_releasen() {
		mWindDirection_Edit.clearFocus();
		mWindSpeed_Edit.clearFocus();
		mTAS_Edit.clearFocus();
		mCourse_Edit.clearFocus();
	}

	/**
	 * Example: course 90, wind 0 at 20, TAS 100. sin(wind − course) = −1 scaled by 20/100 gives
	 * −0.2, and asin gives −11.54°. The heading 78.46° rounds to 78, and ground speed 100·√0.96 −
	 * 20·cos(−90°) ≈ 98.
	 */
	private void Calculate_Heading() {

		if (mWindDirection_Edit.getText().length() == 0
				|| mWindSpeed_Edit.getText().length() == 0
				|| mCourse_Edit.getText().length() == 0
				|| mTAS_Edit.getText().length() == 0) {
			mResultView.setText("");
			return;
		}

		float TAS = Tools.ParseFloat(mTAS_Edit.getText().toString(), 0);
		float Course = Tools.ParseFloat(mCourse_Edit.getText().toString(), 0);
		float WindSpeed = Tools.ParseFloat(mWindSpeed_Edit.getText()
				.toString(), 0);
		float WindDirection = Tools.ParseFloat(mWindDirection_Edit
				.getText().toString(), 0);

		double wca = 0.0;
		double headingtrue = 0.0;
		double groundspeed = 0.0;

		double courseRad = Course * (Math.PI / 180);
		double wind = WindDirection * (Math.PI / 180);


		double sinus = Math.sin(wind - courseRad);
		sinus = sinus * (WindSpeed / TAS);
		// If wind speed times the sine exceeds TAS, or TAS is 0, the argument leaves [−1, 1]. asin
		// then returns NaN, and heading, ground speed and WCA all become NaN.
		double winkel = Math.asin(sinus);


		headingtrue = courseRad + winkel;

		// The correction can push the heading below 0 or past a full turn, so one turn is added or
		// removed.
		if (headingtrue < 0)
			headingtrue = headingtrue + (2.0 * Math.PI);

		if (headingtrue > (2.0 * Math.PI))
			headingtrue = headingtrue - (2.0 * Math.PI);

		// Winkel zwischen Steuerkurs und Windrichtung (Bogenmaß)
		double headingtrue_winkel = headingtrue - wind;

		// headingtrue_winkel must be taken before this line because it is computed in radians.
		headingtrue = headingtrue * (180 / Math.PI);
		headingtrue = Math.round(headingtrue);

		// TAS times cos of the correction angle, written as √(1 − sin²), minus the wind component
		// along the course.
		groundspeed = TAS * Math.sqrt(1 - Math.pow(sinus, 2.0)) - (WindSpeed * Math.cos(wind-courseRad));
		groundspeed = Math.round(groundspeed);

		double q  = Math.sin(headingtrue_winkel);
		q = q * WindSpeed;
		double a = TAS - (WindSpeed * Math.cos(headingtrue_winkel));
		// WCA is recomputed from the heading-to-wind angle; the sign flip makes it heading minus
		// course, so the example gives −11.54°, shown as −12.
		wca = Math.atan2(q,a) * -1;

		wca = wca * (180 / Math.PI);
		wca = Math.round(wca);


		String result = "";

		result += "Heading:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(headingtrue, 0) + "\n\n";
		result += "Ground speed:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(groundspeed, 0) + "\n\n";
		result += "WCA:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(wca, 0);

		mResultView.setText(result);
		mResultView.setTextSize(19);

	}

	/**
	 * The course field is used as a flown heading. Ground speed comes from the law of cosines on
	 * the wind and air vectors, and the drift angle from atan2. Example: heading 0, wind 90 at 20,
	 * TAS 100. Ground speed is √(400 + 10000 − 0) ≈ 102, and atan2(−20, 100) gives −11.31°, shown
	 * as WCA −11.
	 */
	private void Calculate_Course() {

		if (mWindDirection_Edit.getText().length() == 0
				|| mWindSpeed_Edit.getText().length() == 0
				|| mCourse_Edit.getText().length() == 0
				|| mTAS_Edit.getText().length() == 0) {
			mResultView.setText("");
			return;
		}

		float TAS = Tools.ParseFloat(mTAS_Edit.getText().toString(), 0);
		float Course = Tools.ParseFloat(mCourse_Edit.getText().toString(), 0);
		float WindSpeed = Tools.ParseFloat(mWindSpeed_Edit.getText()
				.toString(), 0);
		float WindDirection = Tools.ParseFloat(mWindDirection_Edit
				.getText().toString(), 0);

		double wca = 0.0;
		double groundspeed = 0.0;
		double headtrue = 0.0;
		double course = Course * (Math.PI / 180);

		double Windrichtung = WindDirection * (Math.PI / 180);

		groundspeed = Math.pow(WindSpeed, 2.0) + Math.pow(TAS, 2.0)
				- (2.0F * WindSpeed * TAS * Math.cos(course - (Windrichtung)));

		groundspeed = Math.sqrt(groundspeed);
		groundspeed = Math.round(groundspeed);

		wca = Math.sin(course - (Windrichtung));
		wca = wca * WindSpeed;

		headtrue = (TAS - WindSpeed * Math.cos(course - (Windrichtung)));
		// Unlike asin, atan2 stays defined when the wind is stronger than TAS, where the
		// denominator turns negative.
		double wca_winkel = Math.atan2(wca, headtrue);

		wca = wca_winkel * (180 / Math.PI);
		wca = Math.round(wca);

		// 2π is added before the %, which keeps the sign of its left operand, so the course lies
		// between 0 and 360. In the example above it comes out as 349.
		headtrue = (course + wca_winkel + Math.PI * 2) % (Math.PI * 2);
		headtrue = headtrue * (180 / Math.PI);

		headtrue = Math.round(headtrue);

		String result = "";

		result += "Course:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(headtrue, 0) + "\n\n";
		result += "Ground speed:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(groundspeed, 0) + "\n\n";
		result += "WCA:" + "\n";
		result += "   " + Tools.Zahl_kuerzen(wca, 0);

		mResultView.setText(result);
		mResultView.setTextSize(19);

	}

}
