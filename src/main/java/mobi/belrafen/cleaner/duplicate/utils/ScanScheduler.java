/*
 * Turns the stored schedule preference into a repeating wake-up alarm aimed at a broadcast
 * receiver class, removes that alarm, and posts the notification shown when a scan finishes.
 * setScheduleScan always cancels first, then enables the receiver component and sets an inexact
 * alarm whose first trigger is the next midnight, moved to a Sunday or to the 1st for weekly and
 * monthly scans. Scheduling and cancelling build the PendingIntent from the same class and request
 * code, so the cancel matches what was set. showNotification counts the duplicates and chooses
 * which activity a tap opens.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.DuplicateDataActivity;
import mobi.belrafen.cleaner.duplicate.DuplicateResultDataActivity;
import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.ScanResultModel;

public class ScanScheduler {

    /**
     * One code is used for the alarm PendingIntent, the notification's PendingIntent and the
     * notification id, so a newer result notification replaces the older one.
     */
    public static int DAILY_REMINDER_REQUEST_CODE = 1001;
    static StoredPreferencesValue mPreferenceManager;

    public static void setScheduleScan(Context context, Class<?> cls) {
        // Cancelling first means a changed frequency replaces the old alarm, and a NEVER setting
        // leaves the receiver disabled with no alarm.
        cancelScheduleScan(context, cls);
        StoredPreferencesValue.initializeInstance(context);
        mPreferenceManager = StoredPreferencesValue.getInstance();
        int scanType;
        // An unset preference reads as 0, which like NEVER (1) returns before anything is
        // scheduled.
        scanType = mPreferenceManager.getIntValue(StoredPreferencesValue.PREF_KEY_SCHEDULE_SCAN, 0);
        Log.d("ScanType# : ", scanType + "");
        if (scanType <= AppUtils.ScheduleScanType.NEVER.getScanType()) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, cls);
        // The receiver must be enabled again because cancelScheduleScan disabled it, and a
        // disabled receiver gets neither the alarm nor the boot broadcast.
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent alarmIntent;
        alarmIntent = new Intent(context, cls);
        // FLAG_UPDATE_CURRENT with the same request code and intent yields the same PendingIntent
        // that cancelScheduleScan later rebuilds and cancels.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar now = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // A lenient Calendar turns hour 24 into 00:00 of the next day, and seconds are not
        // cleared: at 15:30:12 on the 10th this gives 00:00:12 on the 11th.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        if (calendar.before(now))
            calendar.add(Calendar.DATE, 1);
        // Only codes 2, 3 and 4 set an alarm; any other value above 1 leaves the receiver enabled
        // but schedules nothing.
        switch (scanType) {
            case 2:
                Log.d("DAILY", "DAILY");
                // Inexact repeating alarms let the system batch wake-ups, so a scan can start
                // somewhat after midnight.
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
                break;

            case 3:
                Log.d("WEEKLY", "WEEKLY");
                // Moves to Sunday within the same calendar week, or of the next week when that
                // Sunday has passed, then repeats every 7 days.
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                if (calendar.before(now))
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
                break;

            case 4:
                Log.d("MONTHLY", "MONTHLY");
                // The first trigger moves to the 1st of the month, the next month's when that has
                // passed. The interval is the number of days in the current month, fixed when set.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (calendar.before(now))
                    calendar.add(Calendar.MONTH, 1);
                // Trace: on 10 March the next midnight is 11 March, the 1st of March is past, so
                // the first trigger is 1 April; March has 31 days, so every later trigger comes 31
                // days after the previous one, whatever the month's length.
                int dayOfMonth = now.getActualMaximum(Calendar.DAY_OF_MONTH);
                int elapsedDay = now.get(Calendar.DAY_OF_MONTH);
                long monthlyInterval = dayOfMonth * AlarmManager.INTERVAL_DAY;// 1 day = AlarmManager.INTERVAL_DAY
                Log.d("MONTHLY", "Max : " + dayOfMonth + " Elapsed : " + elapsedDay + " Interval : " + monthlyInterval);
                alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), monthlyInterval, pendingIntent);
                break;
        }
    }

    /**
     * Disables the receiver, then rebuilds the PendingIntent that setScheduleScan made so
     * AlarmManager can match and remove the alarm; it may be called when nothing is scheduled.
     */
    public static void cancelScheduleScan(Context context, Class<?> cls) {
        PackageManager pm = context.getPackageManager();
        ComponentName componentName = new ComponentName(context, cls);
        pm.setComponentEnabledSetting(componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void showNotification(Context context, ArrayList<DuplicateFilesData> fileDatas) {
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title;
        Intent notifyIntent;
        String message;
        if (fileDatas.size() > 0) {
            title = context.getString(R.string.scan_completed);
            int foundCount = 0;
            for (int n = 0; n < fileDatas.size(); n++) {
                // Each group holds its matching files, and every file after the first counts as a
                // duplicate: groups of 3 and 2 give 2 + 1 = 3.
                foundCount += fileDatas.get(n).getFileListInfos().size() - 1;
            }
            message = context.getString(R.string.found_duplicates, foundCount);
            ScanResultModel resultModel = new ScanResultModel();
            resultModel.setFileListDatas(fileDatas);
            notifyIntent = new Intent(context, DuplicateResultDataActivity.class);
            notifyIntent.putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.EXPLICIT.getCallType());
            // The result travels as a byte array made by toByteArray, so the receiving activity
            // has to rebuild it with toParcelable and ScanResultModel's creator.
            notifyIntent.putExtra(RimanHelper.RESULT_DATA, AppUtils.toByteArray(resultModel));
        } else {
            title = context.getString(R.string.scan_completed);
            message = context.getResources().getString(R.string.no_duplicates_found);
            notifyIntent = new Intent(context, DuplicateDataActivity.class);
        }

        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The parent stack of DuplicateResultDataActivity comes first, so Back from the opened
        // screen leads to that parent, even when nothing was found and the target is
        // DuplicateDataActivity.
        stackBuilder.addParentStack(DuplicateResultDataActivity.class);
        stackBuilder.addNextIntent(notifyIntent);
        // FLAG_UPDATE_CURRENT swaps the extras into any existing PendingIntent with this code, so
        // a tap opens the newest result.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(
                DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        Notification notification;
        // Both branches set the same fields; build() is used from JELLY_BEAN on and
        // getNotification() on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setSmallIcon(R.drawable.ic_state_notify)
                    .setContentIntent(pendingIntent).build();


        } else {
            notification = builder.setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(alarmSound)
                    .setSmallIcon(R.drawable.ic_state_notify)
                    .setContentIntent(pendingIntent).getNotification();

        }
        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);
    }

}
