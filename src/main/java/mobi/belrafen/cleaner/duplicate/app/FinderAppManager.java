package mobi.belrafen.cleaner.duplicate.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.appizona.yehiahd.fastsave.FastSave;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.utils.FindStorageList;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

public class FinderAppManager extends Application {


    /**
     * Static holders for contexts. baseContext is null until onCreate runs, and activeContext
     * holds only whatever a caller last passed to setActiveContext.
     */
    public static Context baseContext;
    public static Context activeContext;
    StoredPreferencesValue preferencesManager;
    StoredPreferencesValue mPreferencesManager;


    public static Context getActiveContext() {
        return activeContext;
    }

    public static void setActiveContext(Context context) {
        activeContext = context;
    }


    @Override
    public void onCreate() {
        super.onCreate();

        baseContext = getApplicationContext();
        // initializeInstance must run before getInstance, since both fields read the single
        // instance it creates.
        StoredPreferencesValue.initializeInstance(FinderAppManager.this);
        preferencesManager = StoredPreferencesValue.getInstance();
        mPreferencesManager = StoredPreferencesValue.getInstance();
        FastSave.init(this);
    }



    private static Locale getSystemLocale(Configuration config) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0);
        } else {
            return config.locale;
        }
    }



    public synchronized static ArrayList<String> getStorageDirectories(Context context) {

        ArrayList<String> rv = new ArrayList<>();
        String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        // Without an emulated storage target, the primary path is EXTERNAL_STORAGE, or the fixed
        // "/storage/sdcard0" when that variable is unset or empty.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            if (TextUtils.isEmpty(rawExternalStorage)) {
                rv.add("/storage/sdcard0");
            } else {
                rv.add(rawExternalStorage);
            }
        } else {
            String rawUserId = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            } else {
                // The last segment of the external storage path, split by
                // RimanHelper.DIR_SEPARATOR, is taken as a user id only if Integer.valueOf accepts
                // it. For example, a last segment "0" turns target T into T + File.separator +
                // "0", while a non-numeric segment leaves the target as it is.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                String[] folders = RimanHelper.DIR_SEPARATOR.split(path);
                String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (NumberFormatException ignored) {
                    ignored.printStackTrace();
                }
                rawUserId = isDigit ? lastFolder : "";
            }

            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTarget);
            } else {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }

        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // SECONDARY_STORAGE may list several paths joined by File.pathSeparator; each one is
            // added as it is, without a duplicate check.
            String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            Collections.addAll(rv, rawSecondaryStorages);
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkStoragePermission(context))
            rv.clear();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strings[] = FindStorageList.getExtSdCardPathsForActivity(context);
            for (String s : strings) {
                File f = new File(s);
                if (!rv.contains(s) && FindStorageList.canListFiles(f))
                    rv.add(s);
            }
        }
        File usb = FindStorageList.getUsbDrive();
        if (usb != null && !rv.contains(usb.getPath()))
            rv.add(usb.getPath());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (FindStorageList.isUsbDeviceConnected(context)) {
                rv.add("otg://");
            }
        }

        return rv;
    }


    private static boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }



}
