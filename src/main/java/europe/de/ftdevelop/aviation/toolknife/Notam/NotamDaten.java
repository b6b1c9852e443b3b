/*
 * Bundles the settings of one notam request in public string fields that start with fixed
 * defaults, plus a list of airports.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import java.util.ArrayList;

/**
 * This class contains all necessary Notam data
 */
public class NotamDaten {
    public ArrayList<String> Airports;
    public String Datum = "";
    public String Zeit = "";
    public String Mode = "COMPLET";
    public String Duration = "12";
    public String Language = "EN";
    public String GPS = "2";
    public String FlightRules = "2";
    public String NotamType = "2";
    public String WebView = "FALSE";
    public String Radius = "0";

    public NotamDaten() {
        // Airports starts empty rather than null.
        Airports = new ArrayList<String>();
    }

}
