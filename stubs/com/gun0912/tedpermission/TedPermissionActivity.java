// Stand-in for the TedPermission library, which no registry serves: the screen that asks for the
// missing permissions (declared in AndroidManifest.xml with a transparent theme).
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;

public class TedPermissionActivity extends Activity {

    static final String EXTRA_PERMISSIONS = "permissions";

    /** Set by TedPermission.check() before starting this activity; cleared once reported. */
    static PermissionListener listener;

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 23) {
            // Below API 23 permissions are granted at install time.
            report(new ArrayList<String>());
            return;
        }
        // Skipped when recreated (e.g. rotation): the request already running reports to the new instance.
        if (savedInstanceState == null) {
            requestPermissions(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (permissions.length == 0) {
            // An interrupted request comes back empty: nothing was granted.
            denied.addAll(Arrays.asList(getIntent().getStringArrayExtra(EXTRA_PERMISSIONS)));
        }
        // Denials are reported at once, with none of the rationale or settings dialogs the real
        // library can show.
        report(denied);
    }

    private void report(ArrayList<String> denied) {
        PermissionListener l = listener;
        listener = null;
        if (l != null) {
            if (denied.isEmpty()) {
                l.onPermissionGranted();
            } else {
                l.onPermissionDenied(denied);
            }
        }
        finish();
    }
}
