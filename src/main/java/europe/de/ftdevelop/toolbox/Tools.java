package europe.de.ftdevelop.toolbox;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/** General helpers: number formatting and parsing, null/empty tests, toasts, intents and app info. */
public class Tools {

    private static final String TAG = "toolbox";

    /** Recipient of support mails; empty, so the user enters it in the mail app. */
    private static final String SUPPORT_MAIL_ADDRESS = "";

    /** Writes {@code msg} to the debug log. */
    public static void DebugLog(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Shows {@code msg} as a short toast; any error is ignored. */
    public static void ExcepToast(Context ctx, String msg) {
        try {
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            // no toast then
        }
    }

    /**
     * Starts the activity of another app by its intent action. If no app handles the action, asks
     * with {@code notInstalledMessage} whether to open the store page of {@code packageName}.
     */
    public static void Fremd_App_starten(Context ctx, String action, String packageName, String notInstalledMessage) {
        if (!start(ctx, new Intent(action)))
            new DialogBox(ctx, DialogBox.ButtonTyp.Choice1Choice2, "OK", "Go to Market", "Information",
                    notInstalledMessage, null, () -> Market_starten(ctx, packageName));
    }

    /** Formats {@code millis} in the device time zone with the SimpleDateFormat {@code pattern}. */
    public static String getDateAsString(Context ctx, long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** String extra {@code key} of the intent, or "" if it is missing. */
    public static String getIntentString(Intent intent, String key) {
        String value = intent != null ? intent.getStringExtra(key) : null;
        return value != null ? value : "";
    }

    /** Locale of the context's configuration, or the default locale. */
    @SuppressWarnings("deprecation")
    public static Locale GetLocale(Context ctx) {
        try {
            Locale locale = ctx.getResources().getConfiguration().locale;
            if (locale != null)
                return locale;
        } catch (Exception e) {
            // fall back below
        }
        return Locale.getDefault();
    }

    /** New handler message with {@code arg1} set. */
    public static Message GetMsg(int arg1) {
        return GetMsg(arg1, null);
    }

    /** New handler message with {@code arg1} and {@code obj} set. */
    public static Message GetMsg(int arg1, Object obj) {
        Message msg = Message.obtain();
        msg.arg1 = arg1;
        msg.obj = obj;
        return msg;
    }

    /** Version name of the package, or "" if it cannot be read. */
    public static String GetVersion(Context ctx, String packageName) {
        try {
            String version = ctx.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return version != null ? version : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** Version code of the package. */
    @SuppressWarnings("deprecation")
    public static int GetVersionCode(Context ctx, String packageName) throws PackageManager.NameNotFoundException {
        return ctx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
    }

    /** Hides the soft keyboard of the activity. */
    public static void HideKeyboard(Activity a) {
        if (a == null || a.getWindow() == null)
            return;
        View view = a.getCurrentFocus() != null ? a.getCurrentFocus() : a.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Shows the app name and the version of {@code packageName} in a dialog. */
    public static void InfoDialog(Context ctx, String packageName) {
        new DialogBox(ctx, appLabel(ctx), "Version " + GetVersion(ctx, packageName));
    }

    /** True if the string is null or empty (not trimmed). */
    public static boolean isLengthOrNulll(String s) {
        return s == null || s.length() == 0;
    }

    /** True if the array is null or empty. */
    public static boolean isLengthOrNulll(String[] a) {
        return a == null || a.length == 0;
    }

    /** True if the list is null or empty. */
    public static boolean isLengthOrNulll(ArrayList<?> l) {
        return l == null || l.isEmpty();
    }

    /** True if the array is not null and has more than {@code n} entries. */
    public static boolean isNotLengthOrNullLarger(String[] a, int n) {
        return a != null && a.length > n;
    }

    /** True if the string is neither null nor empty. */
    public static boolean isNotLengthOrNulll(String s) {
        return !isLengthOrNulll(s);
    }

    /** True if the array is neither null nor empty. */
    public static boolean isNotLengthOrNulll(String[] a) {
        return !isLengthOrNulll(a);
    }

    /** Index of {@code value} in the list, or -1 if it is absent or the list is null. */
    public static int Liste_contains_Integer(ArrayList<Integer> list, int value) {
        return list != null ? list.indexOf(value) : -1;
    }

    /**
     * Asks whether to mail {@code content} to the developer and, on Yes, opens a mail with it.
     * The subject is {@code title}, or the app name if {@code title} is empty.
     */
    public static void MailDialogContent(Context ctx, String title, String content) {
        String subject = isLengthOrNulll(title) ? appLabel(ctx) : title;
        new DialogBox(ctx, DialogBox.ButtonTyp.YesNO, "Information",
                "Do you want to send this text to the developer by mail?\n\n" + content,
                () -> sendMail(ctx, subject, content));
    }

    /** Opens the store page of {@code packageName}, in the store app or else in the browser. */
    public static void Market_starten(Context ctx, String packageName) {
        if (!start(ctx, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))))
            start(ctx, new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
    }

    /** {@code s} as double, or {@code def} if it is null, empty or no number. */
    public static double ParseDouble(String s, double def) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** {@code s} as float ('.' as decimal point), or {@code def} if it is null, empty or no number. */
    public static float ParseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** {@code s} as int, or {@code def} if it is null, empty or no whole number. */
    public static int ParseInt(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** {@code s} as long, or {@code def} if it is null, empty or no whole number. */
    public static long ParseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** Finishes {@code activity} and starts a fresh instance of {@code target}. */
    public static void restartMainactivity(Context ctx, Activity activity, Class<?> target) {
        activity.finish();
        ctx.startActivity(new Intent(ctx, target).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** Opens a mail to the developer with {@code appName} as subject and {@code text} as body. */
    public static void SupportMail(Context ctx, String text, String appName) {
        sendMail(ctx, appName, text);
    }

    /** Tangent of an angle given in degrees. */
    public static double tan(double degrees) {
        return Math.tan(Math.toRadians(degrees));
    }

    /** Removes one {@code token} from the start and one from the end of {@code s}; null stays null. */
    public static String trim(String s, String token) {
        if (s == null || isLengthOrNulll(token))
            return s;
        if (s.startsWith(token))
            s = s.substring(token.length());
        if (s.endsWith(token))
            s = s.substring(0, s.length() - token.length());
        return s;
    }

    /**
     * Rounds half up to at most {@code maxDigits} decimals and drops trailing zeros, e.g. 2500.0 with
     * 1 digit gives "2500" and 52.5156 with 2 digits "52.52". '.' is the decimal point, there is no
     * grouping and never "-0"; NaN and infinity give "NaN" and "Infinity".
     */
    public static String Zahl_kuerzen(float value, int maxDigits) {
        if (Float.isNaN(value) || Float.isInfinite(value))
            return String.valueOf(value);
        return kuerzen(new BigDecimal(Float.toString(value)), maxDigits);
    }

    /** As {@link #Zahl_kuerzen(float, int)} for a double. */
    public static String Zahl_kuerzen(double value, int maxDigits) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return String.valueOf(value);
        return kuerzen(BigDecimal.valueOf(value), maxDigits);
    }

    /** Rounds the decimal form of the value (so 2.675 becomes 2.68, despite its binary value). */
    private static String kuerzen(BigDecimal value, int maxDigits) {
        BigDecimal rounded = value.setScale(Math.max(0, maxDigits), RoundingMode.HALF_UP);
        return rounded.signum() == 0 ? "0" : rounded.stripTrailingZeros().toPlainString();
    }

    private static boolean start(Context ctx, Intent intent) {
        try {
            ctx.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    private static void sendMail(Context ctx, String subject, String body) {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_MAIL_ADDRESS))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
        if (!start(ctx, mail))
            ExcepToast(ctx, "No mail app is installed");
    }

    private static String appLabel(Context ctx) {
        return String.valueOf(ctx.getApplicationInfo().loadLabel(ctx.getPackageManager()));
    }
}
