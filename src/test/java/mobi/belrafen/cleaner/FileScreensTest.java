/*
 * Robolectric tests of the file-list screens, run against files created under the emulated
 * external storage root. Each test lays out its files before starting the screen, because the
 * screen scans during setup. Screens get an Intent whose "value" extra picks the mode. The tests
 * read rows back as strings from the ListView and drive deletes through button clicks, idling the
 * main looper after each click so posted work and toasts have landed before the asserts.
 * ApkListActivity rows are checked through ListView.setItemChecked, while FileListActivity rows
 * are checked through each row's CheckBox. The tests assert that checks never outlive a change of
 * rows.
 */
package mobi.belrafen.cleaner;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.belrafen.cleaner.duplicate.RimanHelper;

/** The file lists: ApkListActivity (APK / large files), WhatsAppActivity, FileListActivity (empty folders). */
@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {

    /**
     * The toast shown when delete is pressed with nothing checked. The spelling is the app's own
     * and must match exactly for the equality asserts.
     */
    private static final String NOTHING_CHECKED = "Check atleast one file to delete.";

    /**
     * setLength gives the file exactly size bytes without writing them one by one, which keeps the
     * multi-size large-file cases quick. mkdirs first creates any missing folders on the path.
     */
    private static File file(String path, long size) throws IOException {
        File f = new File(Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            r.setLength(size);
        }
        return f;
    }

    /**
     * The "value" extra picks the mode: "1" lists APKs and "2" lists large files. null is passed
     * for screens that take no mode.
     */
    private static <T extends Activity> T start(Class<T> cls, String value) {
        return Robolectric.buildActivity(cls, new Intent().putExtra("value", value)).setup().get();
    }

    /** The rows' texts; ApkListActivity's rows read "name (size)", only the name is kept. */
    private static List<String> rows(ListView list) {
        // For a row like "a.apk (10 B)", lastIndexOf cuts at the last " (", so a name that itself
        // contains " (" stays whole. Rows without " (" are kept as they are.
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            String row = (String) list.getItemAtPosition(i);
            out.add(row.contains(" (") ? row.substring(0, row.lastIndexOf(" (")) : row);
        }
        return out;
    }

    /**
     * Sorts in place and returns the same list, since the scan order is not fixed. Callers that
     * still need the original order pass a copy.
     */
    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    /**
     * Idling the main looper runs what the click posted, so toasts and list refreshes are visible
     * to the next assert.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void apkModeListsApksAnywhereAndDeletesTheCheckedOnes() throws IOException {
        // The APKs sit at the top, one folder down and two folders down, and b uses upper-case
        // .APK. A .txt file and a zip whose name starts with "apk" must be left out, so matching
        // is on the extension, ignoring case.
        File a = file("a.apk", 10), b = file("Download/old/b.APK", 10), c = file("Download/c.apk", 10);
        file("notes.txt", 10);
        file("Download/apk.zip", 10);
        ApkListActivity act = start(ApkListActivity.class, "1");
        ListView list = act.findViewById(R.id.list_files);
        assertEquals(asList("a.apk", "b.APK", "c.apk"), sorted(rows(list)));

        // Nothing is checked yet, so the click only shows the toast and no file or row goes.
        click(act, R.id.btn_delete);
        assertEquals(NOTHING_CHECKED, ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists() && b.exists() && c.exists());
        assertEquals(3, list.getCount());

        // Positions are looked up by name because the row order is not fixed.
        list.setItemChecked(rows(list).indexOf("a.apk"), true);
        list.setItemChecked(rows(list).indexOf("b.APK"), true);
        click(act, R.id.btn_delete);
        assertFalse(a.exists());
        assertFalse(b.exists());
        assertTrue(c.exists());
        // The deleted rows leave the list and all checks are cleared. Otherwise old checked
        // positions would now point at shifted rows.
        assertEquals(asList("c.apk"), rows(list));
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void largeModeListsFilesFromTenMegabytes() throws IOException {
        // The bound is inclusive: exactly LARGE_FILE_SIZE is listed, while one byte less is not.
        // huge.mkv, three times the size and two folders down, is found too, and the small APK is
        // not shown in this mode.
        file("movie.mp4", RimanHelper.LARGE_FILE_SIZE);
        file("Movies/2019/huge.mkv", 3 * RimanHelper.LARGE_FILE_SIZE);
        file("almost.bin", RimanHelper.LARGE_FILE_SIZE - 1);
        file("small.apk", 10);
        ListView list = start(ApkListActivity.class, "2").findViewById(R.id.list_files);
        assertEquals(asList("huge.mkv", "movie.mp4"), sorted(rows(list)));
    }

    @Test
    public void whatsAppListsOnlyItsMediaFolders() throws IOException {
        // Each WhatsApp media folder gets one file, with audio one level deeper under Sent. The
        // Databases file and the DCIM photo must not be listed.
        file(RimanHelper.WHATS_IMG + "/IMG-1.jpg", 10);
        file(RimanHelper.WHATS_VID + "/VID-1.mp4", 10);
        file(RimanHelper.WHATS_DOC + "/DOC-1.pdf", 10);
        file(RimanHelper.WHATS_GIF + "/GIF-1.mp4", 10);
        file(RimanHelper.WHATS_AUDIO + "/Sent/AUD-1.opus", 10);
        file("WhatsApp/Databases/msgstore.db", 10);
        file("DCIM/photo.jpg", 10);
        ListView list = start(WhatsAppActivity.class, null).findViewById(R.id.list_files);
        assertEquals(asList("AUD-1.opus", "DOC-1.pdf", "GIF-1.mp4", "IMG-1.jpg", "VID-1.mp4"), sorted(rows(list)));
    }

    /** Lays the list out and returns the CheckBox of the row at position. */
    private static CheckBox checkBox(ListView list, int position) {
        // Measuring and laying out makes the ListView create its row views. getChildAt counts from
        // the first visible row, so position is made relative to getFirstVisiblePosition.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.checkBox);
    }

    @Test
    public void emptyFoldersAreListedAndDeleted() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        // Two empty folders, a folder holding a file, and a top-level file. Only the two empty
        // folders are expected as rows.
        assertTrue(new File(storage, "EmptyA").mkdir() && new File(storage, "EmptyB").mkdir());
        file("Full/keep.txt", 1);
        file("top.txt", 1);
        FileListActivity act = start(FileListActivity.class, null);
        ListView list = act.findViewById(R.id.ll_list_empty);
        // names keeps the screen's row order for later lookups, and sorting is done on a copy so
        // that order survives.
        List<String> names = rows(list);
        assertEquals(asList("EmptyA", "EmptyB"), sorted(new ArrayList<>(names)));

        // The row's CheckBox is tapped, not the row: tapping a row opens that folder, as a later
        // test shows.
        checkBox(list, 0).performClick();
        click(act, R.id.btn_delete);
        assertFalse(new File(storage, names.get(0)).exists());
        assertEquals(asList(names.get(1)), rows(list));
        // The surviving folder has moved to position 0, and its box must come back unchecked.
        assertFalse(checkBox(list, 0).isChecked());

        click(act, R.id.btn_delete); // the checks were cleared with the delete
        assertEquals(NOTHING_CHECKED, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, names.get(1)).exists());
        assertEquals(1, list.getCount());

        checkBox(list, 0).performClick();
        // Delete-all first shows a MaterialDialog. Only pressing its positive button, then idling,
        // runs the delete.
        click(act, R.id.fab_deleteall);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The last empty folder is removed, while the folder with a file and the top-level file
        // stay.
        assertFalse(new File(storage, names.get(1)).exists());
        assertEquals(0, list.getCount());
        assertTrue(new File(storage, "Full/keep.txt").exists() && new File(storage, "top.txt").exists());
        click(act, R.id.btn_delete); // the check went with the rows
        assertEquals(NOTHING_CHECKED, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFolderTappedAfterADeleteOpensWithoutTheOldChecks() throws IOException {
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "EmptyA").mkdir() && new File(storage, "EmptyB").mkdir() && new File(storage, "EmptyC").mkdir());
        FileListActivity act = start(FileListActivity.class, null);
        ListView list = act.findViewById(R.id.ll_list_empty);
        checkBox(list, 0).performClick();
        click(act, R.id.btn_delete);
        List<String> left = rows(list);
        // This folder stops being empty after the delete, and it is the one opened below.
        file(left.get(0) + "/new.txt", 1);

        // Row 1 is checked on the folder list. That check must not carry over into the opened
        // folder's contents.
        checkBox(list, 1).performClick();
        // Tapping row 0 opens that folder, and the list then shows its single file.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(asList("new.txt"), rows(list));
        checkBox(list, 0); // lays the list out, which throws if it wasn't told of the change
        click(act, R.id.btn_delete);
        assertEquals(NOTHING_CHECKED, ShadowToast.getTextOfLatestToast());
        // The folder checked before the open is not deleted.
        assertTrue(new File(storage, left.get(1)).exists());
    }

    @Test
    public void aRecycledCheckboxKeepsItsRowOnce() {
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "EmptyA").mkdir() && new File(storage, "EmptyB").mkdir());
        FileListActivity act = start(FileListActivity.class, null);
        ListView list = act.findViewById(R.id.ll_list_empty);
        // The box is kept across re-binds. getView reuses the same row view for position 1 and
        // then for position 0, the way scrolling recycles rows.
        CheckBox box = checkBox(list, 0);
        box.performClick();
        View row = list.getChildAt(0);
        list.getAdapter().getView(1, row, list); // scrolled away and back
        list.getAdapter().getView(0, row, list);
        // The second tap on the same box must uncheck row 0 and leave row 1 unchecked too, so the
        // delete finds nothing to remove.
        box.performClick();
        click(act, R.id.btn_delete);
        assertEquals(NOTHING_CHECKED, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(storage, "EmptyA").exists() && new File(storage, "EmptyB").exists());
    }

    @Test
    public void anUnlistableStorageRootOpensAnEmptyList() {
        File storage = Environment.getExternalStorageDirectory();
        // delete succeeds only on an empty folder. The assert also passes when the root was never
        // there; either way the screen finds no folder to list.
        assertTrue(storage.delete() || !storage.exists());
        ListView list = start(FileListActivity.class, null).findViewById(R.id.ll_list_empty);
        assertEquals(0, list.getCount());
        assertEquals("No files available", ShadowToast.getTextOfLatestToast());
    }
}
