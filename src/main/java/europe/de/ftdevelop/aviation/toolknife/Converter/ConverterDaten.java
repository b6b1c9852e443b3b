/*
 * Holds one display row of a conversion: origin label and value, target label and value, and the
 * target value preformatted by Tools.Zahl_kuerzen. The row can also be a blank separator that
 * Result_erstellen turns into a bare newline.
 */
package europe.de.ftdevelop.aviation.toolknife.Converter;

import europe.de.ftdevelop.toolbox.Tools;

public class ConverterDaten
{
    public float OriginValue, DestValue;
    public String OriginText, DestText;
    public String DestValueString = "";
    public boolean isLeerString = false;



    /**
     * Shortens the target value to 6 digits.
     */
    public ConverterDaten(String originText, float originValue, String destText, float destValue)
    {
        OriginValue = originValue;
        this.OriginText = originText;
        this.DestValue = destValue;
        this.DestText = destText;
        DestValueString = Tools.Zahl_kuerzen(destValue, 6);
    }

    /**
     * The caller picks the digit limit, for example 1 for speeds and 2 for mach and inHg.
     */
    public ConverterDaten(String originText, float originValue, String destText, float destValue, int maxDigit)
    {
        OriginValue = originValue;
        this.OriginText = originText;
        this.DestValue = destValue;
        this.DestText = destText;
        DestValueString = Tools.Zahl_kuerzen(destValue, maxDigit);
    }

    /**
     * Sets isLeerString to true whatever leer holds and empties every other field.
     */
    public ConverterDaten(boolean leer)
    {
        this.isLeerString = true;

        OriginValue = 0f;
        this.OriginText = "";
        this.DestValue = 0f;
        this.DestText = "";
        DestValueString = "";
    }

}
