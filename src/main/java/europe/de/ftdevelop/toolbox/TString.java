package europe.de.ftdevelop.toolbox;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String search and highlighting helpers. */
public class TString {

    /** All matches of {@code regex} in {@code text}, in order; an empty array if there is none. */
    public static String[] FindStrings(String text, String regex) {
        ArrayList<String> found = new ArrayList<>();
        if (text != null) {
            Matcher m = Pattern.compile(regex).matcher(text);
            while (m.find())
                found.add(m.group());
        }
        return found.toArray(new String[0]);
    }

    /**
     * Colours every occurrence of {@code literal} in {@code text} (case-sensitive) in {@code s},
     * which holds the same characters as {@code text}; returns {@code s}.
     */
    public static SpannableString Highlight(SpannableString s, String text, String literal, int color) {
        if (s == null || text == null || literal == null || literal.isEmpty())
            return s;
        for (int i = text.indexOf(literal); i >= 0; i = text.indexOf(literal, i + literal.length()))
            color(s, i, i + literal.length(), color);
        return s;
    }

    /**
     * Colours every match of {@code regex} in {@code text} (the whole match) in {@code s}, which
     * holds the same characters as {@code text}; returns {@code s}.
     */
    public static SpannableString Highlight_Pattern(SpannableString s, String text, String regex, int color) {
        if (s == null || text == null)
            return s;
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find())
            color(s, m.start(), m.end(), color);
        return s;
    }

    private static void color(SpannableString s, int start, int end, int color) {
        if (start < end && end <= s.length())
            s.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
