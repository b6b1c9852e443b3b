package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;

// INTERIM: written by the NOTAM issue.
public class Notam_Indication_TabhostNew extends Activity {
}
