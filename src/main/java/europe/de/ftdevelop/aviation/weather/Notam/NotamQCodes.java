/*
 * Maps a two-letter part of a NOTAM Q-code to a readable meaning and its group. Four flat
 * key/meaning arrays are turned into HashMaps once, when the class loads, by map(). getCodes looks
 * the letters up as both subject and condition and adds the group looked up by the first letter.
 * When a pair exists in both tables it returns both readings, and the caller picks the one for the
 * section it is decoding.
 */
package europe.de.ftdevelop.aviation.weather.Notam;

import java.util.HashMap;

/**
 * The ICAO NOTAM Q-code table. A Q-code such as QMRLC holds the subject in its 2nd and 3rd
 * letters (MR: runway) and the condition in its 4th and 5th (LC: closed).
 */
public class NotamQCodes {

    /** Subject groups by the 2nd letter of the Q-code. */
    private static final String[] SUBJECT_GROUPS = {
        "A", "ATM - Airspace organization", "C", "CNS - Communications and surveillance",
        "F", "AGA - Facilities and services", "G", "CNS - GNSS services", "I", "CNS - ILS/MLS",
        "L", "AGA - Lighting facilities", "M", "AGA - Movement and landing area",
        "N", "CNS - Terminal and en-route navigation facilities", "O", "Other information",
        "P", "ATM - Air traffic procedures", "R", "Navigation warnings - Airspace restrictions",
        "S", "ATM - Air traffic and VOLMET services", "W", "Navigation warnings - Warnings",
        "X", "Other"};

    /** Condition groups by the 4th letter of the Q-code. */
    private static final String[] CONDITION_GROUPS = {
        "A", "Availability", "C", "Changes", "H", "Hazard conditions", "L", "Limitations", "X", "Other"};

