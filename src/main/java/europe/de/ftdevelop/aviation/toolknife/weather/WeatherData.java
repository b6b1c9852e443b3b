/*
 * Holds one station's identity, coordinates, runway values and its METAR and TAF report arrays,
 * plus flags for missing or outdated data. Callers fill it through the setters in one of three
 * ways: report by report, by whole arrays, or with Set_Weather, which splits one combined array
 * into METARs and a trailing TAF. Readers take the first report with Get_Metar or Get_TAF, or all
 * reports joined into display text through String_Builder. Both report arrays start as null, and
 * Get_Metar, Get_TAF and Get_CountOfMetar treat null like an empty array.
 */
package europe.de.ftdevelop.aviation.toolknife.weather;

import com.google.android.gms.common.util.ArrayUtils;

import europe.de.ftdevelop.toolbox.TString;
import europe.de.ftdevelop.toolbox.Tools;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * This class contains all the data for one Airport
 */

public class WeatherData implements Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * Runway values, each unique and within 1..180, in the order addRWY accepted them.
     */
    private ArrayList<Integer> mRunways = new ArrayList<Integer>();
    private String mICAO = "";
    private String mIATA = "";
    private String mAirportname = "";
    private String mCity = "";
    private String[] mMetar = null;
    private String[] mTAF = null;
    private String mLatitude_dec = "";
    private String mLongitude_dec = "";
    private boolean mNoDataAvailable = false;
    private boolean mIsOutDated_Metar = false;
    private boolean mIsOutDated_TAF = false;

    /**
     * Starts at -1, and nothing in this class reads or changes it.
     */
    public int mWidgetID = -1;

    public WeatherData()
    {

    }

    /**
     * Stores the code exactly as given, unlike SetICAO, which upper-cases it. A null code is kept
     * here, while SetICAO would throw on it.
     */
    public WeatherData(String ICAO)
    {
        this.mICAO = ICAO;
    }

    public void SetICAO(String ICAO)
    {
        this.mICAO = ICAO.toUpperCase();
    }

    public void SetIATA(String IATA)
    {
        this.mIATA = IATA.toUpperCase();
    }

    public void Set_Airportname(String Name)
    {
        this.mAirportname = Name;
    }

    public void Set_City(String City)
    {
        this.mCity = City;
    }

    public void Set_Metars(String[] Metar)
    {
        mMetar = Metar;
    }

    /**
     * Leaves an empty array rather than null, so Get_CountOfMetar gives 0 and Get_Metar gives an
     * empty string, just as they do before any METAR is set.
     */
    public void Set_ClearMetar()
    {
        mMetar = new String[0];
    }

    public void Set_ClearTAF()
    {
        mTAF = new String[0];
    }

    /**
     * Appends the report only when no equal string is already stored, so adding the same text
     * twice leaves one copy and the order of first arrival is kept.
     */
    public void Set_Metar(String Metar)
    {
        if (!ArrayUtils.contains(mMetar, Metar))
        {
            mMetar = ArrayUtils.appendToArray(mMetar, Metar);
        }
    }

    public void Set_TAFs(String[] TAF)
    {
        mTAF = TAF;
    }

    public void Set_TAF(String TAF)
    {
        if (!ArrayUtils.contains(mTAF, TAF))
        {
            mTAF = ArrayUtils.appendToArray(mTAF, TAF);
        }
    }

    /**
     * Splits a combined report array. When the last entry contains TAF anywhere after its first
     * character, that entry alone becomes the TAF array and the rest become the METARs. For
     * example, {"M1","M2","EDDF TAF 1"} gives mMetar {"M1","M2"} and mTAF {"EDDF TAF 1"}.
     * Otherwise every entry becomes a METAR and mTAF is left as it was. Input that
     * Tools.isLengthOrNulll flags changes nothing.
     */
    public void Set_Weather(String[] Wetter)
    {
        if (Tools.isLengthOrNulll(Wetter))
            return;
        if (Wetter[Wetter.length - 1].indexOf("TAF") > 0)
        {
            Tools.DebugLog("Wetter enthaelt TAF");
            // Copies into fresh arrays, so later changes to the caller's array do not reach this
            // object.
            mTAF = new String[1];
            System.arraycopy(Wetter, Wetter.length - 1, mTAF, 0, 1);
            mMetar = new String[Wetter.length - 1];
            System.arraycopy(Wetter, 0, mMetar, 0, Wetter.length - 1);
        } else
        {
            mMetar = new String[Wetter.length];
            System.arraycopy(Wetter, 0, mMetar, 0, Wetter.length);
        }
    }

    public void addRWY(String RWY)
    {
        if (Tools.isNotLengthOrNulll(RWY))
        {
            // Accepts only numbers from 1 to 180 that are not already in the list. For example,
            // "27" is added once, and a second "27" or a "270" is ignored.
            int xRWY = Tools.ParseInt(RWY, 0);
            if ((Tools.Liste_contains_Integer(mRunways, xRWY) == -1) && xRWY > 0 && xRWY <= 180)
                mRunways.add(xRWY);
        }
    }

    public Integer[] GetRWYS()
    {
        // A new array, so changing it leaves mRunways untouched.
        return mRunways.toArray(new Integer[mRunways.size()]);
    }

    /**
     * Returns the internal list itself, so anything the caller adds or removes changes this
     * object's runways.
     */
    public ArrayList<Integer> GetRWYList()
    {
        return mRunways;
    }

    public String Get_ICAO()
    {
        return mICAO;
    }

    public String Get_IATA()
    {
        return mIATA;
    }

    public String Get_Airportname()
    {
        return mAirportname;
    }

    public String Get_City()
    {
        return mCity;
    }

    public String Get_Latitude_dec()
    {
        return mLatitude_dec;
    }

    public void Set_Latitude_dec(String Latitude_dec)
    {
        this.mLatitude_dec = Latitude_dec;
    }

    public String Get_Longitude_dec()
    {
        return mLongitude_dec;
    }

    public void Set_Longitude_dec(String Longitude_dec)
    {
        this.mLongitude_dec = Longitude_dec;
    }

    public String Get_Metar()
    {
        String metar = "";
        if (mMetar != null)
        {
            if (mMetar.length > 0)
            {
                metar = mMetar[0].toString();
            }
        }
        return metar;
    }

    /**
     * Gives 0 for a null array as well as for an empty one.
     */
    public int Get_CountOfMetar()
    {
        int count = 0;
        if (mMetar != null)
        {
            if (mMetar.length > 0)
            {
                count = mMetar.length;
            }
        }
        return count;
    }

    public String Get_TAF()
    {
        String taf = "";
        if (mTAF != null)
        {
            if (mTAF.length > 0)
            {
                taf = mTAF[0].toString();
            }
        }
        return taf;
    }

    /**
     * Returns the internal array, which is still null if no METAR has been set.
     */
    public String[] Get_Metars()
    {
        return mMetar;
    }

    /**
     * Appends a blank when the text ends in KT, because both wind patterns need a trailing blank
     * to match at the very end. The wind groups found are not written back, so the result differs
     * from the input only by that blank.
     */
    private String AufCrossWindfPruefen(String Eingabe)
    {
        if (Eingabe.lastIndexOf("KT") == Eingabe.length() - 2)
        {
            Eingabe += " ";
        }
        String _RegEx = "(([0-9]{5,6})(KT)) |(([0-9]{5,6})(G)([0-9]{2,3})(KT)) ";
        String[] Tokens = TString.FindStrings(Eingabe, _RegEx);
        if (Tools.isLengthOrNulll(Tokens))
            return Eingabe;

        for (int i = 0; i < Tokens.length; i++)
        {
            Tools.isNotLengthOrNulll(Tokens);
        }
        return Eingabe;
    }


    /**
     * The first entry is always emitted, with no trailing newlines. Without withPast that is all.
     * With withPast the header and the entries from index 1 on follow, and empty ones are skipped.
     * For example, {"A","B"} with withPast gives "A\n\nPast reports:\n\nB\n\n".
     */
    private String String_Builder(String[] Eingabe, boolean withPast, boolean withCrossWindModifikator)
    {
        if (Tools.isLengthOrNulll(Eingabe))
            return "";
        String metars = Eingabe[0].toString();
        // The first entry goes through the wind check only when it is requested, and the loop
        // below treats the later entries the same way.
        if (withCrossWindModifikator)
            metars = AufCrossWindfPruefen(Eingabe[0].toString());
        if (withPast)
        {
            if (Eingabe.length > 1)
            {
                metars += "\n\nPast reports:\n\n";
            }
        }
        else
            return metars;

        for (int i = 1; i < Eingabe.length; i++)
        {
            if (Tools.isNotLengthOrNulll(Eingabe[i]))
            {
                if (withCrossWindModifikator)
                    metars += AufCrossWindfPruefen(Eingabe[i]) + "\n" + "\n";
                else
                    metars += Eingabe[i] + "\n" + "\n";
            }

        }

        return metars;
    }

    public String GetMetarsAsString(boolean withPast)
    {
        return String_Builder(mMetar, withPast, false);
    }

    public String GetMetarsAsStringWithCrossWind(boolean withPast)
    {
        return String_Builder(mMetar, withPast, true);
    }

    public String GetTAFsAsString(boolean withPast)
    {
        return String_Builder(mTAF, withPast, false);
    }

    public String GetTAFsAsStringWithCrossWind(boolean withPast)
    {
        return String_Builder(mTAF, withPast, true);
    }

    public String[] Get_TAFs()
    {
        return mTAF;
    }

    public void Set_NoDataAvailable(boolean value)
    {
        this.mNoDataAvailable = value;
    }

    public boolean Get_NoDataAvailable()
    {
        return this.mNoDataAvailable;
    }

    public void Set_OutdatedMetar(boolean value)
    {
        this.mIsOutDated_Metar = value;
    }

    public boolean isOutdatedMetar()
    {
        return this.mIsOutDated_Metar;
    }

    public void Set_OutdatedTAF(boolean value)
    {
        this.mIsOutDated_TAF = value;
    }

    public boolean isOutdatedTAF()
    {
        return this.mIsOutDated_TAF;
    }
}
