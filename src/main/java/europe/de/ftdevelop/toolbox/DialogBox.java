package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Message dialog built on {@link AlertDialog}. Every constructor shows its dialog at once; the
 * instance itself offers nothing further.
 */
public class DialogBox {

    /** Button layout of a dialog with a question. */
    public enum ButtonTyp {
        YesNO, Choice1Choice2
    }

    /** Called when the OK, Yes or first choice button is pressed. */
    public interface OnOkButtonListener {
        void OnOkButton_Listener();
    }

    /** Called when the second choice button is pressed. */
    public interface OnCancelButtonListener {
        void OnCancelButton_Listener();
    }

    /** Shows a message with a single OK button. */
    public DialogBox(Context ctx, String title, String message) {
        this(ctx, title, message, null);
    }

    /** Shows a message with a single OK button that calls {@code okListener} (may be null). */
    public DialogBox(Context ctx, String title, String message, OnOkButtonListener okListener) {
        builder(ctx, title, message)
                .setPositiveButton("OK", (d, w) -> ok(okListener))
                .show();
    }

    /**
     * Shows a question with Yes and No buttons; Yes calls {@code okListener}, No only closes the
     * dialog. {@code typ} is {@link ButtonTyp#YesNO} at every caller.
     */
    public DialogBox(Context ctx, ButtonTyp typ, String title, String message, OnOkButtonListener okListener) {
        builder(ctx, title, message)
                .setPositiveButton("Yes", (d, w) -> ok(okListener))
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Shows a message with two labelled buttons ({@link ButtonTyp#Choice1Choice2}): the first calls
     * {@code okListener}, the second {@code cancelListener}; either listener may be null.
     */
    public DialogBox(Context ctx, ButtonTyp typ, String choice1Label, String choice2Label, String title,
                     String message, OnOkButtonListener okListener, OnCancelButtonListener cancelListener) {
        builder(ctx, title, message)
                .setPositiveButton(choice1Label, (d, w) -> ok(okListener))
                .setNegativeButton(choice2Label, (d, w) -> {
                    if (cancelListener != null)
                        cancelListener.OnCancelButton_Listener();
                })
                .show();
    }

    private static AlertDialog.Builder builder(Context ctx, String title, String message) {
        return new AlertDialog.Builder(ctx).setTitle(title).setMessage(message);
    }

    private static void ok(OnOkButtonListener okListener) {
        if (okListener != null)
            okListener.OnOkButton_Listener();
    }
}
