/*
 * Reuses the whole scan, list and delete flow of ApkListActivity. It only swaps the roots for five
 * WhatsApp media folders under external storage and accepts every file in them, so the value extra
 * plays no part.
 */
package mobi.belrafen.cleaner;

import android.os.Environment;

import java.io.File;

import mobi.belrafen.cleaner.duplicate.RimanHelper;

/**
 * The file list of ApkListActivity, filled with every file inside the WhatsApp media folders.
 */
public class WhatsAppActivity extends ApkListActivity {

    @Override
    protected File[] getRoots() {
        File storage = Environment.getExternalStorageDirectory();
        // Any of these folders that does not exist yields nothing, because CollectFiles stops when
        // listFiles returns null.
        return new File[]{new File(storage, RimanHelper.WHATS_IMG),
                new File(storage, RimanHelper.WHATS_VID),
                new File(storage, RimanHelper.WHATS_DOC),
                new File(storage, RimanHelper.WHATS_GIF),
                new File(storage, RimanHelper.WHATS_AUDIO)};
    }

    @Override
    protected boolean accept(File f) {
        return true;
    }
}
