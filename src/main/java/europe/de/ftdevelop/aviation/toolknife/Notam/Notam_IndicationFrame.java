package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.toolknife.R;

/**
 * The NOTAM list of one airport in the indication screen: one row per NOTAM, its text coloured
 * by Weather_HighLight, with the Q-code as a link to its meaning.
 */
public class Notam_IndicationFrame extends BaseAdapter {
    /** Action of the indication screen's intent when the NOTAMs come from the database. */
    public static String ACTION_STORED_NOTAMS = "europe.de.ftdevelop.aviation.toolknife.Notam.ACTION_STORED_NOTAMS";

    private Context mContext;
    private NotamResultListe mNotams;

    public Notam_IndicationFrame(Context aContext, NotamResultListe aNotams) {
        mContext = aContext;
        mNotams = aNotams;
    }

    @Override
    public int getCount() {
        return mNotams.mNotams.size();
    }

    @Override
    public Object getItem(int position) {
        return mNotams.mNotams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.notam_indication_tabelle_item, parent, false);
        String text = mNotams.mNotams.get(position).GetText();
        ((TextView) row.findViewById(R.id.Notam_TabelleItem_Id_TextView)).setText(mNotams.mAirport + "  " + (position + 1) + "/" + getCount());
        TextView zeile = (TextView) row.findViewById(R.id.Notam_TabelleItem_Zeile1_TextView);
        zeile.setText(Weather_HighLight.ParseNotamQCode(Weather_HighLight.ParseNotam(text), mContext, text));
        zeile.setMovementMethod(LinkMovementMethod.getInstance());
        return row;
    }
}
