/*
 * Robolectric tests of the scheduled duplicate scan. Picking a schedule radio stores its type in
 * the preferences, leaves a single repeating alarm in the shadow AlarmManager, and enables
 * ScanSchedulerReceiver; "never" clears the alarm and disables the receiver. Given the alarm's
 * intent, the receiver starts ScanScheduleService, which the test builds and runs until one
 * notification is posted. That notification's intent carries the found groups as parcel bytes, and
 * the results screen shows them without scanning again. A boot broadcast restores the alarm from
 * the stored type.
 */
package mobi.belrafen.cleaner.duplicate;

import static mobi.belrafen.cleaner.duplicate.DuplicateFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;
import mobi.belrafen.cleaner.duplicate.classes.ScanResultModel;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.ScanScheduleService;
import mobi.belrafen.cleaner.duplicate.utils.ScanSchedulerReceiver;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

@RunWith(RobolectricTestRunner.class)
public class ScheduledScanTest {

    /**
     * The AlarmManager of this test's Application. Its shadow lists the alarms that are set.
     */
    private AlarmManager alarms;
    /**
     * Compared with the target of each alarm's saved intent, and used to read the receiver's
     * enabled state.
     */
    private ComponentName receiver;

    @Before
    public void setUp() throws Exception {
        reset();
        alarms = app().getSystemService(AlarmManager.class);
        receiver = new ComponentName(app(), ScanSchedulerReceiver.class);
    }

