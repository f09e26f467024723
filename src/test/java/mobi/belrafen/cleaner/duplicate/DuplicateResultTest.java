package mobi.belrafen.cleaner.duplicate;

import static mobi.belrafen.cleaner.duplicate.DuplicateFixtures.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;
import mobi.belrafen.cleaner.duplicate.scanning.FindDuplicatesAsync;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

@RunWith(RobolectricTestRunner.class)
public class DuplicateResultTest {

    /**
     * Three equal copies with one kept free 2 * 3000 = 6000 bytes.
     */
    private static final int SIZE = 3000;
    private List<File> copies;
    private File other;
    private DuplicateResultDataActivity screen;

    @Before
    public void setUp() throws Exception {
        reset();
        copies = Arrays.asList(write("DCIM/a.jpg", SIZE, 'x'), write("Pictures/b.jpg", SIZE, 'x'), write("Download/c.jpg", SIZE, 'x'));
        // Same size but different bytes, so it must not join the group.
        other = write("DCIM/d.jpg", SIZE, 'y');                         // same size, other bytes
        write("DCIM/e.png", 1234, 'x');                                 // unique
        // These are equal, but the scan below is limited to images.
        write("Music/f.mp3", 500, 'm');                                 // equal, but not images
        write("Music/g.mp3", 500, 'm');
        // Empty files are equal but must not form a group.
        write("DCIM/h.jpg", 0, 'x');                                    // empty
        write("DCIM/i.jpg", 0, 'x');
        write(".thumbs/j.jpg", SIZE, 'x');                              // skipped folders
        write("Android/data/x/k.jpg", SIZE, 'x');
        // These match the copies byte for byte, but their folders are skipped.
        write("WhatsApp/Media/WhatsApp Images/l.jpg", SIZE, 'x');

        Intent images = new Intent(app(), DuplicateResultDataActivity.class)
                .putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.IMPLICIT.getCallType())
                .putExtra(RimanHelper.SCAN_VALUE, new boolean[]{false, true, false, false, false, false});
        screen = Robolectric.buildActivity(DuplicateResultDataActivity.class, images).setup().get();
        finish(screen.find_duplicate_task);
    }

    @Test
    public void imageScanGroupsTheEqualImagesAndDeleteRemovesTheCheckedCopies() throws Exception {
        ArrayList<DuplicateFilesData> rows = screen.array_duplicate_files;
        // One header row and one group row.
        assertEquals(2, rows.size());
        DuplicateFilesData header = rows.get(0);
        assertTrue(header.getIsHeaderSection());
        assertEquals(AppUtils.FileType.IMAGE.getFileType(), (int) header.getType());
        // The count is the files to delete (3 copies minus 1 kept), not the group size.
        assertEquals(2, header.getCount());
        assertEquals(2 * SIZE, header.getLength());
        // The group keeps the scan's order, so paths are matched by membership.
        List<FileListInfo> group = new ArrayList<>(rows.get(1).getFileListInfos());
        assertEquals(copies.size(), group.size());
        for (File copy : copies) {
            assertTrue(group.stream().anyMatch(f -> f.getPath().equals(copy.getPath())));
        }
        assertEquals(screen.getString(R.string.duplicate_result, 2, AppUtils.bytes2String(2 * SIZE)), text(screen, R.id.duplicate_txt_total));
        // all copies but the first are picked for deletion
        assertEquals(Arrays.asList(false, true, true), checks(group));
        assertEquals(screen.getString(R.string.delete_info, 2, AppUtils.bytes2String(2 * SIZE)), text(screen, R.id.duplicate_txt_delete));

        screen.findViewById(R.id.duplicate_rel_buttons).performClick();
        // Confirming starts delete_task.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        finish(screen.delete_task);

        assertTrue(new File(group.get(0).getPath()).exists());
        assertFalse(new File(group.get(1).getPath()).exists());
        assertFalse(new File(group.get(2).getPath()).exists());
        assertTrue(other.exists());
        // One log file must list exactly the deleted paths.
        File[] logs = new File(RimanHelper.APP_LOG_PATH).listFiles();
        assertEquals(1, logs.length);
        String log = new String(Files.readAllBytes(logs[0].toPath()));
        assertTrue(log.contains(group.get(1).getPath()) && log.contains(group.get(2).getPath()));
        assertFalse(log.contains(group.get(0).getPath()));
        // 2 * 3000 = 6000 bytes are saved as recovered.
        assertEquals(2 * SIZE, prefs().getLong(StoredPreferencesValue.PREF_KEY_RECOVERED, 0));

        Dialog summary = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.recovered_text, AppUtils.bytes2String(2 * SIZE)),
                ((TextView) summary.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        summary.findViewById(R.id.dialog_conform_btn_yes).performClick();
        // The only group is gone, so closing the summary finishes the screen.
        assertTrue(screen.isFinishing()); // no group left
    }

    @Test
    public void selectActionsSetTheChecksAndTheDeleteLabel() throws Exception {
        List<FileListInfo> group = screen.array_duplicate_files.get(1).getFileListInfos();
        Object[][] actions = {
                {R.id.action_selectAll, Arrays.asList(true, true, true)},
                {R.id.action_selectAllExceptFirst, Arrays.asList(false, true, true)},
                {R.id.action_selectAllExceptLast, Arrays.asList(true, true, false)},
                {R.id.action_deSelectAll, Arrays.asList(false, false, false)}};
        for (Object[] action : actions) {
            screen.onOptionsItemSelected(new RoboMenuItem((Integer) action[0]));
            assertEquals(action[1], checks(group));
            // The long cast keeps count * SIZE from being computed in int.
            int count = (int) checks(group).stream().filter(c -> c).count();
            // With nothing checked, the label shows "0" rather than a formatted byte size.
            String size = count == 0 ? "0" : AppUtils.bytes2String((long) count * SIZE);
            assertEquals(screen.getString(R.string.delete_info, count, size), text(screen, R.id.duplicate_txt_delete));
        }

        // nothing picked: a hint, no dialog, nothing deleted
        screen.findViewById(R.id.duplicate_rel_buttons).performClick();
        assertEquals("Please select at-least 1 file for delete!", ShadowToast.getTextOfLatestToast());
        // The hint replaces the confirmation dialog.
        assertNull(ShadowDialog.getLatestDialog());
        for (File copy : copies) {
            assertTrue(copy.exists());
        }
    }

    @Test
    public void fileRowsToggleTheirCheckAndOpenTheirDetails() {
        FileListInfo first = screen.array_duplicate_files.get(1).getFileListInfos().get(0);
        RecyclerView list = screen.findViewById(R.id.duplicate_result_recyclerView);
        // Laid out so that view holders exist.
        layOut(list);
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Images", ((TextView) header.findViewById(R.id.section_row_txt_title)).getText().toString());
        View row = list.findViewHolderForAdapterPosition(1).itemView;

        // The first copy starts unchecked, so this makes 3 checked: 3 * 3000 = 9000 bytes.
        row.findViewById(R.id.child_item_check_selected).performClick();
        assertTrue(first.isChecked());
        assertEquals(screen.getString(R.string.delete_info, 3, AppUtils.bytes2String(3 * SIZE)), text(screen, R.id.duplicate_txt_delete));

        row.performClick();
        RecyclerView details = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_details_recyclerView);
        layOut(details);
        LinkedHashMap<String, String> shown = new LinkedHashMap<>();
        for (int i = 0; i < details.getAdapter().getItemCount(); i++) {
            View line = details.findViewHolderForAdapterPosition(i).itemView;
            shown.put(((TextView) line.findViewById(R.id.file_detail_txt_title)).getText().toString(),
                    ((TextView) line.findViewById(R.id.file_detail_txt_value)).getText().toString());
        }
        File file = new File(first.getPath());
        LinkedHashMap<String, String> expected = new LinkedHashMap<>();
        expected.put("Name", file.getName());
        expected.put("Path", file.getPath());
        expected.put("Size", AppUtils.bytes2String(SIZE));
        expected.put("Modified", AppUtils.getDate(file.lastModified()));
        expected.put("Readable", "Yes");
        expected.put("Writable", "Yes");
        expected.put("Hidden", "No");
        // The entry lists are compared, not the maps, because Map.equals ignores order and the
        // order of the lines matters.
        assertEquals(new ArrayList<>(expected.entrySet()), new ArrayList<>(shown.entrySet()));
    }

    @Test
    public void aScanCancelledBeforeItsHashesEndsWithoutThrowing() throws Exception {
        // A full scan with no images picked, called EXPLICIT.
        FindDuplicatesAsync scan = new FindDuplicatesAsync(app(), new boolean[]{true, false, false, false, false, false},
                AppUtils.ScanCallType.EXPLICIT.getCallType());
        scan.cancel(false); // as Back does; the size pass still groups the copies, the MD5 loop stops at once
        // doInBackground is protected. Invoked reflectively, it runs on the test thread, and any
        // throw surfaces as an InvocationTargetException.
        Method run = FindDuplicatesAsync.class.getDeclaredMethod("doInBackground", Void[].class);
        run.setAccessible(true);
        // The cast to Object passes the array as the single argument instead of spreading it as
        // varargs.
        run.invoke(scan, (Object) new Void[0]);
    }

    private static List<Boolean> checks(List<FileListInfo> files) {
        List<Boolean> checks = new ArrayList<>();
        for (FileListInfo file : files) {
            checks.add(file.isChecked());
        }
        return checks;
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
