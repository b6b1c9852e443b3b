package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Text input dialog with OK and Cancel, built on {@link AlertDialog} and shown by the constructor.
 * OK passes the text as typed (untrimmed, possibly empty) to the listener; Cancel calls nothing.
 */
public class InputBox {

    /** Receives the entered text when OK is pressed. */
    public interface OnInputBox_Input {
        void onInputBox_Input(String text);
    }

    /** Shows an empty plain-text input box. */
    public InputBox(Context ctx, String title, OnInputBox_Input listener) {
        this(ctx, title, InputType.TYPE_CLASS_TEXT, "", listener);
    }

    /**
     * Shows an empty input box whose field uses the given {@link InputType} value; a value
     * without class bits (such as a bare flag) is treated as text with that flag.
     */
    public InputBox(Context ctx, String title, int inputType, OnInputBox_Input listener) {
        this(ctx, title, inputType, "", listener);
    }

    /** Shows a plain-text input box prefilled with {@code initialText}. */
    public InputBox(Context ctx, String title, String initialText, OnInputBox_Input listener) {
        this(ctx, title, InputType.TYPE_CLASS_TEXT, initialText, listener);
    }

    private InputBox(Context ctx, String title, int inputType, String initialText, OnInputBox_Input listener) {
        EditText edit = new EditText(ctx);
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0)
            inputType |= InputType.TYPE_CLASS_TEXT;
        edit.setInputType(inputType);
        edit.setText(initialText);
        edit.setSelection(edit.length());
        AlertDialog dialog = new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setView(edit)
                .setPositiveButton("OK", (d, w) -> {
                    if (listener != null)
                        listener.onInputBox_Input(edit.getText().toString());
                })
                .setNegativeButton("Cancel", null)
                .create();
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
    }
}
