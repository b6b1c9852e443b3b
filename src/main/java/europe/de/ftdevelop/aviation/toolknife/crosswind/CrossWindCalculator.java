/*
 * Builds Android views that show the crosswind and headwind components for one or more runways
 * against one wind direction and speed. Text input is split and parsed into runway numbers. Each
 * positive runway is evaluated for both of its ends, and each end gets its own inflated result
 * layout, stacked into a vertical LinearLayout. Runways may come as two-digit designators or as
 * three-digit headings, and the helpers convert between the two forms before computing and before
 * labelling.
 */
package europe.de.ftdevelop.aviation.toolknife.crosswind;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.toolbox.Tools;

public class CrossWindCalculator
{
	public View ResultView=null;


	public static LinearLayout Calculate( Context context, String String_RWY, String Degree, String Speed)
	{
		// Spaces become separators too, so "09 27" and "09,27" both give two entries, while
		// consecutive separators yield empty strings.
		String[] runways = String_RWY.replace(" ", ",").split(",");

		int[] runwaysInt = new int[runways.length];

		for (int i = 0; i < runways.length; i++)
		{
			// Empty entries keep the array default of 0, which the array overload then skips.
			if (runways[i].length() > 0)
				runwaysInt[i] = Tools.ParseInt(runways[i], 0);
		}

		int DegreeInt = Tools.ParseInt(Degree, 0);
		int SpeedInt = Tools.ParseInt(Speed, 0);

		return Calculate(context, runwaysInt, DegreeInt, SpeedInt);
	}


	public static LinearLayout Calculate( Context context, int RWY, int Degree, int Speed )
	{
		int[] rwyArray=new int[1];
		rwyArray[0]=RWY;
		return Calculate(context, rwyArray, Degree,Speed);
	}


	public static LinearLayout Calculate( Context context, int[] RWY, int Degree, int Speed )
	{
		LinearLayout root_LinearLayout = new LinearLayout(context);
		root_LinearLayout.setOrientation(LinearLayout.VERTICAL);

		for(int i=0;i<RWY.length;i++)
		{
			// A runway value of zero or below produces no result view.
			if (RWY[i]>0)
			{
				root_LinearLayout.addView(SingleCalculation(context, RWY[i], Degree, Speed));
			}
		}
		return root_LinearLayout;
	}



	/**
	 * Takes either a designator or a heading and returns the reciprocal designator. For example,
	 * 270 is first cut to 27 and then becomes 9, while 9 becomes 27 and 18 becomes 36.
	 */
	private static int GetOppositeRWY(int RWY)
	{
		int Back_RWY = RWY;
		// We need the RWY as a two digit number.
		if( Back_RWY>36 ) Back_RWY =Back_RWY / 10;

		if( Back_RWY >18 ) Back_RWY =  Back_RWY  - 18;
		else Back_RWY = Back_RWY  + 18;

		return Back_RWY;
	}


	//method to make calculation for a single RWY
	private static LinearLayout SingleCalculation( Context context, int RWY, int Degree, int Speed )
	{
		LinearLayout return_LinearLayout = new LinearLayout(context);
		return_LinearLayout.setOrientation(LinearLayout.VERTICAL);

		// Calculate the front RWY
		return_LinearLayout.addView( CrossWindCalc(context, RWY, Degree, Speed) );

		// Calculate value for back RWY
		int Back_RWY = GetOppositeRWY(RWY);

		// Calculate the back RWY
		return_LinearLayout.addView( CrossWindCalc(context, Back_RWY, Degree, Speed) );

		return return_LinearLayout;
	}



			private static LinearLayout CrossWindCalc( Context context, int RWY, int Degree, int Speed )
			{
				// if the RWY is 2nd digit we need the full number
				int rwy = RWY;
				// Values up to 36 are treated as designators and turned into headings, so 9
				// becomes 90 and 27 becomes 270.
				if( RWY <=36 ) rwy = RWY *10;
				Log.e(" 2", "rwy: " + rwy + "   degree: " + Degree + "  Speed: " + Speed);

				// Калькулирование
				int windAngle = 0;// Угол между ветром и полосой
				// Wind to the right of the heading gives Degree minus heading; otherwise the angle
				// wraps through 360. For example, heading 270 with wind 240 gives 240 + 90 = 330,
				// and wind equal to the heading gives 360, a full headwind.
				if( Degree > rwy && Degree <= 360)
				{
					windAngle = Degree - rwy;
				}
				else
				{
					windAngle = Degree + (360 - rwy);
				}

				// Расчет радиан
				double radian_winkel = Math.PI * (windAngle/180f);// Угол

				// рассчет синуса и косинуса
				double cross = Math.abs(Math.sin(radian_winkel));
				double Headwind = Math.abs(Math.cos(radian_winkel));

				// коррекция отрицательным значениям
				if(windAngle > 90 && windAngle < 270)
				{
					cross *= -1;
					Headwind *= -1;
				}

				// Расчет составляющих ветра
				cross = cross * Speed;// Боковой ветер
				Headwind = Headwind * Speed;

				Log.e("var", " " + windAngle);
				Log.e("Head", " " + Headwind);
				Log.e("cross", " " + cross);

				return Layout_erstellen(context, rwy, cross,Headwind);
			}


				//get the ICAO string of the RWY
				private static String getRWYString(int RWY)
				{
					// The heading is divided by ten, and designators below 10 get a leading zero,
					// so 90 prints "09".
					int temp=RWY / 10;

					if( temp <10 )return "0"+String.valueOf( RWY / 10);
					else return String.valueOf( RWY / 10);
				}


				private static LinearLayout Layout_erstellen(Context c, int rwy, double cross, double Headwind)
				{
					LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					LinearLayout return_Layout = (LinearLayout) inflater.inflate(R.layout.crosswind_result_layout, null);
					TextView Header_RWY_TextView=(TextView)return_Layout.findViewById(R.id.CrossWindResult_RWY_Header);
					Header_RWY_TextView.setText("Runway "+getRWYString(rwy));
					TextView CrossWind_TextView=(TextView)return_Layout.findViewById(R.id.CrossWindResult_RWY_CrossWind);
					// The crosswind is shown without its sign, so the side it comes from is not
					// displayed.
					CrossWind_TextView.setText(Tools.Zahl_kuerzen(Math.abs(cross), 1));
					TextView HeadWind_TextView=(TextView)return_Layout.findViewById(R.id.CrossWindResult_RWY_HeadWind);
					HeadWind_TextView.setText(Tools.Zahl_kuerzen(Headwind, 1));

					// A negative headwind is a tailwind: its text turns red and gets a warning
					// suffix.
					if( Headwind <0 )
					{
						HeadWind_TextView.setTextColor( c.getResources().getColor(R.color.red) );
						HeadWind_TextView.setText(HeadWind_TextView.getText().toString() + " Tailwind!!");
					}

					return return_Layout;
				}



}