    /**
     * Flat pairs: even index is the two-letter key, the next index its meaning. Every key starts
     * with a letter that SUBJECT_GROUPS holds, so getCodes always finds a subject group for it.
     */
    private static final String[] SUBJECTS = {
        "AA", "Minimum altitude", "AC", "Class B, C, D or E surface area / control zone",
        "AD", "Air defence identification zone", "AE", "Control area", "AF", "Flight information region",
        "AH", "Upper control area", "AL", "Minimum usable flight level", "AN", "Area navigation route",
        "AO", "Oceanic control area", "AP", "Reporting point", "AR", "ATS route",
        "AT", "Terminal control area", "AU", "Upper flight information region", "AV", "Upper advisory area",
        "AX", "Significant point", "AZ", "Aerodrome traffic zone",
        "CA", "Air/ground facility", "CB", "Automatic dependent surveillance - broadcast",
        "CC", "Automatic dependent surveillance - contract", "CD", "Controller-pilot data link communications",
        "CE", "En-route surveillance radar", "CG", "Ground controlled approach system",
        "CL", "Selective calling system", "CM", "Surface movement radar", "CP", "Precision approach radar",
        "CR", "Surveillance radar element of precision approach radar", "CS", "Secondary surveillance radar",
        "CT", "Terminal area surveillance radar",
        "FA", "Aerodrome", "FB", "Friction measuring device", "FC", "Ceiling measurement equipment",
        "FD", "Docking system", "FE", "Oxygen", "FF", "Fire fighting and rescue",
        "FG", "Ground movement control", "FH", "Helicopter alighting area/platform", "FI", "Aircraft de-icing",
        "FJ", "Oils", "FL", "Landing direction indicator", "FM", "Meteorological service",
        "FO", "Fog dispersal system", "FP", "Heliport", "FS", "Snow removal equipment",
        "FT", "Transmissometer", "FU", "Fuel availability", "FW", "Wind direction indicator",
        "FZ", "Customs/immigration",
        "GA", "GNSS airfield-specific operations", "GW", "GNSS area-wide operations",
        "IC", "Instrument landing system", "ID", "DME associated with ILS", "IG", "Glide path (ILS)",
        "II", "Inner marker (ILS)", "IL", "Localizer (ILS)", "IM", "Middle marker (ILS)",
        "IN", "Localizer (not associated with ILS)", "IO", "Outer marker (ILS)", "IS", "ILS category I",
        "IT", "ILS category II", "IU", "ILS category III", "IW", "Microwave landing system",
        "IX", "Locator, outer (ILS)", "IY", "Locator, middle (ILS)",
        "LA", "Approach lighting system", "LB", "Aerodrome beacon", "LC", "Runway centre line lights",
        "LD", "Landing direction indicator lights", "LE", "Runway edge lights", "LF", "Sequenced flashing lights",
        "LG", "Pilot-controlled lighting", "LH", "High intensity runway lights",
        "LI", "Runway end identifier lights", "LJ", "Runway alignment indicator lights",
        "LK", "Category II components of approach lighting system", "LL", "Low intensity runway lights",
        "LM", "Medium intensity runway lights", "LP", "Precision approach path indicator (PAPI)",
        "LR", "All landing area lighting facilities", "LS", "Stopway lights", "LT", "Threshold lights",
        "LU", "Helicopter approach path indicator", "LV", "Visual approach slope indicator system",
        "LW", "Heliport lighting", "LX", "Taxiway centre line lights", "LY", "Taxiway edge lights",
        "LZ", "Runway touchdown zone lights",
        "MA", "Movement area", "MB", "Bearing strength", "MC", "Clearway", "MD", "Declared distances",
        "MG", "Taxiing guidance system", "MH", "Runway arresting gear", "MK", "Parking area",
        "MM", "Daylight markings", "MN", "Apron", "MO", "Stopbar", "MP", "Aircraft stands", "MR", "Runway",
        "MS", "Stopway", "MT", "Threshold", "MU", "Runway turning bay", "MW", "Strip/shoulder",
        "MX", "Taxiway(s)", "MY", "Rapid exit taxiway",
        "NA", "All radio navigation facilities", "NB", "Non-directional radio beacon", "NC", "DECCA",
        "ND", "Distance measuring equipment (DME)", "NF", "Fan marker", "NL", "Locator", "NM", "VOR/DME",
        "NN", "TACAN", "NO", "OMEGA", "NT", "VORTAC", "NV", "VOR", "NX", "Direction finding station",
        "OA", "Aeronautical information service", "OB", "Obstacle", "OE", "Aircraft entry requirements",
        "OL", "Obstacle lights", "OR", "Rescue coordination centre",
        "PA", "Standard instrument arrival", "PB", "Standard VFR arrival", "PC", "Contingency procedures",
        "PD", "Standard instrument departure", "PE", "Standard VFR departure", "PF", "Flow control procedure",
        "PH", "Holding procedure", "PI", "Instrument approach procedure", "PK", "VFR approach procedure",
        "PL", "Flight plan processing", "PM", "Aerodrome operating minima", "PN", "Noise operating restriction",
        "PO", "Obstacle clearance altitude and height", "PR", "Radio failure procedures",
        "PT", "Transition altitude or transition level", "PU", "Missed approach procedure",
        "PX", "Minimum holding altitude", "PZ", "ADIZ procedure",
        "RA", "Airspace reservation", "RD", "Danger area", "RM", "Military operating area",
        "RO", "Overflying of", "RP", "Prohibited area", "RR", "Restricted area", "RT", "Temporary restricted area",
        "SA", "Automatic terminal information service", "SB", "ATS reporting office", "SC", "Area control centre",
        "SE", "Flight information service", "SF", "Aerodrome flight information service",
        "SL", "Flow control centre", "SO", "Oceanic area control centre", "SP", "Approach control service",
        "SS", "Flight service station", "ST", "Aerodrome control tower", "SU", "Upper area control centre",
        "SV", "VOLMET broadcast", "SY", "Upper advisory service",
        "WA", "Air display", "WB", "Aerobatics", "WC", "Captive balloon or kite", "WD", "Demolition of explosives",
        "WE", "Exercises", "WF", "Air refuelling", "WG", "Glider flying", "WH", "Blasting",
        "WJ", "Banner/target towing", "WL", "Ascent of free balloon", "WM", "Missile, gun or rocket firing",
        "WP", "Parachute jumping exercise, paragliding or hang gliding",
        "WR", "Radioactive materials or toxic chemicals", "WS", "Burning or blowing gas",
        "WT", "Mass movement of aircraft", "WU", "Unmanned aircraft", "WV", "Formation flight",
        "WW", "Significant volcanic activity", "WY", "Aerial survey", "WZ", "Model flying",
        "XX", "Plain language"};

