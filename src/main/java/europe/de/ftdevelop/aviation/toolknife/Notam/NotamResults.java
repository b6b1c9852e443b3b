package europe.de.ftdevelop.aviation.toolknife.Notam;

import java.util.ArrayList;

/**
 * One airport's NOTAMs as Notam_Getter collects them: the code, its name and the plain NOTAM
 * texts.
 */
public class NotamResults {
    public String mAirport = "";
    public String mAirportname = "";
    public ArrayList<String> mNotams = new ArrayList<String>();
}
