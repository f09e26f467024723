/*
 * Robolectric tests of the hub screen FilePageActivity. The storage permission is granted or
 * denied on the application shadow before the activity is built. Each card click is then read back
 * as the next started activity. When storage is denied, the click starts TedPermissionActivity
 * instead, and the test builds that screen to see what it requests and what a denial leads to. The
 * other tests read the interstitial state, the FastSave preference singleton and the connectivity
 * shadow.
 */
package mobi.belrafen.cleaner;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.appizona.yehiahd.fastsave.FastSave;
import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import mobi.belrafen.cleaner.duplicate.DuplicateDataActivity;

/** FilePageActivity: the six cards behind the storage permission, back through the interstitial, ads/consent on resume. */
@RunWith(RobolectricTestRunner.class)
public class HubScreenTest {

    /**
     * Card ids in the same order as the expected screens and "value" extras of the first test. The
     * denial test walks the same list.
     */
    private static final int[] CARDS = {R.id.card_whatsapp, R.id.card_history, R.id.card_apk,
            R.id.card_empty, R.id.card_large, R.id.card_duplicate};

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * setup runs create, start, resume and visible, so resume-time work such as consent and ad
     * loading has happened when this returns.
     */
    private static FilePageActivity hub() {
        return Robolectric.buildActivity(FilePageActivity.class).setup().get();
    }

    @Test
    public void eachCardOpensItsScreenWhenStorageIsGranted() {
        app().grantPermissions(READ_EXTERNAL_STORAGE);
        FilePageActivity hub = hub();
        // The APK and large-file cards both open ApkListActivity and differ only in the "value"
        // extra, "1" or "2". The other cards carry no value.
        Class<?>[] screens = {WhatsAppActivity.class, HistoryActivity.class, ApkListActivity.class,
                FileListActivity.class, ApkListActivity.class, DuplicateDataActivity.class};
        String[] values = {null, null, "1", null, "2", null};
        for (int i = 0; i < CARDS.length; i++) {
            hub.findViewById(CARDS[i]).performClick();
            Intent started = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(values[i], started.getStringExtra("value"));
        }
        // Six clicks started exactly six activities, none extra.
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void deniedStorageOpensNoScreen() {
        app().denyPermissions(READ_EXTERNAL_STORAGE);
        FilePageActivity hub = hub();
        Intent ask = null;
        for (int card : CARDS) {
            hub.findViewById(card).performClick();
            // Every card starts TedPermissionActivity instead of its screen. The last intent is
            // kept so that screen can be built below.
            ask = shadowOf(hub).getNextStartedActivity();
            assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        }
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        String[] asked = shadowOf(ted).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE}, asked);
        // Without this, the activity started while building TedPermissionActivity would be the
        // next started activity, and the final null assert would fail.
        shadowOf(hub).clearNextStartedActivities(); // the system's permission prompt
        // A denied result for the single requested permission makes the permission screen finish,
        // and no card's target screen opens.
        ted.onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ted.isFinishing());
        assertNull(shadowOf(hub).getNextStartedActivity());
    }

    @Test
    public void backClosesTheScreenThroughTheInterstitial() {
        FilePageActivity hub = hub();
        // The interstitial is expected to be loaded once setup returns. Back then finishes the hub
        // with the fadein enter transition.
        assertTrue(hub.admob_interstitial.isLoaded());
        hub.onBackPressed();
        assertTrue(hub.isFinishing());
        assertEquals(R.anim.fadein, shadowOf(hub).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void eeaUserIsAskedForConsentAndOfflineHidesAds() {
        // Storing EEA_USER as true before the hub is built makes the consent dialog appear on
        // start.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        hub();
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        // The negative button records that consent was given and that non-personalised ads are to
        // be shown.
        consent.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(consent.isShowing());
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a freshly built hub hides the whole ad_layout.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(View.GONE, hub().findViewById(R.id.ad_layout).getVisibility());
    }
}