    /**
     * Same layout as SUBJECTS. Every key starts with A, C, H, L or X, all of which
     * CONDITION_GROUPS holds, so getCodes always finds a condition group for a condition it
     * returns.
     */
    private static final String[] CONDITIONS = {
        "AC", "Withdrawn for maintenance", "AD", "Available for daylight operation",
        "AF", "Flight checked and found reliable", "AG", "Operating but ground checked only, awaiting flight check",
        "AH", "Hours of service are now", "AK", "Resumed normal operation",
        "AL", "Operative subject to previously published limitations/conditions", "AM", "Military operations only",
        "AN", "Available for night operation", "AO", "Operational", "AP", "Prior permission required",
        "AR", "Available on request", "AS", "Unserviceable", "AU", "Not available", "AW", "Completely withdrawn",
        "AX", "Previously promulgated shutdown has been cancelled",
        "CA", "Activated", "CC", "Completed", "CD", "Deactivated", "CE", "Erected",
        "CF", "Operating frequency(ies) changed to", "CG", "Downgraded to", "CH", "Changed",
        "CI", "Identification or radio call sign changed to", "CL", "Realigned", "CM", "Displaced",
        "CN", "Cancelled", "CO", "Operating", "CP", "Operating on reduced power", "CR", "Temporarily replaced by",
        "CS", "Installed", "CT", "On test, do not use",
        "HA", "Braking action is", "HB", "Friction coefficient is", "HC", "Covered by compacted snow to depth of",
        "HD", "Covered by dry snow to a depth of", "HE", "Covered by water to a depth of",
        "HF", "Totally free of snow and ice", "HG", "Grass cutting in progress", "HH", "Hazard due to",
        "HI", "Covered by ice", "HJ", "Launch planned", "HK", "Bird migration in progress",
        "HL", "Snow clearance completed", "HM", "Marked by", "HN", "Covered by wet snow or slush to a depth of",
        "HO", "Obscured by snow", "HP", "Snow clearance in progress", "HQ", "Operation cancelled",
        "HR", "Standing water", "HS", "Sanding in progress", "HT", "Approach according to signal area only",
        "HU", "Launch in progress", "HV", "Work completed", "HW", "Work in progress",
        "HX", "Concentration of birds", "HY", "Snow banks exist", "HZ", "Covered by frozen ruts and ridges",
        "LA", "Operating on auxiliary power supply", "LB", "Reserved for aircraft based therein", "LC", "Closed",
        "LD", "Unsafe", "LE", "Operating without auxiliary power supply", "LF", "Interference from",
        "LG", "Operating without identification", "LH", "Unserviceable for aircraft heavier than",
        "LI", "Closed to IFR operations", "LK", "Operating as a fixed light",
        "LL", "Usable for length of ... and width of", "LN", "Closed to all night operations",
        "LP", "Prohibited to", "LR", "Aircraft restricted to runways and taxiways", "LS", "Subject to interruption",
        "LT", "Limited to", "LV", "Closed to VFR operations", "LW", "Will take place",
        "LX", "Operating but caution advised due to",
        "XX", "Plain language"};

    /**
     * Static fields are set in textual order. These maps must stay below the four arrays; declared
     * above them, map would receive null and class loading would fail.
     */
    private static final HashMap<String, String> mSubjects = map(SUBJECTS);
    private static final HashMap<String, String> mConditions = map(CONDITIONS);
    private static final HashMap<String, String> mSubjectGroups = map(SUBJECT_GROUPS);
    private static final HashMap<String, String> mConditionGroups = map(CONDITION_GROUPS);

    /**
     * Reads aPairs two at a time as key and meaning. An odd-length array would throw on the last
     * key, and a key listed twice keeps the later meaning.
     */
    private static HashMap<String, String> map(String[] aPairs) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < aPairs.length; i += 2) map.put(aPairs[i], aPairs[i + 1]);
        return map;
    }

    /**
     * Meaning of two letters of a Q-code, as subject (2nd and 3rd letter) or as condition (4th and
     * 5th): {meaning, group}. Letters that are both a subject and a condition (e.g. LC) give
     * {subject reading, condition reading}, so either section of a Q-code reads right. Unknown
     * letters give null.
     */
    public static String[] getCodes(String aTwoLetters) {
        // Lookups are exact and case-sensitive: "mr", a single letter or a whole Q-code like
        // "QMRLC" finds nothing. A null or empty argument finds nothing as well, so it returns
        // null before substring is reached.
        String subject = mSubjects.get(aTwoLetters);
        String condition = mConditions.get(aTwoLetters);
        if (subject == null && condition == null) return null;
        // Both groups come from the first letter, read once as a subject group and once as a
        // condition group. One of them may be null here but is then unused, because of the rules
        // on the arrays above.
        String subjectGroup = mSubjectGroups.get(aTwoLetters.substring(0, 1));
        String conditionGroup = mConditionGroups.get(aTwoLetters.substring(0, 1));
        // Subject only, e.g. "MR" gives {"Runway", "Subject: AGA - Movement and landing area"}.
        if (condition == null) return new String[]{subject, "Subject: " + subjectGroup};
        // Condition only, e.g. "HW" gives {"Work in progress", "Condition: Hazard conditions"}.
        // "XX" has the same meaning in both tables, so it is shown once as a condition: {"Plain
        // language", "Condition: Other"}.
        if (subject == null || subject.equals(condition)) return new String[]{condition, "Condition: " + conditionGroup};
        // Both readings differ, e.g. "AC" gives {"As subject: Class B, C, D or E surface area /
        // control zone (ATM - Airspace organization)", "As condition: Withdrawn for maintenance
        // (Availability)"}. Unlike the cases above, the group is in brackets, not in the second
        // element.
        return new String[]{"As subject: " + subject + " (" + subjectGroup + ")",
                "As condition: " + condition + " (" + conditionGroup + ")"};
    }
}
