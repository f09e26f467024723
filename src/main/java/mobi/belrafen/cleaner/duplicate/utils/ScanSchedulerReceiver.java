/*
 * Handles two kinds of broadcast. On BOOT_COMPLETED it sets up the alarm again through
 * setScheduleScan, since alarms do not survive a reboot. Any other intent, including the scheduled
 * alarm's, which has no action, starts ScanScheduleService to run the scan.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ScanSchedulerReceiver extends BroadcastReceiver {
    private static final String APP_TAG = "ScanSchedulerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && context != null) {
            if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                Log.d(APP_TAG, "onReceive: BOOT_COMPLETED");
                ScanScheduler.setScheduleScan(context, ScanSchedulerReceiver.class);
                return;
            }
        }

        Log.d(APP_TAG, "ScanSchedulerReceiver.onReceive() called");
        Intent serviceIntent = new Intent(context, ScanScheduleService.class);
        context.startService(serviceIntent);
    }
}
