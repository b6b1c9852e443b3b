/*
 * Turns the body of a SNOWTAM message into readable text, one entry per lettered section from A)
 * to T). decode_snowtams stores the given Context in the static mContext and drops everything
 * before "A)". It then turns the closing parentheses inside the remarks into "#" and splits the
 * text on ")", so each piece holds one section's content followed by the letter of the next
 * section. A loop driven by that letter runs one branch per section. Each branch fills two
 * parallel arrays, one with the raw text and one with a decoded line, and calls Mois, codeDepot,
 * depth, BA and type for the codes. Those helpers read mContext, so they only work after
 * decode_snowtams has set it. The first exception stops decoding, and a dialog then names the
 * section that was being read.
 */
package europe.de.ftdevelop.aviation.toolknife.Notam;

import android.content.Context;
import android.util.Log;

import europe.de.ftdevelop.aviation.toolknife.R;
import europe.de.ftdevelop.toolbox.DialogBox;
import europe.de.ftdevelop.toolbox.Tools;

import java.util.ArrayList;

public class Snowtam_Decoder
{
    /**
     * Holds the Context from the latest decode_snowtams call. Every string-resource lookup in the
     * helpers goes through it, so it must be set before any of them runs.
     */
    private static Context mContext;

    /**
     * Replaces every ")" after the first "T)" with "#", so the remarks of section T stay one piece
     * when the text is later split on ")". The text up to and including "T)" keeps its
     * parentheses, so "C) 25L T) RWY (CLSD) X" becomes "C) 25L T) RWY (CLSD# X". Input without
     * "T)" is returned unchanged.
     */
    private static String T_Section ( String T)
    {
        String res;
        int pos = T.indexOf("T)");
        if(pos==-1) return T;

        // pos + 2 keeps the ")" of "T)" itself, so the T marker still splits the remarks off as
        // their own piece.
        res = T.substring(0, pos+2) + T.substring(pos+2).replace(")","#");
        return res;
    }

    /**
     * Returns a list of two arrays indexed alike: element 0 holds the decoded text of each section
     * and element 1 the raw "X) content" text of the same section. Entries after the last decoded
     * section stay null. If any step throws, decoding stops, the arrays keep what was filled so
     * far and a dialog names the failing section. With a null body both arrays are null.
     */
    public static ArrayList<String[]> decode_snowtams ( Context c , String Snowtam_Body)

