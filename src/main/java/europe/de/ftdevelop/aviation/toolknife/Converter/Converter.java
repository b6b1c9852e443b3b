/*
 * Turns one number into its equivalents in other aviation units and builds the on-screen result.
 * The public hPa/inHg and Celsius/Fahrenheit helpers give a single value, and their String
 * overloads parse with Tools.ParseFloat, passing 0f as the default. Convert(Context, …) first
 * empties the shared static list ThisListe. It then lets one private filler method, picked by
 * ConverterType, append ConverterDaten rows. Result_erstellen joins those rows into text, which
 * goes into a new TextView. Because the list is one static field, each Convert call replaces the
 * rows of the previous one.
 */
package europe.de.ftdevelop.aviation.toolknife.Converter;

import android.content.Context;
import android.widget.TextView;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Converter
{

    /**
     * Rows of the current conversion, in the order they are shown; the first row's origin value
     * and text also form the header line.
     */
    private static ArrayList<ConverterDaten> ThisListe = new ArrayList<>();


    /**
     * Parses the text with 0f as default, so text that doesn't parse yields 0 / 33.863888 = 0
     * inHg.
     */
    public static float ConverttoInHG(String hpa)
    {
        return ConverttoInHG(Tools.ParseFloat(hpa, 0f));
    }

    /**
     * 33.863888 hPa per inHg; for example 29.92 inHg gives about 1013.2 hPa.
     */
    public static float ConverttoHPa(float inHg)
    {
        return inHg * 33.863888f;
    }

    /**
     * Inverse of ConverttoHPa(float); 1013.2 hPa gives about 29.92 inHg.
     */
    public static float ConverttoInHG(float hpa)
    {
        return hpa / 33.863888f;
    }


    public static float ConvertToFahrenheit(String c)
    {
        float cel = Tools.ParseFloat(c, 0.0F);
        return ConvertToFahrenheit(cel);
    }

    public static float ConverttoHPa(String inHg)
    {
        return ConverttoHPa(Tools.ParseFloat(inHg, 0f));
    }

    /**
     * Float arithmetic throughout; for example 20 °C gives 20 * 1.8 + 32 = 68 °F.
     */
    public static float ConvertToFahrenheit(float c)
    {
        return (c * 1.8f) + 32;
    }


    public static float ConvertToCelsius(String fahrenheit)
    {
        float f = Tools.ParseFloat(fahrenheit, 0.0F);
        return ConvertToCelsius(f);
    }

    /**
     * f is a float, so (f - 32) * 5 / 9 does not truncate as integer division would; 50 °F gives
     * 18 * 5 / 9 = 10 °C.
     */
    public static float ConvertToCelsius(float f)
    {
        return (f - 32) * 5 / 9;
    }


    public static String[] Convert(float wert, Converter_MainPage.ConverterType art)
    {
        ThisListe.clear();

        if(art == Converter_MainPage.ConverterType.Centimeters)
        {
            Centimeter(wert);
        }

        return new String[0];
    }

    /**
     * Builds a black TextView for one conversion; the filler chosen by art decides which rows,
     * labels and digit limits appear.
     */
    public static TextView Convert(Context context, float wert, Converter_MainPage.ConverterType art)
    {
        // Needed because ThisListe is static: without it, rows from the previous call would stay
        // in front and the header would show the old value.
        ThisListe.clear();


        switch(art)
        {
            case Celsius:
                Celsius(wert);
                break;
            case Fahrenheit:
                Fahrenheit(wert);
                break;
            case Centimeters:
                Centimeter(wert);
                break;
            case Feet:
                Feet(wert);
                break;
            case Meter:
                Meter(wert);
                break;
            case Gal_Imperial:
                GalImp(wert);
                break;
            case Gal_US:
                GalUS(wert);
                break;
            case inch:
                Inch(wert);
                break;
            case Kilogram:
                Kilogram(wert);
                break;
            case Liter:
                Liter(wert);
                break;
            case Pound:
                Pound(wert);
                break;
            case Miles:
                Miles(wert);
                break;
            case PSI:
                PSI(wert);
                break;
            case Kilometer:
                Kilometer(wert);
                break;
            case Nautical_Miles:
                NauticalMiles(wert);
                break;
            case kPa:
                kPa(wert);
                break;
            case inHG:
                inHG(wert);
                break;
            case hPa:
                hPa(wert);
                break;
            case mmHG:
                mmHG(wert);
                break;
            case TACAN_X:
                TACAN_X(wert);
                break;
            case TACAN_Y:
                TACAN_Y(wert);
                break;

            case Centimeter_S:
                Centimeter_S(wert);
                break;

            case Centimeter_M:
                Centimeter_M(wert);
                break;

            case Feet_S:
                Feet_S(wert);
                break;

            case Feet_M:
                Feet_M(wert);
                break;
            case Kilometer_H:
                Kilometer_H(wert);
                break;

            case Meters_S:
                Meters_S(wert);
                break;
            case Miles_H:
                Miles_H(wert);
                break;
            case Knots:
                Knots(wert);
                break;
            case Mach:
                Mach(wert);
                break;
        }

        String text = Result_erstellen();

        // setTextSize(float) takes its value in scaled pixels (sp), so 19 follows the user's font
        // scale.
        TextView resultView = new TextView(context);
        resultView.setTextColor(context.getResources().getColor(R.color.black));
        resultView.setTextSize(19);
        resultView.setText(text);


        return resultView;
    }




    /**
     * Header is "<OriginValue> <OriginText> is equal to" plus a blank line, for example "10.0
     * Kilogramm is equal to" for Kilogram(10), since a float concatenates as "10.0". Each normal
     * row then adds "<DestValueString> <DestText>" plus a blank line. A blank row adds only one
     * newline, which widens the gap between groups. If no case filled the list, the result is "".
     */
    private static String Result_erstellen()
    {
        if(ThisListe.size() == 0)
            return "";

        String ganzertext = ThisListe.get(0).OriginValue + " " + ThisListe.get(0).OriginText + " is equal to" + "\n" + "\n";


        for(int i = 0; i < ThisListe.size(); i++)
        {
            if(!ThisListe.get(i).isLeerString)
            {
                ganzertext += ThisListe.get(i).DestValueString + " " + ThisListe.get(i).DestText + "\n" + "\n";
            }
            else
            {
                ganzertext += "\n";
            }
        }



        return ganzertext;
    }


    /**
     * Each row reads the same input as centimetres, square centimetres and cubic centimetres; for
     * example 10 gives 3.937 inch, 1.55 inch² and 0.61 inch³. The 4-argument constructor shortens
     * these values to 6 digits.
     */
    private static void Centimeter(float centi)
    {
        ThisListe.add(new ConverterDaten("Centimeter", centi, "inch", centi * 0.3937f));
        ThisListe.add(new ConverterDaten("Centimeter ²", centi, "inch²", centi * 0.1550f));
        ThisListe.add(new ConverterDaten("Centimeter ³", centi, "inch ³", centi * 0.0610f));
    }

    /**
     * Same pattern as Centimeter: the input is read as m, m² and m³, so 2 gives 6.562 feet, 21.52
     * feet² and 70.623 feet³.
     */
    private static void Meter(float meter)
    {
        ThisListe.add(new ConverterDaten("Meter", meter, "feet", meter * 3.281f));
        ThisListe.add(new ConverterDaten("Meter ²", meter, "feet ²", meter * 10.7600f));
        ThisListe.add(new ConverterDaten("Meter ³", meter, "feet ³", meter * 35.3115f));
    }

    private static void Inch(float inch)
    {
        ThisListe.add(new ConverterDaten("Inch", inch, "centimeter", inch * 2.54f));
        ThisListe.add(new ConverterDaten("Inch ²", inch, "centimeter ²", inch * 6.4520f));
        ThisListe.add(new ConverterDaten("Inch ³", inch, "centimeter ³", inch * 16.3870f));
    }

    private static void Feet(float feet)
    {
        ThisListe.add(new ConverterDaten("Feet", feet, "meter", feet * 0.3048f));
        ThisListe.add(new ConverterDaten("Feet ²", feet, "meter ²", feet * 0.0929f));
        ThisListe.add(new ConverterDaten("Feet ³", feet, "meter ³", feet * 0.0283f));
    }

    /**
     * Both rows share the origin label "Gal Imperial" and differ only in the target unit.
     */
    private static void GalImp(float gal)
    {
        ThisListe.add(new ConverterDaten("Gal Imperial", gal, "Gal (US)", gal * 1.201f));
        ThisListe.add(new ConverterDaten("Gal Imperial", gal, "Liter", gal * 4.546f));
    }

    private static void GalUS(float gal)
    {
        ThisListe.add(new ConverterDaten("Gal (US)", gal, "Liter", gal * 3.7850f));
        ThisListe.add(new ConverterDaten("Gal (US)", gal, "Gal Imperial", gal * 0.8327f));
    }

    private static void Kilogram(float kg)
    {
        ThisListe.add(new ConverterDaten("Kilogramm", kg, "lb", kg * 2.2050f));
    }

    private static void Pound(float lbs)
    {
        ThisListe.add(new ConverterDaten("Pounds (lbs)", lbs, "Kilogram", lbs * 0.4536f));
    }

    private static void Kilometer(float km)
    {
        ThisListe.add(new ConverterDaten("Kilometer", km, "Miles", km * 0.6214f));
        ThisListe.add(new ConverterDaten("Kilometer", km, "Nautical Miles", km * 0.5400f));
    }

    private static void Liter(float liter)
    {
        ThisListe.add(new ConverterDaten("Liter", liter, "Gal (US)", liter * 0.2642f));
        ThisListe.add(new ConverterDaten("Kilometer", liter, "Gal (Imp)", liter * 0.2200f));
    }

    private static void Miles(float Miles)
    {
        // The feet row multiplies by the int 5280, which Java widens to float.
        ThisListe.add(new ConverterDaten("Miles", Miles, "Feet", Miles * 5280));
        ThisListe.add(new ConverterDaten("Miles", Miles, "Kilometer", Miles * 1.6090f));
        ThisListe.add(new ConverterDaten("Miles", Miles, "Nautical Miles", Miles * 0.8690f));
    }

    private static void NauticalMiles(float Miles)
    {
        ThisListe.add(new ConverterDaten("Nautical Miles", Miles, "Miles", Miles * 1.1510f));
        ThisListe.add(new ConverterDaten("Nautical Miles", Miles, "Kilometer", Miles * 1.8520f));
    }

    private static void PSI(float psi)
    {
        ThisListe.add(new ConverterDaten("PSI", psi, "kPa", psi * 6.895f));
    }

    private static void kPa(float kpa)
    {
        ThisListe.add(new ConverterDaten("kPa", kpa, "PSI", kpa * 0.1450f));
    }

    /**
     * One row with 1 digit; 20 °C gives 68.0 °F, the same formula as ConvertToFahrenheit(float).
     */
    private static void Celsius(float c)
    {
        ThisListe.add(new ConverterDaten("°C", c, "°F", (c * 1.80f) + 32, 1));
    }

    private static void Fahrenheit(float f)
    {
        // f is a float, so the arithmetic stays float throughout. For example, 212 °F gives 100.0
        // with 1 digit.
        ThisListe.add(new ConverterDaten("°F", f, "°C", ((f - 32) * 5) / 9, 1));
    }

    /**
     * Speed fillers pass 1 as maxDigit, so every target value is shortened to one decimal; for
     * example 100 cm/s gives 3.6 km/h.
     */
    private static void Centimeter_S(float cm_s)
    {
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Feet per second", cm_s * 0.0328084f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Feet per minute", cm_s * 1.968504f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Kilometer per hour", cm_s * 0.036f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Knots", cm_s * 0.019438446f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Meters per second", cm_s * 0.01f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Miles per hour", cm_s * 0.022369362f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per second", cm_s, "Miles per minute", cm_s * 0.000373f, 1));
    }

    private static void Centimeter_M(float cm_m)
    {
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Feet per second", cm_m * 0.000547f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Feet per minute", cm_m * 0.032808f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Kilometer per hour", cm_m * 0.0006f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Knots", cm_m * 0.000324f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Meters per second", cm_m * 0.000167f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Meters per minute", cm_m * 0.01f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Miles per hour", cm_m * 0.000373f, 1));
        ThisListe.add(new ConverterDaten("Centimeter per minute", cm_m, "Miles per minute", cm_m * 0.000006f, 1));
    }

    private static void Feet_S(float f_s)
    {
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Centimeter per second", f_s * 30.48f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Centimeter per minute", f_s * 1828.8f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Kilometer per hour", f_s * 1.09728f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Knots", f_s * 0.5924838f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Meters per second", f_s * 0.3048f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Meters per minute", f_s * 18.288f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Miles per hour", f_s * 0.6818182f, 1));
        ThisListe.add(new ConverterDaten("Feet per second", f_s, "Miles per minute", f_s * 0.011364f, 1));
    }

    private static void Feet_M(float f_m)
    {
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Centimeter per second", f_m * 0.508f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Centimeter per minute", f_m * 30.48f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Kilometer per hour", f_m * 0.018288f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Knots", f_m * 0.009875f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Meters per second", f_m * 0.00508f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Meters per minute", f_m * 0.3048f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Miles per hour", f_m * 0.011364f, 1));
        ThisListe.add(new ConverterDaten("Feet per minute", f_m, "Miles per minute", f_m * 0.000189f, 1));
    }

    /**
     * 100 km/h gives about 54.0 knots and 27.8 m/s with one digit each.
     */
    private static void Kilometer_H(float km_h)
    {
        ThisListe.add(new ConverterDaten("Kilometer per Hour", km_h, "Centimeter per second", km_h * 27.777779f, 1));
        ThisListe.add(new ConverterDaten("Kilometer per Hour", km_h, "Feet per second", km_h * 0.9113444f, 1));
        ThisListe.add(new ConverterDaten("Kilometer per Hour", km_h, "Knots", km_h * 0.5399568f, 1));
        ThisListe.add(new ConverterDaten("Kilometer per Hour", km_h, "Meters per second", km_h * 0.2777778f, 1));
        ThisListe.add(new ConverterDaten("Kilometer per Hour", km_h, "Miles per hour", km_h * 0.6213712f, 1));
    }

    private static void Meters_S(float m_s)
    {
        ThisListe.add(new ConverterDaten("Meters per second", m_s, "Centimeter per second", m_s * 100f, 1));
        ThisListe.add(new ConverterDaten("Meters per second", m_s, "Feet per second", m_s * 3.28084f, 1));
        ThisListe.add(new ConverterDaten("Meters per second", m_s, "Kilometer per hour", m_s * 3.6f, 1));
        ThisListe.add(new ConverterDaten("Meters per second", m_s, "Knots", m_s * 1.9438444f, 1));
        ThisListe.add(new ConverterDaten("Meters per second", m_s, "Miles per hour", m_s * 2.2369363f, 1));
    }

    private static void Miles_H(float m_h)
    {
        ThisListe.add(new ConverterDaten("Miles per hour", m_h, "Centimeter per second", m_h * 44.704f, 1));
        ThisListe.add(new ConverterDaten("Miles per hour", m_h, "Feet per second", m_h * 1.4666667f, 1));
        ThisListe.add(new ConverterDaten("Miles per hour", m_h, "Kilometer per hour", m_h * 1.609344f, 1));
        ThisListe.add(new ConverterDaten("Miles per hour", m_h, "Knots", m_h * 0.86897624f, 1));
        ThisListe.add(new ConverterDaten("Miles per hour", m_h, "Meters per second", m_h * 0.44704f, 1));
    }

    /**
     * The last five rows divide knots by the speed of sound in knots at each listed altitude,
     * shown with 2 digits. For example 330 knots / 660 gives 0.50 mach at sea level, and / 573
     * gives about 0.58 at 40.000ft.
     */
    private static void Knots(float knots)
    {
        ThisListe.add(new ConverterDaten("Knots", knots, "Centimeter per second", knots * 51.444443f, 1));
        ThisListe.add(new ConverterDaten("Knots", knots, "Feet per second", knots * 1.6878098f, 1));
        ThisListe.add(new ConverterDaten("Knots", knots, "Kilometer per hour", knots * 1.852f, 1));
        ThisListe.add(new ConverterDaten("Knots", knots, "Meters per second", knots * 0.5144445f, 1));
        ThisListe.add(new ConverterDaten("Knots", knots, "Miles per hour", knots * 1.1507795f, 1));
        ThisListe.add(new ConverterDaten("Knots", knots, "mach (sea level)", knots / 660f, 2));
        ThisListe.add(new ConverterDaten("Knots", knots, "mach (10.000ft)", knots / 638f, 2));
        ThisListe.add(new ConverterDaten("Knots", knots, "mach (20.000ft)", knots / 614f, 2));
        ThisListe.add(new ConverterDaten("Knots", knots, "mach (30.000ft)", knots / 590f, 2));
        ThisListe.add(new ConverterDaten("Knots", knots, "mach (40.000ft)", knots / 573f, 2));
    }

    /**
     * Divides by the reciprocal of the speed of sound in each unit; for example mach 1 /
     * 0.001312335 gives about 762.0 MPH at sea level. The two blank rows split the MPH, km/h and
     * knot groups in the output.
     */
    private static void Mach(float mach)
    {
        ThisListe.add(new ConverterDaten("Mach", mach, "MPH (SL)", mach / 0.001312335f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "MPH (FL100)", mach / 0.001360544f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "MPH (FL200)", mach / 0.001414427f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "MPH (FL300)", mach / 0.001472754f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "MPH (FL400)", mach / 0.00151515f, 1));
        ThisListe.add(new ConverterDaten(true));
        ThisListe.add(new ConverterDaten("Mach", mach, "km/h (SL)", mach / 0.000817661f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "km/h (FL100)", mach / 0.000846203f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "km/h (FL200)", mach / 0.000878734f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "km/h (FL300)", mach / 0.000914913f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "km/h (FL400)", mach / 0.000941619f, 1));
        ThisListe.add(new ConverterDaten(true));
        ThisListe.add(new ConverterDaten("Mach", mach, "knot (SL)", mach / 0.00151515f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "knot (FL100)", mach / 0.001567398f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "knot (FL200)", mach / 0.001628664f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "knot (FL300)", mach / 0.001694915f, 1));
        ThisListe.add(new ConverterDaten("Mach", mach, "knot (FL400)", mach / 0.0017452f, 1));
    }





    /**
     * mmHG and Torr share the factor 0.7500638, so 1013.25 hPa gives about 760.0 for both, and
     * 29.92 inHg with 2 digits.
     */
    private static void hPa(float hpa)
    {
        ThisListe.add(new ConverterDaten("Hectopascal", hpa, "inHG", hpa / 33.863888f, 2));
        ThisListe.add(new ConverterDaten("Hectopascal", hpa, "mmHG", hpa * 0.7500638f, 1));
        ThisListe.add(new ConverterDaten("Hectopascal", hpa, "Torr", hpa * 0.7500638f, 1));
    }

    /**
     * mmHg goes through hPa first: 30 inHg gives 1015.92 hPa, then * 0.750062 gives about 762.00
     * mmHg.
     */
    private static void inHG(float inHG)
    {
        ThisListe.add(new ConverterDaten("inHG", inHG, "hPA (mbar)", inHG * 33.863888f, 2));
        ThisListe.add(new ConverterDaten("inHG", inHG, "mmHg", inHG * 33.863888f * 0.750062f, 2));
    }

    /**
     * inHg goes through hPa first: 760 mmHg gives 1013.25 hPa, then / 33.863888 gives about 29.92
     * inHg.
     */
    private static void mmHG(float mmHG)
    {
        ThisListe.add(new ConverterDaten("mmHG", mmHG, "hPA (mbar)", mmHG * 1.33322f, 2));
        ThisListe.add(new ConverterDaten("mmHG", mmHG, "inHg", (mmHG * 1.33322f) / 33.863888f, 2));
    }

    /**
     * Channels 17 to 59 map to (1063 + channel) / 10 MHz, and 70 and up to (1053 + channel) / 10.
     * For example, channel 17 gives 108.0 and channel 70 gives 112.3. Channels 1 to 16 and 60 to 69
     * have no VOR/ILS frequency, so they, like anything below 1, leave x at 0.
     */
    private static void TACAN_X(float tcn_chn)
    {
        float x = 0f;

        if(tcn_chn >= 70)
        {
            x = (1053 + tcn_chn) / 10f;
        }
        else
        {
            if((tcn_chn >= 17) && (tcn_chn <= 59))
            {
                x = (1063 + tcn_chn) / 10f;
            }
        }

        // Two digits, so channel 17 shows as 108.0 or 108.00 depending on how Tools.Zahl_kuerzen
        // trims.
        ThisListe.add(new ConverterDaten("X Channel", tcn_chn, "MHZ", x, 2));
    }

    /**
     * Uses the same channel ranges as TACAN_X plus 0.05 MHz. For example, channel 17 gives 108.05
     * and channel 70 gives 112.35.
     */
    private static void TACAN_Y(float tcn_chn)
    {
        // the 0.05 MHz offset is also applied when no channel range matches
        float y = 0.05f;

        if(tcn_chn >= 70)
        {
            y = ((1053.0f + tcn_chn) / 10f) + 0.05f;
        }
        else
        {
            if((tcn_chn >= 17) && (tcn_chn <= 59))
            {
                y = ((1063.0f + tcn_chn) / 10f) + 0.05f;
            }
        }

        ThisListe.add(new ConverterDaten("Channel Y", tcn_chn, " MHZ", y, 2));
    }

}
