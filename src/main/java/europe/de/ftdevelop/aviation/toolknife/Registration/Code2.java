package europe.de.ftdevelop.aviation.toolknife.Registration;

/**
 * Stand-in for the decoder of res/raw/kennunglaender. The real scheme is hidden in the original
 * and is not rebuilt here: this class decodes nothing and hands each line back unchanged.
 */
public class Code2 {

    public static String decode(String line) {
        return line;
    }
}
