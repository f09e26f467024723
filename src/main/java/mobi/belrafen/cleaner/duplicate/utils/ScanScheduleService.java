/*
 * Runs a scheduled scan when ScanSchedulerReceiver starts it: each start command launches a new
 * FindDuplicatesAsync with the EXPLICIT call type and a flag array whose first entry alone is set.
 * START_NOT_STICKY keeps the system from restarting it after a kill, and onBind returning null
 * refuses binding.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import mobi.belrafen.cleaner.duplicate.scanning.FindDuplicatesAsync;

public class ScanScheduleService extends Service {

    private static final String APP_TAG = "ScanScheduleService";
    private int callType = AppUtils.ScanCallType.EXPLICIT.getCallType();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new FindDuplicatesAsync(getApplicationContext(), new boolean[]{true, false, false, false, false, false}, callType).execute();
        return START_NOT_STICKY; // means no need to reschedule service if it gets killed

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
