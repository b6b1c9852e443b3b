package europe.de.ftdevelop.aviation.toolknife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import europe.de.ftdevelop.toolbox.DiskTool;

/** Drives the app in tests as a user would: starts it, follows its intents and answers its dialogs. */
public final class AppDriver {

    /** The app's own hard-coded data folder. */
    public static final String DATA = "/data/data/europe.de.ftdevelop.aviation.toolknife/";

    private AppDriver() {
    }

    /** Removes what earlier runs left in the app's hard-coded folders, so each test starts clean. */
    public static void clean() {
        DiskTool.deleteFileOrDirectory(DATA);
        DiskTool.deleteFileOrDirectory("/sdcard/AviationApps");
    }

    /** Starts the app as the launcher does. */
    public static ToolMainPage start() {
        return Robolectric.buildActivity(ToolMainPage.class).setup().get();
    }

    /** Taps a view and lets the main looper run. */
    public static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    /**
     * Starts the activity that {@code from} asked for last, with that intent. An implicit intent
     * must resolve through the manifest to {@code type}.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (intent.getComponent() == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            assertNotNull("nothing handles " + intent.getAction(), info);
            assertEquals(type.getName(), info.activityInfo.name);
        } else {
            assertEquals(type.getName(), intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog shown last. */
    public static AlertDialog dialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    /** Message of the dialog shown last. */
    public static String message() {
        return String.valueOf(shadowOf(dialog()).getMessage());
    }

    /** Presses the button of the last dialog that carries {@code label}. */
    public static void press(String label) {
        AlertDialog dialog = dialog();
        for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getVisibility() == View.VISIBLE && label.contentEquals(button.getText())) {
                button.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Taps the entry {@code item} in the list of the last dialog. */
    public static void pick(String item) {
        ListView list = dialog().getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                shadowOf(dialog()).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no entry " + item);
    }

    /** Types {@code text} into the last input box and presses OK. */
    public static void type(String text) {
        View view = shadowOf(dialog()).getView();
        assertTrue("no input box", view instanceof EditText);
        ((EditText) view).setText(text);
        press("OK");
    }

    /** Focuses the field, as a tap does, and types {@code text} into it. */
    public static void set(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        edit.setText(text);
        idle();
    }

    /** Chooses the entry at {@code position} of a spinner. */
    public static void select(Activity activity, int id, int position) {
        ((Spinner) activity.findViewById(id)).setSelection(position);
        idle();
    }

    /** The text a view shows. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Text of the toast shown last. */
    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
