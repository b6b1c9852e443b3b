/*
 * Lists the charts for one airport named in the launching intent, taking them from ChartsGetter
 * when DFUE_Tool reports a connection and otherwise from PDF files already saved in that airport's
 * folder. Each row's TextView carries its chart's path, name, file name and type as tags, so a tap
 * needs no list lookup. On a tap while online, the URL and a destination named type#name#file go
 * to DFUE_Tool.FileDownload_Thread, and the file opens in a PDF viewer when it reports completion;
 * offline, the saved file opens directly. Both loaders fill mChartListe, the list the adapter
 * shows.
 */
package europe.de.ftdevelop.aviation.toolknife.Charts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.aviation.toolknife.Theme;
import europe.de.ftdevelop.toolbox.DFUE_Tool;
import europe.de.ftdevelop.toolbox.DiskTool;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;

public class ChartsIndication extends Activity
{
    /**
     * Public and static, so other classes can read it; onCreate reassigns it on every start, and
     * it ends in a slash so an airport code can be appended directly.
     */
    public static String mChartsDirectory = "";
    private ArrayList<ChartDaten> mChartListe = new ArrayList<>();
    private ListView mTabelle = null;
    private TextView mLabelTextView = null;
    private TextView mNoFoundTextView = null;
    /**
     * Serves both as the label text and as the name of the airport's subfolder under
     * mChartsDirectory.
     */
    private String mActualAirport = "";
    /**
     * Set on each load and read in Chart_laden to choose between downloading before opening and
     * opening the saved file.
     */
    private boolean mIsOffline = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Theme.ShowTheme(this);
        setContentView(R.layout.chartsindication);
        // Only above API 34 is the window drawn edge to edge, so the root is padded by the system
        // bar insets to keep rows out from under the status and navigation bars.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
        {            
            LinearLayout mainlayout = (LinearLayout) findViewById(R.id.chart_root);
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);            
            ViewCompat.setOnApplyWindowInsetsListener(mainlayout, (v, insets) -> {                
                Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
                v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);                
                return insets;
            });  
        }
        
        // For airport EDDF, charts live in <external storage>/AviationApps/IATA/Charts/EDDF.
        mChartsDirectory = Environment.getExternalStorageDirectory().toString() + "/AviationApps/IATA/Charts/";
        mLabelTextView = (TextView) findViewById(R.id.ChartsIndication_Label_TextView);
        mNoFoundTextView = (TextView) findViewById(R.id.ChartsIndication_NoFound_TextView);
        mNoFoundTextView.setVisibility(View.GONE);
        mTabelle = (ListView) findViewById(R.id.ChartsIndication_Tabelle_ListView);
        mTabelle.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
            {
                // The cast holds because getView builds every row as a plain TextView with these
                // four tags.
                TextView tView = (TextView) view;
                if (tView != null)
                {
                    String mName = (String) tView.getTag(R.string.ChartIndicationName);
                    String mPfad = (String) tView.getTag(R.string.ChartIndicationPfad);
                    String mFileName = (String) tView.getTag(R.string.ChartIndicationFilename);
                    String mType = (String) tView.getTag(R.string.ChartIndicationTyp);
                    Chart_laden(mPfad, mFileName, mName, mType);
                }
            }
        });        
        // Runs once at start; the Reload menu item runs it again.
        Intent_laden();
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu)    
    {
        boolean result = super.onPrepareOptionsMenu(menu);
        // The menu is cleared before adding so that repeated preparation leaves a single Reload
        // item.
        menu.clear();
        menu.add(0, 200, 0, "Reload");
        return result;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result = super.onOptionsItemSelected(item);
        switch (item.getItemId())
        {
            // 200 is the id given to Reload in onPrepareOptionsMenu; reloading repeats the
            // connection check, so the screen can switch between online and offline.
            case 200:
                Intent_laden();
                break;
            default:
        }
        return result;
    }


    private void Intent_laden()
    {
        if (getIntent() != null)
        {
            mActualAirport = Tools.getIntentString(getIntent(), "Airport");
            mLabelTextView.setText(mActualAirport + " Charts");

            if (DFUE_Tool.DFUE_verfuegbar(this))
            {
                mIsOffline = false;
                Online_laden();
            }
            else
            {
                mIsOffline = true;
                Offline_laden();
            }
        }
    }


    private void Offline_laden()
    {
        Log.e("Offline laden", "Begin " + mChartsDirectory + mActualAirport);

        File AirportDirectory = new File(mChartsDirectory + mActualAirport);
        // The filter keeps any name containing .PDF, ignoring case, so both chart.pdf and
        // chart.PDF pass.
        String[] ChartDateienListe = AirportDirectory.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return !Tools.isLengthOrNulll(name) && name.toUpperCase().contains(".PDF");
            }
        });

        if (!Tools.isLengthOrNulll(ChartDateienListe))
        {
            ChartListe_Offline_erstellen(ChartDateienListe);
        }
        else
        {
            // With no files, the list is emptied so the table clears and the not-found label
            // appears.
            mChartListe.clear();
            Tabelle_updaten(mChartListe);
        }
    }


    private void ChartListe_Offline_erstellen(String[] ChartDateienListe)
    {
        mChartListe.clear();
        // Names start with the type, so sorting groups the charts by type and then by name.
        Arrays.sort(ChartDateienListe);
        for (int i = 0; i < ChartDateienListe.length; i++)
        {
            //mTyp#Name#FileName
            ChartDaten curChart = new ChartDaten();
            // A name such as APP#ILS 25R#eddf_ils.PDF yields type APP, name ILS 25R and file
            // eddf_ils.PDF; a name with fewer than three parts throws on indexing and is skipped
            // by the empty catch.
            String[] ChartEntryItems = ChartDateienListe[i].split("#");
            try
            {
                curChart.mTyp = ChartEntryItems[0];
                curChart.mName = ChartEntryItems[1];
                curChart.mFileName = ChartEntryItems[2];
                mChartListe.add(curChart);
            }
            catch (Exception e)
            {
            }
        }
        Tabelle_updaten(mChartListe);
    }


    /**
     * ChartsRecieved may be called off the UI thread, so the table refresh is posted through
     * runOnUiThread.
     */
    private Runnable Tabele_updaten_Thread = new Runnable()
    {
        public void run()
        {
            Tabelle_updaten(mChartListe);
        }
    };


    private void Online_laden()
    {
        ChartsGetter Getter = new ChartsGetter(this);
        Getter.getCharts(mActualAirport, new ChartsGetter.OnChartReciever()
        {
            @Override
            public void ChartsRecieved(ArrayList<ChartDaten> ChartListe)
            {
                // The field is replaced with the received list, and the runnable reads the field
                // when it runs, so it shows this list.
                mChartListe = ChartListe;
                runOnUiThread(Tabele_updaten_Thread);
            }
        });
    }


    private void Tabelle_updaten(ArrayList<ChartDaten> ChartListe)
    {
        // Works on the field mChartListe; every caller passes that same list.
        if (mChartListe.size() > 0)
        {
            mNoFoundTextView.setVisibility(View.GONE);
        }
        else
        {
            mNoFoundTextView.setVisibility(View.VISIBLE);
        }
        // A new adapter is set on each refresh instead of updating the old one.
        mTabelle.setAdapter(new mTableAdapter(this, mChartListe));
    }


    private class mTableAdapter extends BaseAdapter
    {
        private ArrayList<ChartDaten> mChartDatenListe;
        private Context mContext;


        public mTableAdapter(Context context, ArrayList<ChartDaten> ChartDatenListe)
        {
            mContext = context;
            mChartDatenListe = ChartDatenListe;
        }


        public int getCount()
        {
            return mChartDatenListe.size();
        }


        public Object getItem(int position)
        {
            return mChartDatenListe.get(position);
        }


        public long getItemId(int position)
        {
            // Every row reports id 0; the click handler relies on the view's tags instead.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A fresh TextView is built for every row and convertView is not reused.
            TextView TabellenText = new TextView(mContext);
            TabellenText.setTextSize(17);

            // Each row shows the type on the first line and the chart name on the second.
            TabellenText.setText(mChartDatenListe.get(position).mTyp + "\n" + mChartDatenListe.get(position).mName);
            TabellenText.setPadding(5, 5, 5, 0);

            TabellenText.setTag(R.string.ChartIndicationPfad, mChartDatenListe.get(position).mPfad);
            TabellenText.setTag(R.string.ChartIndicationName, mChartDatenListe.get(position).mName);
            TabellenText.setTag(R.string.ChartIndicationFilename, mChartDatenListe.get(position).mFileName);
            TabellenText.setTag(R.string.ChartIndicationTyp, mChartDatenListe.get(position).mTyp);

            return TabellenText;
        }
    }


    private void Chart_laden(String mUrl, String mFileName, String mChartName,String mType)
    {
        Log.e("Chart", String.valueOf(mUrl));
        DiskTool.isDirectoryAvailable(mChartsDirectory + mActualAirport, true);
        // Type APP, name ILS 25R and file eddf_ils give APP#ILS 25R#eddf_ils.PDF; a file name
        // already holding .pdf in any case is kept unchanged. This is the layout that
        // ChartListe_Offline_erstellen splits on #.
        String ThisName = mType + "#" + mChartName + "#";
        if (!mFileName.toUpperCase().contains(".PDF"))
        {
            ThisName = ThisName + mFileName + ".PDF";
        }
        else
        {
            ThisName = ThisName + mFileName;
        }
        final String ThisDestination = mChartsDirectory + mActualAirport + "/" + ThisName;
        
        // Online, the file is downloaded again on each tap and opened only from the completion
        // callback, after the file is written.
        if (!mIsOffline)
        {
            DFUE_Tool.FileDownload_Thread(this, mUrl, ThisDestination, new DFUE_Tool.OnFileDownloadCompleted() {
                @Override
                public void FileDownloadCompleted() {
                    Chart_anzeigen(ThisDestination);
                }
            });
        }
        else
        {
            Chart_anzeigen(ThisDestination);
        }
    }


    private void Chart_anzeigen(String FileName)
    {
        File ChartFile = new File(FileName);
        Intent i = new Intent(android.content.Intent.ACTION_VIEW);
        // Other apps may only read the file through a content URI that grants them access
        i.setDataAndType(FileProvider.getUriForFile(this, "europe.de.ftdevelop.aviation.toolknife.charts", ChartFile), "application/pdf");
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If no installed app can show a PDF, startActivity throws, the empty catch swallows it,
        // and the tap does nothing.
        try
        {
            startActivity(i);
        }
        catch (Exception e)
        {
        }
    }
}