    @Test
    public void eachChoiceSetsItsRepeatingAlarmAndNeverCancelsIt() {
        DuplicateSettingActivity settings = Robolectric.buildActivity(DuplicateSettingActivity.class).setup().get();
        // The monthly interval is accepted anywhere between 28 and 31 days, so any month length
        // passes.
        long day = AlarmManager.INTERVAL_DAY;
        int[] radios = {R.id.setting_radio_daily, R.id.setting_radio_weekly, R.id.setting_radio_monthly};
        long[][] intervals = {{day, day}, {7 * day, 7 * day}, {28 * day, 31 * day}}; // shortest, longest
        for (int i = 0; i < radios.length; i++) {
            settings.findViewById(radios[i]).performClick();
            // The stored type is DAILY's value plus the radio's index, so daily, weekly and
            // monthly use consecutive numbers.
            assertEquals(AppUtils.ScheduleScanType.DAILY.getScanType() + i, scheduleType());
            List<ScheduledAlarm> set = shadowOf(alarms).getScheduledAlarms();
            // One alarm per schedule choice.
            assertEquals(1, set.size()); // the earlier choice's alarm is gone
            assertTrue(set.get(0).interval >= intervals[i][0] && set.get(0).interval <= intervals[i][1]);
            // The alarm's PendingIntent targets the receiver.
            assertEquals(receiver, shadowOf(set.get(0).operation).getSavedIntent().getComponent());
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        }

        // "Never" stores NEVER's type, leaves no alarm and disables the receiver.
        settings.findViewById(R.id.setting_radio_never).performClick();
        assertEquals(AppUtils.ScheduleScanType.NEVER.getScanType(), scheduleType());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, receiverState());
    }

    @Test
    public void alarmScanNotifiesAndTheNotificationOpensTheGroup() throws Exception {
        // a and b are both 3000 bytes of 'x', so they form the one group. c is the same size but
        // holds 'y', and d holds 'x' but only 700 bytes, so neither joins it.
        File a = write("DCIM/a.jpg", 3000, 'x');
        File b = write("Download/b.jpg", 3000, 'x');
        write("DCIM/c.jpg", 3000, 'y');
        write("Music/d.mp3", 700, 'x');
        // Picking daily sets the alarm whose saved intent is replayed below.
        Robolectric.buildActivity(DuplicateSettingActivity.class).setup().get()
                .findViewById(R.id.setting_radio_daily).performClick();

        Intent alarm = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        // The receiver is called directly with that intent. It starts the scan service, which
        // runScanService then picks up.
        new ScanSchedulerReceiver().onReceive(app(), alarm);
        Notification notification = runScanService();

        assertEquals("Scan completed", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // found_duplicates is formatted with 1, the number of groups.
        assertEquals(app().getString(R.string.found_duplicates, 1), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = contentIntent(notification);
        assertEquals(DuplicateResultDataActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(AppUtils.ScanCallType.EXPLICIT.getCallType(), open.getIntExtra(RimanHelper.SCAN_CALL_TYPE, 0));
        // RESULT_DATA holds bytes, which are turned back into a ScanResultModel through its
        // CREATOR before the groups are read.
        ArrayList<DuplicateFilesData> groups = AppUtils.toParcelable(open.getByteArrayExtra(RimanHelper.RESULT_DATA),
                ScanResultModel.CREATOR).getScanListDatas();
        assertEquals(1, groups.size());
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), paths(groups.get(0)));

        // the EXPLICIT path: the screen shows the carried group under its header, without a scan
        DuplicateResultDataActivity results = Robolectric.buildActivity(DuplicateResultDataActivity.class, open).setup().get();
        // No find task was created, and the list holds a header row followed by the carried group.
        assertNull(results.find_duplicate_task);
        assertEquals(2, results.array_duplicate_files.size());
        assertTrue(results.array_duplicate_files.get(0).getIsHeaderSection());
        assertEquals(paths(groups.get(0)), paths(results.array_duplicate_files.get(1)));
        // The total line is formatted with one group and bytes2String(3000), the size of one file
        // in the 3000-byte pair.
        assertEquals(results.getString(R.string.duplicate_result, 1, AppUtils.bytes2String(3000)),
                text(results, R.id.duplicate_txt_total));
    }

    @Test
    public void scanWithoutDuplicatesNotifiesAndOpensTheHomeScreen() throws Exception {
        // Same size but different content, so no group is found.
        write("DCIM/a.jpg", 3000, 'x');
        write("DCIM/b.jpg", 3000, 'y');
        // Starts the service directly instead of through the alarm; runScanService finds this
        // intent.
        app().startService(new Intent(app(), ScanScheduleService.class));
        Notification notification = runScanService();

        assertEquals(app().getString(R.string.no_duplicates_found), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(DuplicateDataActivity.class.getName(), contentIntent(notification).getComponent().getClassName());
    }

    @Test
    public void bootCompletedSetsTheStoredScheduleAgain() {
        // Only the stored DAILY type exists and no alarm is set, so the boot broadcast must
        // recreate the daily alarm and enable the receiver.
        prefs().setIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, AppUtils.ScheduleScanType.DAILY.getScanType());
        new ScanSchedulerReceiver().onReceive(app(), new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(AlarmManager.INTERVAL_DAY, shadowOf(alarms).peekNextScheduledAlarm().interval);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, receiverState());
        assertNull(shadowOf(app()).getNextStartedService()); // boot only reschedules, it doesn't scan
    }

    private int scheduleType() {
        return prefs().getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);
    }

    private int receiverState() {
        return app().getPackageManager().getComponentEnabledSetting(receiver);
    }

    /** Runs the service the receiver started and waits (at most 10 s) for its scan's notification. */
    private Notification runScanService() throws Exception {
        // Takes the service intent that startService recorded. create followed by startCommand
        // runs it as the system would.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(ScanScheduleService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ScanScheduleService.class, service).create().startCommand(0, 1);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        // The scan finishes asynchronously. The loop polls every 20 ms, idling the main looper so
        // posted work runs, until a notification appears or 10 s pass; exactly one must exist
        // afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (shadowOf(manager).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static Intent contentIntent(Notification notification) {
        // The content PendingIntent keeps an array of intents, and the last one is the screen that
        // opens on tap.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        return stack[stack.length - 1];
    }

    /**
     * A set of paths, so comparisons ignore the order of files within a group.
     */
    private static HashSet<String> paths(DuplicateFilesData group) {
        HashSet<String> paths = new HashSet<>();
        for (FileListInfo file : group.getFileListInfos()) {
            paths.add(file.getPath());
        }
        return paths;
    }
}
