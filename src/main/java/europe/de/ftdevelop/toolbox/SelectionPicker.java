package europe.de.ftdevelop.toolbox;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;

import java.util.ArrayList;

/**
 * List dialog built on {@link AlertDialog} and shown by the constructor. A single choice closes the
 * dialog on tap and reports the item; a multi choice reports all flags when OK is pressed.
 */
public class SelectionPicker {

    /** Kind of list entries; only plain text items exist. */
    public enum ItemTyp {
        NormalItem
    }

    /** Receives the tapped item and its position in the list. */
    public interface OnSelectionSelected {
        void onSelectionSelected(String selectedText, int position);
    }

    /** Receives the items and their checked flags (same length and order) when OK is pressed. */
    public interface OnActualMultiSelectionSelected {
        void onActualMultiSelection(String[] items, boolean[] selected);
    }

    /** Shows a single choice list without title. */
    public SelectionPicker(Context ctx, ItemTyp typ, String[] items, OnSelectionSelected listener) {
        this(ctx, typ, null, items, listener);
    }

    /** Shows a single choice list with the given title. */
    public SelectionPicker(Context ctx, ItemTyp typ, String title, String[] items, OnSelectionSelected listener) {
        show(ctx, title, items, listener, null);
    }

    /** Shows a single choice list of plain items without title. */
    public SelectionPicker(Context ctx, String[] items, OnSelectionSelected listener) {
        this(ctx, ItemTyp.NormalItem, null, items, listener);
    }

    /**
     * Shows a single choice list of the strings in column {@code columnIndex} of every cursor row.
     * All rows are read here, from the first row on, so the cursor's database may be closed
     * afterwards; a null cursor gives an empty list. The position passed back is the row index.
     *
     * @param cancelListener called when the dialog is cancelled; may be null
     */
    public SelectionPicker(Context ctx, ItemTyp typ, Cursor cursor, int columnIndex, String title,
                           OnSelectionSelected listener, DialogInterface.OnCancelListener cancelListener) {
        ArrayList<String> items = new ArrayList<>();
        try {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String value = cursor.getString(columnIndex);
                    items.add(value != null ? value : "");
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // keep the rows read so far
        }
        show(ctx, title, items.toArray(new String[0]), listener, cancelListener);
    }

    /** Shows a multi choice list with nothing checked. */
    public SelectionPicker(Context ctx, String[] items, String title, OnActualMultiSelectionSelected listener) {
        this(ctx, items, null, title, listener);
    }

    /** Shows a multi choice list with the given initial flags (missing flags count as unchecked). */
    public SelectionPicker(Context ctx, String[] items, boolean[] checked, String title,
                           OnActualMultiSelectionSelected listener) {
        String[] list = items != null ? items : new String[0];
        boolean[] flags = new boolean[list.length];
        if (checked != null)
            System.arraycopy(checked, 0, flags, 0, Math.min(checked.length, flags.length));
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setMultiChoiceItems(list, flags, (d, which, isChecked) -> flags[which] = isChecked)
                .setPositiveButton("OK", (d, w) -> {
                    if (listener != null)
                        listener.onActualMultiSelection(list, flags);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private static void show(Context ctx, String title, String[] items, OnSelectionSelected listener,
                             DialogInterface.OnCancelListener cancelListener) {
        String[] list = items != null ? items : new String[0];
        // AlertDialog closes a plain item list itself after the click.
        new AlertDialog.Builder(ctx)
                .setTitle(title)
                .setItems(list, (d, which) -> {
                    if (listener != null)
                        listener.onSelectionSelected(list[which], which);
                })
                .setOnCancelListener(cancelListener)
                .show();
    }
}
