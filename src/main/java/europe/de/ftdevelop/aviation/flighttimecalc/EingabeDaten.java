/*
 * Holds one time entry's state: start, new and result times as numbers and strings, an add flag,
 * and the addition mode given to the constructor.
 */
package europe.de.ftdevelop.aviation.flighttimecalc;

import europe.de.ftdevelop.toolbox.Tools;

public class EingabeDaten 
{
	long Zeit_long = 0;
	long Start_Zeit = 0;
	long Neue_Zeit = 0;
	long Result = 0; 
	String Zeit_string = "";
	String StartZeit_string = "";
	String NeueZeit_string = "";
	String Result_string = "";
	boolean Add = true;
	FlightTime_MainPage.AdditionTyp additionTyp = FlightTime_MainPage.AdditionTyp.Normal;
	
	public EingabeDaten(FlightTime_MainPage.AdditionTyp sAdditionTyp)
	{
		additionTyp = sAdditionTyp;
	}
	
	public EingabeDaten(FlightTime_MainPage.AdditionTyp sAdditionTyp, String sStartZeit)
	{
		additionTyp = sAdditionTyp;
		StartZeit_string = sStartZeit;
		// The new time starts out equal to the start time; both numbers come from Tools.ParseInt
		// with 0 as its second argument.
		NeueZeit_string = sStartZeit;
		
		Start_Zeit = Tools.ParseInt(sStartZeit, 0);
		Neue_Zeit = Tools.ParseInt(StartZeit_string, 0);
	}
}
