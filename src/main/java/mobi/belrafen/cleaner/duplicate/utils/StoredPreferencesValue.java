/*
 * Wraps one SharedPreferences file opened from the application context and offers typed get and
 * set pairs keyed by the PREF_KEY constants. Every setter uses apply, so the call returns at once
 * and the value is saved in the background. Later reads in the same process already see the new
 * value.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single shared wrapper over the app's SharedPreferences; initializeInstance must run before
 * getInstance.
 */
public class StoredPreferencesValue {

    public static final String PREF_KEY_INTERNAL = "pref_key_internal";
    public static final String PREF_KEY_SDCARD = "pref_key_sdcard";
    public static final String PREF_KEY_INTERNAL_VALUE = "pref_key_internal_value";
    public static final String PREF_KEY_SDCARD_VALUE = "pref_key_sdcard_value";
    public static final String PREF_KEY_STORAGE_ACCESS = "pref_key_storage_access";
    public static final String PREF_KEY_DELETED = "pref_key_deleted";
    public static final String PREF_KEY_RECOVERED = "pref_key_recovered";
    public static final String PREF_KEY_SCHEDULE_SCAN = "pref_key_schedule_scan";

    private static final String PREF_NAME = "cleaner_prefs";
    /**
     * Stays null until initializeInstance runs, and until then getInstance returns null.
     */
    private static StoredPreferencesValue sInstance;
    private final SharedPreferences mPref;

    private StoredPreferencesValue(Context context) {
        // The application context is used instead of the caller's, so the singleton does not keep
        // an activity alive.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void initializeInstance(Context context) {
        // Only the first call creates the instance; later calls with other contexts change
        // nothing.
        if (sInstance == null) {
            sInstance = new StoredPreferencesValue(context);
        }
    }

    /**
     * Synchronized together with initializeInstance, so a thread calling this after initialization
     * on another thread sees the instance.
     */
    public static synchronized StoredPreferencesValue getInstance() {
        return sInstance;
    }

    public boolean getBooleanValue(String key, boolean def) {
        return mPref.getBoolean(key, def);
    }

    public void setBooleanValue(String key, boolean value) {
        mPref.edit().putBoolean(key, value).apply();
    }

    public String getValue(String key, String def) {
        return mPref.getString(key, def);
    }

    public void setValue(String key, String value) {
        mPref.edit().putString(key, value).apply();
    }

    public long getLong(String key, long def) {
        return mPref.getLong(key, def);
    }

    public void setLong(String key, long value) {
        mPref.edit().putLong(key, value).apply();
    }

    public int getIntValue(String key, int def) {
        return mPref.getInt(key, def);
    }

    public void setIntValue(String key, int value) {
        // DuplicateSettingActivity, for example, stores the chosen ScheduleScanType code here
        // under PREF_KEY_SCHEDULE_SCAN.
        mPref.edit().putInt(key, value).apply();
    }
}
