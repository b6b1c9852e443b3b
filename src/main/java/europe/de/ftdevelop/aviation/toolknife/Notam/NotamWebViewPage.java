package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

// INTERIM: written by the NOTAM issue.
public class NotamWebViewPage {

    public interface OnNotamRecieved {
        void NotamRecieved(ArrayList<NotamResultListe> aNotams, boolean aTiefflug);
    }

    public static void NotamsHolenNew(Context aContext, Activity aActivity, String aAirports, Object aUnused, OnNotamRecieved aListener) {
    }
}
