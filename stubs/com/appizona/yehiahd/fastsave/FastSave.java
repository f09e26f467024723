// Stand-in for the FastSave library, which no registry serves: only the members this app calls.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Boolean flags kept in a private SharedPreferences file; init must run before getInstance.
 */
public class FastSave {

    private static FastSave instance;

    private final SharedPreferences prefs;

    private FastSave(Context context) {
        prefs = context.getSharedPreferences("fastsave", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new FastSave(context.getApplicationContext());
    }

    public static FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(context) has not been called");
        }
        return instance;
    }

    /** False when the key was never saved. */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
