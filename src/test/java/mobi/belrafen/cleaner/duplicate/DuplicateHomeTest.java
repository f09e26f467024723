/*
 * Robolectric tests of the duplicate-finder home screen. Before each test, setUp resets the
 * preferences singleton and the scan flags. The storage test writes files under the scanned root
 * and builds the activity. It then waits for the analysis task and runs its main-thread callbacks
 * before reading the size texts and the cached preferences. The second test toggles tiles, presses
 * the scan button, and reads the launched intent and the cleared checks.
 */
package mobi.belrafen.cleaner.duplicate;

import static mobi.belrafen.cleaner.duplicate.DuplicateFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

@RunWith(RobolectricTestRunner.class)
public class DuplicateHomeTest {

    @Before
    public void setUp() throws Exception {
        // This must run before any activity is built, or the preferences singleton would still
        // hold an earlier test's Application and values.
        reset();
    }

    @Test
    public void analysisShowsAndCachesTheSizeOfEachKind() throws Exception {
        // The two images add up to 100 + 200 = 300, with b.PNG counted despite its upper-case
        // extension. Every other kind has one file, so its expected size is that file's length.
        write("Pictures/a.jpg", 100, 'a');
        write("Pictures/b.PNG", 200, 'b');
        write("Music/c.mp3", 2048, 'c');
        write("Movies/d.mp4", 3072, 'd');
        write("Documents/e.pdf", 4096, 'e');
        write("Download/f.zip", 5120, 'f');
        // not counted: hidden folder, app data, 5-letter and all-digit extensions
        write(".thumbs/g.jpg", 999, 'g');
        // Each excluded file is 999 bytes, a number in no expected total, so counting any one of
        // them would break an assert.
        write("Android/data/x/h.jpg", 999, 'h');
        write("Download/i.jpeg2", 999, 'i');
        write("Download/j.001", 999, 'j');

        DuplicateDataActivity home = Robolectric.buildActivity(DuplicateDataActivity.class).setup().get();
        // Waits for the background analysis, then idles so its result handler fills the size
        // views.
        finish(home.analyseStorageAsync);

        long[] sizes = {300, 2048, 3072, 4096, 5120};
        int[] views = {R.id.home_txt_imagesize, R.id.home_txt_audiosize, R.id.home_txt_videosize,
                R.id.home_txt_documentsize, R.id.home_txt_othersize};
        for (int i = 0; i < sizes.length; i++) {
            // The expected text is bytes2String's output, trimmed, so the test follows whatever
            // format that helper produces.
            assertEquals(AppUtils.bytes2String(sizes[i]).trim(), text(home, views[i]));
        }
        // Sizes are cached as one comma-joined string in image, audio, video, document, other
        // order, and the internal flag is set to false. A default of true is passed so that a
        // missing key fails.
        assertEquals("300,2048,3072,4096,5120", prefs().getValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, ""));
        assertFalse(prefs().getBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true));
    }

    @Test
    public void tilesPickTheKindsThatTheScanButtonHandsOn() {
        DuplicateDataActivity home = Robolectric.buildActivity(DuplicateDataActivity.class).setup().get();
        View scan = home.findViewById(R.id.home_rel_scanning);

        scan.performClick();
        // With no tile picked, the scan button only shows the toast and starts nothing.
        assertEquals("Please select at-least one option for scan!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        // in SCAN_VALUE order: full, image, audio, video, document, other
        int[] tiles = {R.id.home_rel_fullscan, R.id.home_rel_image, R.id.home_rel_audio, R.id.home_rel_video,
                R.id.home_rel_doc, R.id.home_rel_other};
        int[] checks = {R.id.home_chk_fullscan, R.id.home_chk_image, R.id.home_chk_audio, R.id.home_chk_video,
                R.id.home_chk_doc, R.id.home_chk_other};
        // Tiles toggle, so a second tap hides the check again.
        home.findViewById(R.id.home_rel_audio).performClick();
        home.findViewById(R.id.home_rel_audio).performClick(); // picked, then dropped again
        assertEquals(View.GONE, home.findViewById(R.id.home_chk_audio).getVisibility());

        // Two complementary picks: in each round a tile's check shows only after that tile's own
        // tap.
        for (boolean[] pick : new boolean[][]{{false, true, false, true, false, true}, {true, false, true, false, true, false}}) {
            for (int i = 0; i < tiles.length; i++) {
                if (pick[i]) {
                    home.findViewById(tiles[i]).performClick();
                }
                assertEquals(pick[i] ? View.VISIBLE : View.GONE, home.findViewById(checks[i]).getVisibility());
            }
            scan.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(DuplicateResultDataActivity.class.getName(), started.getComponent().getClassName());
            // The home screen launches results with the IMPLICIT call type, and the picks in tile
            // order as the SCAN_VALUE array.
            assertEquals(AppUtils.ScanCallType.IMPLICIT.getCallType(), started.getIntExtra(RimanHelper.SCAN_CALL_TYPE, 0));
            assertArrayEquals(pick, started.getBooleanArrayExtra(RimanHelper.SCAN_VALUE));
            for (int check : checks) {
                // Every check is hidden again after the launch, so the second round starts from
                // nothing picked.
                assertEquals(View.GONE, home.findViewById(check).getVisibility()); // cleared after the launch
            }
        }

        // The settings menu item opens DuplicateSettingActivity.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        assertEquals(DuplicateSettingActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
