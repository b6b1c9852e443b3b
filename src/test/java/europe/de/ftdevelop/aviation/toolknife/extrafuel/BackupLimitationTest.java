/*
 * Walks the backup screen of the limitation page's aircraft database end to end: storing a backup,
 * switching the date format in file names, renaming and deleting through the long-click menu, and
 * restoring. The restore is proven by deleting a saved aircraft from the live limitation page,
 * restoring the backup, and then loading that aircraft on the new limitation page that replaces
 * the finished backup screen.
 */
package europe.de.ftdevelop.aviation.toolknife.extrafuel;

import static europe.de.ftdevelop.aviation.toolknife.AppDriver.*;
import static europe.de.ftdevelop.aviation.toolknife.R.id.*;
import static europe.de.ftdevelop.aviation.toolknife.extrafuel.FuelScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackupLimitationTest {

    @Before
    public void setUp() {
        clean();
    }

    private static ListView list(BackupLimitation backup) {
        ListView list = backup.findViewById(Logbook_Backup_Tabelle_ListView);
        // Pending work runs before the list is returned, so rows added by the last action are
        // present.
        idle();
        return list;
    }

    /** Position of the only row whose name matches {@code regex}. */
    private static int row(BackupLimitation backup, String regex) {
        ListView list = list(backup);
        // Items are compared by their string form, and the first match is returned.
        for (int i = 0; i < list.getCount(); i++)
            if (String.valueOf(list.getItemAtPosition(i)).matches(regex)) return i;
        throw new AssertionError("no backup " + regex);
    }

    private static void longClick(BackupLimitation backup, int position) {
        ListView list = list(backup);
        // The listener is called directly instead of simulating a touch, with the position
        // doubling as the row id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        idle();
    }

    @Test
    public void backup_dateFormat_renameDelete_andRestoreRestartsTheLimitationPage() {
        Uplift_LimitationPage page = open("Limitation", Uplift_LimitationPage.class);
        shadowOf(page).clickMenuItem(700);
        click(follow(page, BackupLimitation.class), LogBook_Backup_Backup_Button);
        // No aircraft has been saved yet, so the backup fails.
        assertEquals("Data could not be stored", toast());
        set(page, UpLift_Limitation_DOW_Edit, "42000");
        shadowOf(page).clickMenuItem(200);
        type("D-ABCD");
        shadowOf(page).clickMenuItem(700);
        BackupLimitation backup = follow(page, BackupLimitation.class);

        click(backup, LogBook_Backup_Backup_Button);
        assertEquals("Data are stored", toast());
        // Default backup names are year-month-day, a four-digit time, then the database file name.
        int first = row(backup, "\\d{4}-\\d\\d-\\d\\d_\\d{4}_aircraftvalues\\.db");
        shadowOf(backup).clickMenuItem(200);
        pick("DD-MM-YY");
        click(backup, LogBook_Backup_Backup_Button);
        // After DD-MM-YY is chosen, the new backup's date uses dots and two digits per part.
        longClick(backup, row(backup, "\\d\\d\\.\\d\\d\\.\\d\\d_\\d{4}_aircraftvalues\\.db"));
        pick("Rename backup");
        type("old.db");
        assertEquals("File was renamed", toast());
        longClick(backup, row(backup, "old\\.db"));
        pick("Delete backup");
        press("Yes");
        assertEquals("old.db deleted", toast());
        // Of the two backups, only the first, dated one remains.
        assertEquals(1, list(backup).getCount());

        // D-ABCD is deleted from the still-open limitation page, so finding it again later proves
        // the restore worked.
        shadowOf(page).clickMenuItem(400);
        pick("D-ABCD");
        press("Yes");
        shadowOf(list(backup)).performItemClick(row(backup, ".*_aircraftvalues\\.db"));
        assertEquals("Do you want to restore this file", message());
        press("Yes");
        assertEquals("Data are restored", toast());
        // A restore finishes the backup screen and starts a new limitation page.
        assertTrue(backup.isFinishing());
        page = follow(backup, Uplift_LimitationPage.class);
        shadowOf(page).clickMenuItem(300);
        pick("D-ABCD");
        assertEquals("42000", text(page, UpLift_Limitation_DOW_Edit));
    }
}
