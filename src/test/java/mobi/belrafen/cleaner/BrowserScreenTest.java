/*
 * Robolectric tests of the browser picker and the floating hint service. The picker tests fill the
 * shadow package manager first and only then build HistoryActivity, because the grid and the toast
 * are produced while the activity is set up. The first test then taps a cell and reads the started
 * activity and the started and stopped services from the shadows. The overlay test counts the
 * views held by the shadow window manager before and after the service is destroyed, with the
 * draw-over-apps setting off and then on.
 */
package mobi.belrafen.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.SpannableString;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** HistoryActivity (the installed browsers) and the OverlayClass hint shown over a browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserScreenTest {

    /**
     * The per-test Application. Its package manager is the one install edits, and its shadow
     * records the services the screen starts and stops.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs pkg with a MAIN/LAUNCHER activity. */
    private void install(String pkg) {
        // The activity name is just pkg plus ".Main", so the component asserted after the tap must
        // match this pair exactly.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(main);
        // The activity gets a MAIN action with the LAUNCHER category. The package in the toast
        // test gets no activity at all, and it is expected not to be listed.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
    }

    /**
     * Measures and lays the grid out at 480x800 so the RecyclerView binds view holders. Without a
     * layout pass, findViewHolderForAdapterPosition has no holder to return, and reading itemView
     * would fail.
     */
    private static View cell(RecyclerView grid, int position) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 800);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.txt_app_name)).getText().toString();
    }

    @Test
    public void installedBrowsersAreListedAndATapOpensOneUnderTheOverlay() {
        // Firefox is installed before Chrome, yet the grid is expected to show Chrome first, so
        // row order does not follow install order.
        install("org.mozilla.firefox");
        install("com.android.chrome");
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();
        RecyclerView grid = activity.findViewById(R.id.app_recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        // install sets no labels, so the names shown here are not package-manager labels. They are
        // tied to the package names.
        assertEquals("Chrome", name(grid, 0));
        assertEquals("Firefox", name(grid, 1));

        // The native ad container is expected to hold exactly one child, the UnifiedNativeAdView,
        // once setup has returned.
        FrameLayout ad = activity.findViewById(R.id.native_ad_layout);
        assertEquals(1, ad.getChildCount());
        assertTrue(ad.getChildAt(0) instanceof UnifiedNativeAdView);

        // Position 1 is Firefox, given the order asserted above. The single tap starts that
        // package's launcher activity and also starts the OverlayClass service.
        cell(grid, 1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("org.mozilla.firefox", "org.mozilla.firefox.Main"), opened.getComponent());
        assertEquals(OverlayClass.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Pausing, stopping and restarting replays leaving for the browser and coming back. On
        // that return the overlay service is expected to be stopped.
        controller.pause().stop().restart();
        assertEquals(OverlayClass.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void noBrowserInstalledIsToldByToastWhateverTheAppLabels() {
        PackageInfo styled = new PackageInfo();
        styled.packageName = "com.example.styled";
        styled.applicationInfo = new ApplicationInfo();
        styled.applicationInfo.packageName = styled.packageName;
        // The label is a SpannableString rather than a String, so the screen must cope with any
        // CharSequence label. The package has no launcher activity, and the grid stays empty.
        styled.applicationInfo.nonLocalizedLabel = new SpannableString("Styled");
        shadowOf(app.getPackageManager()).installPackage(styled);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.app_recycler_view)).getAdapter().getItemCount());
        // The double dot is part of the app's toast text and must match exactly.
        assertEquals("No browser available..", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The overlay adds its view through the window manager, so the number of views held there
     * tells whether the hint is on screen.
     */
    private int windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews().size();
    }

    @Test
    public void overlayShowsOnlyWithPermissionAndGoesOnDestroy() {
        // The draw-over-apps setting is still off here. create adds no window, and destroy must
        // cope with there being none.
        Robolectric.buildService(OverlayClass.class).create().destroy();
        assertEquals(0, windows());

        // setCanDrawOverlays changes static shadow state. With it on, create adds one window and
        // destroy removes it again.
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<OverlayClass> overlay = Robolectric.buildService(OverlayClass.class).create();
        assertEquals(1, windows());
        overlay.destroy();
        assertEquals(0, windows());
    }
}
