package europe.de.ftdevelop.aviation.toolknife.Notam;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One airport's NOTAMs as the indication page shows them: the code, its name and a NotamResult
 * per NOTAM. Serializable, so a list of them travels in the intent's bundle.
 */
@SuppressWarnings("serial")
public class NotamResultListe implements Serializable {
    public String mAirport = "";
    public String mAirportname = "";
    public ArrayList<NotamResult> mNotams = new ArrayList<NotamResult>();

    public void AddNotam(NotamResult aNotam) {
        mNotams.add(aNotam);
    }
}