    {
       // This assignment must come before any helper call, because every helper reads mContext.
       mContext = c ;
       String[] retval_Str = null;
       String[] temp_retval = null;
       String actual_Section ="";
       // Collects ", X" for the section that threw. The catch sits outside the loop, so at most
       // one section is ever added.
       String Section_Fail = "";

       try
       {
           /* cutfront
            * A) blabla B)...
            *
            */
           int pos = Snowtam_Body.indexOf("A)");
           // Headers before "A)" are dropped. Without "A)" the text becomes empty, and section A
           // then fails on substring(0, -1), so the failure is reported at A.
           String dummy = pos > -1 ? Snowtam_Body.substring(pos + 2, Snowtam_Body.length()) : "";

           // Newlines are removed before T_Section, so the split below works on a single line.
           dummy = T_Section(dummy.replace("\n",""));


           // splitter First level
           retval_Str = (dummy).split("[)]");
           // Raw copies, filled at the same index as the matching decoded entry in retval_Str.
           temp_retval = new String[retval_Str.length];
           // The first piece is always decoded as section A, whatever its content.
           String actual_Switch="A";
           // Index of the piece being decoded. Each branch advances it before reading, which is
           // why it starts at -1.
           int Feldindex =-1;
           // stays below 1 as long as a section was decoded and neither Z nor * was reached
           int durchlauf = 0;
           // Set by whichever branch ran and cleared at the end of each pass, so a pass that
           // matches no letter ends the loop.
           boolean found = false;

        // One pass tests the branches in the fixed order A to T, and each branch sets
        // actual_Switch for the next section. Sections that follow that order are therefore all
        // decoded in one pass. A letter that comes back after a later one, such as C appearing
        // again after H, is handled in the next pass.
        while(durchlauf < 1)
           {
               // dekode first Field after split{
               if(actual_Switch.equalsIgnoreCase("A"))
               {
                   // The section is named first so that an exception anywhere in the branch is
                   // reported under this letter. Every branch below does the same before it parses
                   // anything.
                   actual_Section ="A";
                   Feldindex ++;
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   // The raw copy leaves off the piece's last character, which is the next
                   // section's letter.
                   temp_retval[Feldindex] ="A) "+ retval_Str[Feldindex].substring(0,retval_Str[Feldindex].length()-1);

                   // second split
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("  ","");
                   int tempint = retval_Str[Feldindex].length();
                   // The last character is the next section's letter. It is cut off next, leaving
                   // the location text with its single spaces.
                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0, tempint-1);
                   found = true; // found A section
               }

                if (actual_Switch.equalsIgnoreCase("B")) {
                    // dekode first Field after split{
                   Log.e("B", retval_Str[Feldindex]);
                   actual_Section ="B";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex] = "B) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length()-1);
                   // second split

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();
                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);

                   // Once spaces are removed, the piece is MMDDhhmm plus the next letter, and the
                   // fields are read by fixed positions. "01150630C" gives the Notam_B text plus "
                   // 15 Jan, 06:30 UTC". A piece shorter than eight characters throws here and is
                   // reported as section B.
                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_B)+" "+retval_Str[Feldindex].substring(2,4) + " "+Mois(retval_Str[Feldindex].substring(0,2))+", " + retval_Str[Feldindex].substring(4,6) + ":" + retval_Str[Feldindex].substring(6,8) + " UTC";
                   found = true;
               }

               // dekode first Field after split
               if(actual_Switch.equalsIgnoreCase("C")) {
                   // Like the other branches, this logs the previous piece, which by now holds its
                   // decoded text, and only then moves Feldindex on.
                   Log.e("C", retval_Str[Feldindex]);
                   actual_Section ="C";
                   Feldindex++;
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "C) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length()-1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // Dashes are removed as well as spaces, so " 25L D" becomes "25LD", which gives
                   // runway "25L" and next letter D.
                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_C)+" "+retval_Str[Feldindex].substring(0,tempint-1);
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("D"))
               {
                   Log.e("D", retval_Str[Feldindex]);
                   actual_Section = "D";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "D) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // The cleared length is printed as given with "m" added, so " 3000 E" becomes
                   // the Notam_D text plus " 3000m".
                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_D)+" "+retval_Str[Feldindex].substring(0,tempint-1) + "m";
                   found = true;

               }


               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("E"))
               {
                   Log.e("E", retval_Str[Feldindex]);
                   actual_Section = "E";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "E) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // The width is taken from the first two characters, and the third character,
                   // when it is L or R, picks Notam_E1 or Notam_E2. "40LF" gives "40m" plus
                   // Notam_E1, and "40F" gives just "40m". Anything after the third character is
                   // ignored, and a piece shorter than three characters throws.
                   if( retval_Str[Feldindex].substring(2,3).equals("L"))
                   {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_E)+" "+retval_Str[Feldindex].substring(0,2) + "m" + mContext.getResources().getString(R.string.Notam_E1);
                   }
                   else if( retval_Str[Feldindex].substring(2,3).equals("R"))
                   {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_E)+" "+retval_Str[Feldindex].substring(0,2) + "m" + mContext.getResources().getString(R.string.Notam_E2);
                   }
                   else retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_E)+" "+retval_Str[Feldindex].substring(0,2) + "m";
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("F"))
               {
                   Log.e("F", retval_Str[Feldindex]);
                   actual_Section = "F";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "F) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-1);
                   // Three slash-separated codes are required. "47/47/47" gives three lines, each
                   // from codeDepot("47"). Fewer than three parts throws, and the failure is
                   // reported as section F.
                   String[] separated = retval_Str[Feldindex].split("[/]");

                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_F)+
                           "\n- "+ codeDepot(separated[0]) +
                           "\n- " + codeDepot(separated[1]) +
                           "\n- " + codeDepot(separated[2]);

                   found = true;

               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("G"))
               {
                   Log.e("G", retval_Str[Feldindex]);
                   actual_Section = "G";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "G) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-1);
                   // "//" selects Notam_G2. Otherwise three depths go through depth, so "05/XX/10"
                   // gives "05 mm", the depth resource text and "10 mm".
                   if (!retval_Str[Feldindex].equals("//")) {
                       String[] separated = retval_Str[Feldindex].split("[/]");
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_G1) +
                               "\n-" + depth(separated[0]) +
                               "\n-" + depth(separated[1]) +
                               "\n-" + depth(separated[2]);
                   }
                   else
                   {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_G2);
                   }
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("H"))
               {
                   Log.e("H", retval_Str[Feldindex]);
                   Feldindex++;
                   actual_Section = "H";

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "H) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   // tempint still counts the next section's letter, so tempint - 1 below is the
                   // length of the value once that letter is cut off.
                   int tempint = retval_Str[Feldindex].length();


                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,retval_Str[Feldindex].length()-1);
                   String equip = "";
                   // a trailing non-digit marks the measuring device code
                   if(!Character.isDigit(retval_Str[Feldindex].charAt(retval_Str[Feldindex].length() - 1)))
                   {
                       // Takes the last three characters of the value as the device code. For
                       // "40/40/40SKHJ", tempint is 12 and the value is "40/40/40SKH", so equip is
                       // "SKH". Because tempint is over 6, the value is then cut to "40/40/40".
                       equip = retval_Str[Feldindex].substring(tempint - 4, tempint - 1);
                       // With tempint 6 or less, substring(0, tempint - 1) returns the whole
                       // value, so the code characters stay in it.
                       if (tempint <= 6)
                       {
                           retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-1);
                       }
                       else
                           {
                           retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-4);
                       }
                   }
                   String[] separated = retval_Str[Feldindex].split("[/]");

                   // A two-digit first value is also shown as a decimal: "40" appears as BA("40")
                   // followed by "(0.40)". Otherwise each single character goes through BA alone.
                   // The third value is cut to its first two or one characters, which drops any
                   // text after it. Fewer than three parts throws.
                   if (separated[0].length() == 2) {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_H) + "\n-" +
                               BA(separated[0]) + "  (0." + separated[0] + ")\n- " +
                               BA(separated[1]) + "  (0." + separated[1] + ")\n- " +
                               BA(separated[2].substring(0, 2)) + "  (0." + separated[2].substring(0, 2) + ")\n(" +
                               type(equip) + ")";
                   } else {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_H) + "\n-" +
                               BA(separated[0]) + "\n- " +
                               BA(separated[1]) + "\n- " +
                               BA(separated[2].substring(0, 1)) + "\n(" +
                               type(equip) + ")";
                   }
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("J"))
               {
                   Log.e("J", retval_Str[Feldindex]);

                   actual_Section = "J";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "J) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("-","");
                   int tempint = retval_Str[Feldindex].length();


                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-1);
                   // A lone "/" selects Notam_J4.
                   if (!retval_Str[Feldindex].equals("/")){


                       String[] separated = retval_Str[Feldindex].split("[/]");
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_J);
                       // separated[0] is printed as given, followed by " cm / ".
                       retval_Str[Feldindex] = retval_Str[Feldindex] + " "+ separated[0]+" cm / ";


                       int lastsign = separated[1].length();
                       // The last character of the second value chooses the wording. "60/10L"
                       // gives "60 cm / 10" plus Notam_J1, and "60/10LR" gives Notam_J2. A
                       // trailing R without L before it gives Notam_J3. Any other ending leaves
                       // the line ending in " cm / ".
                       String lastChar = separated[1].substring(lastsign - 1,lastsign);
                       String temp1 ="";
                       if (lastChar.equals("L"))
                       {
                           temp1 = separated[1].substring(0,lastsign -1);
                           retval_Str[Feldindex] = retval_Str[Feldindex] + temp1 +  mContext.getResources().getString(R.string.Notam_J1);
                       }
                       else if (lastChar.equals("R"))
                       {
                           // For a trailing R, the character just before it separates the LR case
                           // from R alone.
                           temp1 = separated[1].substring(lastsign - 2,lastsign -  1);
                           if(temp1.equals("L"))
                           {
                               temp1 = separated[1].substring(0,lastsign - 2);
                               retval_Str[Feldindex] = retval_Str[Feldindex] + temp1 +  mContext.getResources().getString(R.string.Notam_J2);
                           }
                           else
                           {
                               temp1 = separated[1].substring(0,lastsign - 1);
                               retval_Str[Feldindex] = retval_Str[Feldindex] + temp1 +  mContext.getResources().getString(R.string.Notam_J3);
                           }
                       }
                    } else { retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_J4); }

                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("K"))
               {
                   Log.e("K", retval_Str[Feldindex]);

                   actual_Section = "K";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "K) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();


                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // Only the text from index 3 up to the next letter is compared, and the first
                   // three characters are never checked. For "YES L" followed by L, the trimmed
                   // piece is "YESLL" and temp2 is "L", so Notam_K1 is used. An empty temp2 falls
                   // to Notam_K3, and a value shorter than three characters throws.
                   String temp2 = retval_Str[Feldindex].substring(3,tempint -1);
                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_K) +" ";
                   if (temp2.equalsIgnoreCase("L"))
                   {
                       retval_Str[Feldindex] = retval_Str[Feldindex] + mContext.getResources().getString(R.string.Notam_K1);
                   }
                   else if (temp2.equalsIgnoreCase("R"))
                   {
                       retval_Str[Feldindex] = retval_Str[Feldindex] + mContext.getResources().getString(R.string.Notam_K2);
                   }
                   else
                   {
                       retval_Str[Feldindex] = retval_Str[Feldindex] +  mContext.getResources().getString(R.string.Notam_K3);
                   }
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("L"))
               {
                   Log.e("L", retval_Str[Feldindex]);

                   actual_Section = "L";

                   Feldindex++;
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "L) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   retval_Str[Feldindex] = retval_Str[Feldindex].substring(0,tempint-1);
                   // test equals the whole trimmed value, because tempint still counts the letter
                   // that was removed.
                   String test= retval_Str[Feldindex].substring(0,tempint-1);

                   String[] xcoverage;
                   if(test.equalsIgnoreCase("TOTAL"))
                   {
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_L1);
                   }
                   else
                   {
                       // Two slash-separated numbers are expected, and "1200/40" is shown as
                       // "1200x40". A value without a slash throws at xcoverage[1].
                       xcoverage = test.split("[/]");
                       retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_L2)+ " "+ xcoverage[0] + "x" + xcoverage[1];
                   }
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("M"))
               {
                   Log.e("M", retval_Str[Feldindex]);

                   actual_Section = "M";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "M) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);

                   // Reads hhmm from the first four characters, so "0900" becomes "09:00 UTC",
                   // placed right after the R.string.M text with no space.
                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.M)+retval_Str[Feldindex].substring(0,2) + ":" + retval_Str[Feldindex].substring(2,4) + " UTC";
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("N"))
               {
                   Log.e("N", retval_Str[Feldindex]);

                   actual_Section = "N";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "N) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();
                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   String tempstr = retval_Str[Feldindex].substring(0,tempint -1);

                   retval_Str[Feldindex] = "";
                   // Each character is looked up on its own, so "47" becomes codeDepot("4") and
                   // codeDepot("7") rather than the two-digit code. Letters come back unchanged
                   // from codeDepot.
                   for (int j =0; j < tempstr.length();j++)
                   {
                       retval_Str[Feldindex] = retval_Str[Feldindex] + ", " + codeDepot(String.valueOf(tempstr.charAt(j)));
                   }
                   // Every entry is prefixed with ", ", and Tools.trim is handed ", " for the
                   // separator added before the first entry.
                   retval_Str[Feldindex] =  "Taxiway Conditions: \n"+ Tools.trim(retval_Str[Feldindex],", ");

                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("P"))
               {
                   Log.e("P", retval_Str[Feldindex]);

                   actual_Section = "P";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "P) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();

                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // As in section K, the first three characters are skipped, and the rest up to
                   // the next letter is placed between the Notam_P and Notam_P1 texts.
                   String branch = retval_Str[Feldindex].substring(3,tempint -1);

                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_P)+" "+branch + mContext.getResources().getString(R.string.Notam_P1) ;
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("R"))
               {
                   Log.e("R", retval_Str[Feldindex]);
                   actual_Section = "R";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "R) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");

                   int tempint = retval_Str[Feldindex].length();
                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // Decodes each character the same way as section N, under a fixed "Apron
                   // Conditions" heading.
                   String tempstr = retval_Str[Feldindex].substring(0,tempint -1);

                   retval_Str[Feldindex] = "";
                   for (int j =0; j < tempstr.length();j++)
                   {
                       retval_Str[Feldindex] = retval_Str[Feldindex] + ", " + codeDepot(String.valueOf(tempstr.charAt(j)));
                   }
                   retval_Str[Feldindex] =  "Apron Conditions: \n"+ Tools.trim(retval_Str[Feldindex],", ");
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("S"))
               {
                   Log.e("S", retval_Str[Feldindex]);

                   actual_Section = "S";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   temp_retval[Feldindex]= "S) " + retval_Str[Feldindex].substring(0, retval_Str[Feldindex].length() - 1);
                   retval_Str[Feldindex] = retval_Str[Feldindex].replace(" ","");
                   int tempint = retval_Str[Feldindex].length();
                   actual_Switch = retval_Str[Feldindex].substring(tempint-1,tempint);
                   // The value still ends with the next letter here. Only its first eight
                   // characters are read, as MMDDhhmm like section B.
                   String tempstr = retval_Str[Feldindex];

                   retval_Str[Feldindex] = mContext.getResources().getString(R.string.Notam_S)+" " + tempstr.substring(2,4) + " " + Mois(tempstr.substring(0,2)) + ", "+ tempstr.substring(4,6) + ":"+tempstr.substring(6,8) + " UTC" ;
                   found = true;
               }

               // dekode first Field after split
               if (actual_Switch.equalsIgnoreCase("T"))
               {
                   Log.e("T", retval_Str[Feldindex]);

                   actual_Section = "T";
                   Feldindex++;

                   retval_Str[Feldindex] = retval_Str[Feldindex].replace("\n","");
                   // For T only the marker is kept as raw text.
                   temp_retval[Feldindex]= "T)";
                   int tempint = retval_Str[Feldindex].length();

                   // T_Section turned every later ")" into "#", so the remarks normally form the
                   // last piece and the else branch runs. A T piece that is not the last one is
                   // handled like the other sections.
                   if(Feldindex<retval_Str.length-1) {
                       actual_Switch = retval_Str[Feldindex].substring(tempint - 1, tempint);
                       retval_Str[Feldindex] = retval_Str[Feldindex].substring(0, tempint - 1);
                   }else
                   {
                       // Turns "#" back into ")" and clears actual_Switch, so the next pass
                       // matches no branch and ends the loop.
                       retval_Str[Feldindex] = Tools.trim(retval_Str[Feldindex].replace("#",")"),")");
                       actual_Switch = "";
                   }
                   found = true;
               }


               // Z, * or a pass with no matching branch ends the loop. This test is
               // case-sensitive, unlike the branch tests, so a lowercase "z" ends the loop one
               // pass later as unmatched.
               if (actual_Switch.equals("Z") || actual_Switch.equals("*") || !found)
               {
                   Log.e("Ende", "");

                   // The three newlines go onto the last decoded entry, because Feldindex still
                   // points at it.
                   retval_Str[Feldindex] += "\n\n\n";
               }
               else
                   {
                       Log.e("!=Z", "");
                       // Cancels the increment below, so the loop runs again for the section that
                       // actual_Switch names.
                       durchlauf--;
                   }
               durchlauf++;
               found = false;
           }

        }
       catch (Exception ex)
       {
           // Records the section whose branch was running. Decoding does not resume after this.
           Section_Fail +=  ", " + actual_Section;
           Log.e("Snowtam decoder - private String Mois","");
       }

        // The dialog only appears after a failure, and the partly filled arrays are returned
        // either way.
        if( Section_Fail.length() > 0)
            ParseFailer_DialogBox(c, "Parsing failure at section(s):\n"+ Tools.trim(Section_Fail,", "));

       ArrayList<String[]> AL = new ArrayList<String[]>();

       AL.add(retval_Str);
       AL.add(temp_retval);

       return AL;
    }

    /**
     * Shows msg under the title "Information" through the toolbox DialogBox, built with the
     * caller's Context.
     */
    private static void ParseFailer_DialogBox(Context c,String msg)
    {
        new DialogBox(c,"Information",msg);
    }

    /**
     * Maps a two-digit month such as "01" to "Jan". A number outside 1 to 12 comes back unchanged,
     * and a non-numeric value is logged and becomes an empty string.
     */
    private static String Mois ( String str)
    {
        try
         {
             // Integer.valueOf accepts the leading zero, so "09" reaches case 9.
             switch(Integer.valueOf(str))
             {
                 case 1: str = "Jan";
                         break;
                 case 2: str = "Feb";
                         break;
                 case 3: str = "Mar";
                         break;
                 case 4: str = "Apr";
                         break;
                 case 5: str = "May";
                         break;
                 case 6: str = "Jun";
                         break;
                 case 7: str = "Jul";
                         break;
                 case 8: str = "Aug";
                         break;
                 case 9: str = "Sep";
                         break;
                 case 10: str = "Oct";
                         break;
                 case 11: str = "Nov";
                         break;
                 case 12: str = "Dec";
                         break;
             }
         }
         catch (Exception ex)
         {
             Log.e("Snowtam decoder - private String Mois",ex.getMessage());
             str = "";
         }
       return str;
    }

    /**
     * Turns one numeric code into its resource text. "NIL", "NO" and "NON", in any case, pass
     * through as given. Numbers not listed, such as 11, come back unchanged, and non-numeric input
     * is logged and also returned unchanged. The resource names are offset from the codes: code 0
     * reads codeDepot1, and 17 through 87 map to codeDepot12 through codeDepot18, with no case for
     * 77.
     */
    private static String codeDepot ( String str)
    {

        try
        {
            if (str.equalsIgnoreCase("NIL") || str.equalsIgnoreCase("NO") || str.equalsIgnoreCase("NON"))
            {
                return str;
            }

            switch(Integer.valueOf(str))
            {
                case 0: str = mContext.getResources().getString(R.string.codeDepot1);
                        break;
                case 1: str = mContext.getResources().getString(R.string.codeDepot2);
                        break;
                case 2: str = mContext.getResources().getString(R.string.codeDepot3);
                        break;
                case 3: str = mContext.getResources().getString(R.string.codeDepot4);
                        break;
                case 4: str = mContext.getResources().getString(R.string.codeDepot5);
                        break;
                case 5: str = mContext.getResources().getString(R.string.codeDepot6);
                        break;
                case 6: str = mContext.getResources().getString(R.string.codeDepot7);
                        break;
                case 7: str = mContext.getResources().getString(R.string.codeDepot8);
                        break;
                case 8: str = mContext.getResources().getString(R.string.codeDepot9);
                        break;
                case 9: str = mContext.getResources().getString(R.string.codeDepot10);
                        break;
                case 10: str = mContext.getResources().getString(R.string.codeDepot11);
                        break;
                case 17: str = mContext.getResources().getString(R.string.codeDepot12);
                        break;
                case 27: str = mContext.getResources().getString(R.string.codeDepot13);
                        break;
                case 37: str = mContext.getResources().getString(R.string.codeDepot14);
                        break;
                case 47: str = mContext.getResources().getString(R.string.codeDepot15);
                        break;
                case 57: str = mContext.getResources().getString(R.string.codeDepot16);
                        break;
                case 67: str = mContext.getResources().getString(R.string.codeDepot17);
                        break;
                case 87: str = mContext.getResources().getString(R.string.codeDepot18);
                        break;
            }
        }
        catch (Exception ex)
        {
            Log.e("Snowtam decoder - private String codeDepot",ex.getMessage());
        }
        return str;
    }

    /**
     * "XX" in any case reads R.string.depth. Any other value is returned with " mm" appended and
     * is not checked.
     */
    private static String depth ( String str)
    {
        if (str.equalsIgnoreCase("XX"))
            return mContext.getResources().getString(R.string.depth);
        else
            return  str + " mm";
    }

    /**
     * Maps a number to a BA text by testing in this order: 1; 9 or 99; 5 or at least 40; 4 or at
     * least 36; 3 or at least 30; 2 or at least 26; and finally anything up to 25. So 38 gives
     * BA4, 28 gives BA6 and 20 gives BA1, and the digits 6 to 8 also reach BA1 through the last
     * test. Non-numeric input is logged and returned as given.
     */
    private static String BA ( String str)
    {
        try
        {
            int value = Integer.valueOf(str);
            if(value == 1)
                str =mContext.getResources().getString(R.string.BA1) + " ";
            else if (value == 9 || value == 99)
                str = mContext.getResources().getString(R.string.BA2) ;
            else if (value == 5 || value >= 40)
                str = mContext.getResources().getString(R.string.BA3) ;
            else if (value == 4 || value >= 36)
                str = mContext.getResources().getString(R.string.BA4) ;
            else if (value == 3 || value >= 30)
                str = mContext.getResources().getString(R.string.BA5) ;
            else if (value == 2 || value >= 26)
                str = mContext.getResources().getString(R.string.BA6) ;
            else if (value <= 25)
                str =mContext.getResources().getString(R.string.BA1) + " ";
        }
        catch (Exception ex)
        {
            Log.e("Snowtam decoder - private String BA",ex.getMessage());
        }
        return str;
    }

    /**
     * Looks up a three-letter device code, ignoring case, and returns a fixed English name. "IMG"
     * and "MAG" share one name, and an empty or unknown code reads R.string.type.
     */
    private static String type ( String str)
    {
        String retval = "";
        if (str.equalsIgnoreCase("BRD")) retval = "Brakemeter-Dynometer";
        else if (str.equalsIgnoreCase("GRT")) retval = "Grip Tester";
        else if (str.equalsIgnoreCase("MUM")) retval = "Mu-meter";
        else if (str.equalsIgnoreCase("RFT")) retval = "RWY friction tester";
        else if (str.equalsIgnoreCase("SFH")) retval = "Surface Friction tester, HP tire";
        else if (str.equalsIgnoreCase("SFL")) retval = "Surface Friction tester, LP tire";
        else if (str.equalsIgnoreCase("SFT")) retval = "Surface Friction tester";
        else if (str.equalsIgnoreCase("SKH")) retval = "Skiddometer, HP tire";
        else if (str.equalsIgnoreCase("SKL")) retval = "Skiddometer, LP tire";
        else if (str.equalsIgnoreCase("TAP")) retval = "Tapley meter";
        else if (str.equalsIgnoreCase("IMG") || str.equalsIgnoreCase("MAG")) retval = "Imag";
        else if (str.equalsIgnoreCase("JBD")) retval = "Decelerometer James Blake";
        else retval = mContext.getResources().getString(R.string.type);

        return retval;
    }

}
