/*
 * Holds the ISA sea-level temperature and pressure used by both calculators.
 */
package europe.de.ftdevelop.aviation.toolknife.MetCalculator;

public class MetValues {

    public static int ISA_Temp = 15;
    public static float ISA_QNH = 1013.25f;
}
