/*
 * Wraps METAR, TAF and NOTAM text in SpannableStrings with colour spans, so weather, wind,
 * visibility and NOTAM fields stand out, and turns NOTAM Q-codes into tappable links. ParseMetar
 * and ParseNotam run a fixed sequence of regex highlight calls over the raw text. ParseNotamQCode
 * adds clickable spans to a string that has already been built; a tap goes through mClickAbleSpann
 * to ShowQCode and its NotamQCodes lookup. Three static flags, shared by every caller, switch each
 * kind of highlighting off, and the text then comes back with no spans.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import europe.de.ftdevelop.aviation.weather.Notam.NotamQCodes;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.TString;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Weather_HighLight {

	public enum WeatherFormat {
		Metar,
		TAF
	}

	/**
	 * These are global switches read on every parse call; setting one to false makes the matching
	 * parser return plain text.
	 */
	public static boolean mMetar_HighLight = true;
	public static boolean mTAF_HighLight = true;
	public static boolean mNotam_HighLight = true;

	public static SpannableString ParseMetar(String Metar, WeatherFormat WEtherType) {
		SpannableString s = new SpannableString(Metar);

		if (WEtherType == WeatherFormat.Metar && !mMetar_HighLight) {
			return s;
		}

		if (WEtherType == WeatherFormat.TAF && !mTAF_HighLight) {
			return s;
		}

		// ***************************************************************************
		// Weather
		// ***************************************************************************
		s = TString.Highlight_Pattern(s, Metar, "(FG|SN|RA|VA|DU|SA|HZ|IC|GR|SG|BC)", Color.YELLOW);
		// Hazard codes such as TS or FZRA are red, while the milder codes on the line above are
		// yellow.
		s = TString.Highlight_Pattern(s, Metar, "(TS|WS|SQ|FC|SS|DS|FU|FZRA)", Color.RED);
		s = TString.Highlight(s, Metar, "NOSIG", Color.GREEN);
		s = TString.Highlight(s, Metar, "NSC", Color.GREEN);
		s = TString.Highlight(s, Metar, "NSW", Color.GREEN);
		s = TString.Highlight(s, Metar, "CAVOK", Color.GREEN);
		s = TString.Highlight(s, Metar, "P6SM", Color.GREEN);
		s = TString.Highlight(s, Metar, "10SM", Color.GREEN);
		// Runway-state groups are R, a designator of two or three characters, a slash, and then
		// six digits or slashes or the CLRD form; for example, "R27/CLRD//" turns magenta.
		s = TString.Highlight_Pattern(s, Metar, "((R)([0-9A-Z]{2,3})(/)([0-9/]{6}))|((R)([0-9A-Z]{2,3})(/CLRD//))",
				Color.MAGENTA);

		// The lookbehind colours only the TCU or CB suffix of a cloud group, so in "BKN020CB" just
		// "CB" turns red.
		s = TString.Highlight_Pattern(s, Metar, "(?<=(FEW|SCT|BKN|OVC)[0-9]{3})(TCU|CB)", Color.RED);
		// Cloud layers with a three-digit height from 003 to 009 are yellow, and 000 to 002 are
		// red, so "OVC002" matches the next pattern. Heights of 010 and above match neither
		// pattern.
		s = TString.Highlight_Pattern(s, Metar, "((FEW|SCT|BKN|OVC)(00)([3-9]{1}))", Color.YELLOW);
		s = TString.Highlight_Pattern(s, Metar, "((FEW|SCT|BKN|OVC)(00)([0-2]{1}))", Color.RED);

		// ***************************************************************************
		// Wind
		// ***************************************************************************
		s = TString.Highlight_Pattern(s, Metar, "(?<=[0-9]{5})(G[0-9]{2}KT)", Color.RED);

		// Any "+" prefix followed by 2 to 6 letters, such as "+TSRA", turns red.
		s = TString.Highlight_Pattern(s, Metar, "(\\+[A-Z]{2,6})", Color.RED);
		// ***************************************************************************
		// Visibility
		// ***************************************************************************
		s = TString.Highlight_Pattern(s, Metar, "( VV[0-9]{3} )", Color.RED);

		// Visibility is four digits between spaces: 1000 to 1200 and 0700 to 0900 are yellow, and
		// 0000 to 0600 is red. For example, " 0500 " is red and " 1500 " matches nothing. The
		// spaces are part of the match, so they are coloured too.
		s = TString.Highlight_Pattern(s, Metar, "( 1[0-2]{1}00 )", Color.YELLOW);
		s = TString.Highlight_Pattern(s, Metar, "( 0[7-9]{1}00 )", Color.YELLOW);
		s = TString.Highlight_Pattern(s, Metar, "( 0[0-6]{1}00 )", Color.RED);

		// ***************************************************************************
		// Airport
		// ***************************************************************************
		s = TString.Highlight_Pattern(s, Metar, "(^[A-Z]{4} )|(\n[A-Z]{4} )|(TAF [A-Z]{4} )", Color.GREEN);

		return s;
	}

	// ***************************************************************************
	// Notam
	// ***************************************************************************
	public static SpannableString ParseNotam(String n) {

		// The string is built before the flag check, so a disabled flag still returns a span-free
		// copy of n.
		SpannableString s = new SpannableString(n);

		if (!mNotam_HighLight) {
			return s;
		}

		// Marks field labels such as " Q)": one space or newline, an uppercase letter and a
		// closing bracket.
		s = TString.Highlight_Pattern(s, n, "([ \\n]{1}[A-Z]\\))", Color.YELLOW);
		// Lazily colours everything between "A)" and the next "B)", across line breaks, because
		// the class includes both \W and \w. In "A) EDDF B)" the text " EDDF " becomes magenta.
		s = TString.Highlight_Pattern(s, n, "((?<=A\\))([\\W\\w\\S+]*?)(?=B\\)))", Color.MAGENTA);

		return s;
	}

	public static SpannableString ParseNotamQCode(SpannableString s, Context _ctx, String n) {
		// _ctx is not kept: a tapped Q-code opens its dialog on the screen of the tapped text.
		if (!mNotam_HighLight) {
			return s;
		}

		// Matches Q plus four uppercase letters only when there are slashes on both sides, so in
		// ".../QMRLC/..." the link covers "QMRLC" without the slashes.
		s = Highlight_Link(s, n, "(?<=/)(Q[A-Z]{4})(?=/)", Color.YELLOW);

		return s;
	}

	/**
	 * Each match of Tag in spannableString gets a colour span and a clickable span over the same
	 * range. The clickable span keeps text cut from AllString at the match offsets, so AllString
	 * must line up character for character with spannableString.
	 */
	public static SpannableString Highlight_Link(SpannableString spannableString, String AllString, String Tag, int color) {
		Pattern p = Pattern.compile(Tag);
		Matcher m = p.matcher(spannableString);

		while (m.find()) {
			int start = m.start();
			int end = m.end();

			String Link_Inhalt = AllString.substring(m.start(), m.end());

			spannableString.setSpan(new ForegroundColorSpan(color), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			spannableString.setSpan(new mClickAbleSpann(Link_Inhalt), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		}

		return spannableString;
	}

	/**
	 * Holds the matched Q-code text and passes it, along with the tapped view's context, to
	 * ShowQCode.
	 */
	static private class mClickAbleSpann extends ClickableSpan {

		private String _inhalt = "";

		public mClickAbleSpann(String texttowork) {
			_inhalt = texttowork;
		}

		public void onClick(View tv) {
			ShowQCode(tv.getContext(), _inhalt);
		}
	}


	/**
	 * After dropping the leading Q, splits "QMRLC" into "MR" and "LC" and looks each part up in
	 * NotamQCodes. Entries 0 and 1 of both results go into one dialog. If either lookup fails the
	 * Tools.isLengthOrNulll check, nothing is shown.
	 */
	private static void ShowQCode(Context ctx, String Q_Code) {

		Q_Code = Q_Code.substring(1);

		String[] Section_1 = NotamQCodes.getCodes(Q_Code.substring(0, 2));
		if (Tools.isLengthOrNulll(Section_1)) return;

		String[] Section_2 = NotamQCodes.getCodes(Q_Code.substring(2));
		if (Tools.isLengthOrNulll(Section_2)) return;

		String Info = "Section (" + Q_Code.substring(0, 2) + "):\n" + Section_1[0] + "\n\n" + Section_1[1];
		Info = Info + "\n\nSection (" + Q_Code.substring(2) + "):\n" + Section_2[0] + "\n\n" + Section_2[1];

		new DialogBox(ctx, "Q - Code (" + Q_Code + ")", Info);
	}

}
