package europe.de.ftdevelop.aviation.toolknife.Notam;

public class Notam_IndicationFrame {
    public static String ACTION_STORED_NOTAMS = "europe.de.ftdevelop.aviation.toolknife.Notam.ACTION_STORED_NOTAMS";
}
