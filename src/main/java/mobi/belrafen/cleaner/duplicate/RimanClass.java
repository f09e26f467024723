package mobi.belrafen.cleaner.duplicate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.medialablk.easytoast.EasyToast;

import java.io.File;

import mobi.belrafen.cleaner.duplicate.utils.AppUtils;

/**
 * Helpers shared by the screens: network state, the app folder, toasts and the ads consent step.
 */
public class RimanClass {

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active, and isOnline then returns false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The app folder on external storage; it is created first if it does not exist yet.
     */
    public static String getBasePath(Context context) {
        AppUtils.CreateRootDirectory();
        return new File(Environment.getExternalStorageDirectory(), RimanHelper.ROOT_DIR).getAbsolutePath();
    }

    public static void ShowInfoToast(Activity activity, String text) {
        EasyToast.info(activity, text, Toast.LENGTH_LONG);
    }

    public static void ShowErrorToast(Activity activity, String text) {
        EasyToast.error(activity, text, Toast.LENGTH_LONG);
    }

    /**
     * Asks an EEA user whether ads may be personalised. The answer is only stored; the screens
     * read ADS_CONSENT_SET and SHOW_NON_PERSONALIZE_ADS on their next resume.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Dismissing the dialog without pressing a button stores nothing, so neither flag changes.
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("Can we use your data to show you ads that are more relevant to you?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Yes" allows personalised ads, so the non-personalised flag is stored as
                        // false.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "No" stores true, so only non-personalised ads are asked for.
                        SaveConsent(true);
                    }
                })
                .show();
    }

    private static void SaveConsent(boolean non_personalized) {
        // ADS_CONSENT_SET becomes true whichever button was pressed. Only the second flag records
        // the answer.
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalized);
    }
}
