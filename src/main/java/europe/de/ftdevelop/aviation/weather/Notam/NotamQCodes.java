package europe.de.ftdevelop.aviation.weather.Notam;

// INTERIM: written by the NOTAM issue.
public class NotamQCodes {
    public static String[] getCodes(String aTwoLetters) {
        return null;
    }
}
