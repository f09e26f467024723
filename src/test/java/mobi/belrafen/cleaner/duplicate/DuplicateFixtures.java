package mobi.belrafen.cleaner.duplicate;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

import mobi.belrafen.cleaner.duplicate.app.FinderAppManager;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

/** Shared setup of the duplicate-finder tests (not a test). */
final class DuplicateFixtures {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Grants storage (so the storage root is the test's external-files folder) and points the
     * preferences singleton, which outlives the per-test Application in this JVM, at this test's
     * Application.
     */
    static void reset() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Field instance = StoredPreferencesValue.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Cleared first so that initializeInstance binds the singleton to this test's Application
        // and not the previous one.
        instance.set(null, null);
        StoredPreferencesValue.initializeInstance(app());
        // These static flags would otherwise carry over between tests in the same JVM.
        RimanHelper.SCAN_STATE = false;
        RimanHelper.is_delete_perform = false;
    }

    static StoredPreferencesValue prefs() {
        return StoredPreferencesValue.getInstance();
    }

    /** A file of {@code size} bytes of {@code fill} under the storage root that both scanners walk. */
    static File write(String path, int size, char fill) throws Exception {
        // Index 0 is the first storage directory, the root both scanners walk.
        File file = new File(FinderAppManager.getStorageDirectories(app()).get(0), path);
        file.getParentFile().mkdirs();
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) fill);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Waits for the task's background work, then runs its main-thread callbacks and messages. */
    static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // Future.get rethrows any background exception wrapped in an ExecutionException, and
        // throws a TimeoutException after 10 seconds.
        task.get(10, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper, so the results show only after it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
