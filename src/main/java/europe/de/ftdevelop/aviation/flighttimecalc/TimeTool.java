package europe.de.ftdevelop.aviation.flighttimecalc;

import europe.de.ftdevelop.toolbox.Tools;

/**
 * Flight times as "H:MM" text and as minutes (long), and times of day (HHMM or HH:MM) that wrap
 * at 24 h.
 */
public class TimeTool
{
	public enum TimeTyp {Normal}

	/** What TimeToLong returns for a time it cannot read. */
	static final long NICHT_LESBAR = -9999999;

	/** A time of day as four digits HHMM, 0000 to 2359, e.g. "0800". */
	public static boolean InputIsTimeOfDate(String aEingabe)
	{
		return aEingabe.trim().matches("([01][0-9]|2[0-3])[0-5][0-9]");
	}

	/**
	 * Completes an entry to H:MM, keeping a leading '-': a bare number is hours ("2" becomes
	 * "2:00"), missing hours are 0 (":45" becomes "0:45") and the minutes get two digits ("1:5"
	 * becomes "1:05"). "H:MM" stays as it is.
	 */
	public static String Eingabe_ergaenzen(TimeTyp aTyp, String aEingabe)
	{
		String Vorzeichen = aEingabe.startsWith("-") ? "-" : "";
		String Zeit = aEingabe.substring(Vorzeichen.length());
		if (Zeit.contains(":") == false) {Zeit = Zeit + ":";}

		String Stunden = Zeit.substring(0, Zeit.indexOf(':'));
		String Minuten = Zeit.substring(Zeit.indexOf(':') + 1);
		if (Stunden.length() == 0) {Stunden = "0";}
		if (Minuten.length() < 2) {Minuten = "00".substring(Minuten.length()) + Minuten;}

		return Vorzeichen + Stunden + ":" + Minuten;
	}

	/** "H:MM" in minutes ("1:30" is 90), or -9999999 if it is no such time (e.g. "1:75"). */
	public static long TimeToLong(String aZeit)
	{
		if (aZeit.matches("[0-9]{1,9}:[0-5][0-9]") == false) {return NICHT_LESBAR;}

		return Tools.ParseLong(aZeit.substring(0, aZeit.indexOf(':')), 0) * 60 + Tools.ParseLong(aZeit.substring(aZeit.indexOf(':') + 1), 0);
	}

	/** Minutes as "H:MM", past 24 h and negative too: 105 is "1:45", 1500 is "25:00", -30 is "-0:30". */
	public static String TimeToString(TimeTyp aTyp, long aMinuten)
	{
		long Betrag = Math.abs(aMinuten);
		String Minuten = String.valueOf(Betrag % 60);
		if (Minuten.length() < 2) {Minuten = "0" + Minuten;}

		return (aMinuten < 0 ? "-" : "") + (Betrag / 60) + ":" + Minuten;
	}

	/**
	 * The time of day aUhrzeit (HHMM or HH:MM) plus or minus aMinuten, as HH:MM wrapped at 24 h:
	 * "2330" plus 90 is "01:00". An unreadable time of day gives "".
	 */
	public static String Zeiten_addieren(boolean aAdd, String aUhrzeit, long aMinuten)
	{
		String Ziffern = aUhrzeit.trim().replace(":", "");
		if (Ziffern.matches("[0-9]{4}") == false) {return "";}

		int HHMM = Tools.ParseInt(Ziffern, 0);
		long Tagesminuten = (HHMM / 100) * 60 + HHMM % 100 + (aAdd ? aMinuten : -aMinuten);
		Tagesminuten = ((Tagesminuten % 1440) + 1440) % 1440;

		return String.format("%02d:%02d", Tagesminuten / 60, Tagesminuten % 60);
	}
}
