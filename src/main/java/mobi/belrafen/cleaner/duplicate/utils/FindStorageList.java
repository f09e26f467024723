package mobi.belrafen.cleaner.duplicate.utils;

import android.content.Context;
import android.hardware.usb.UsbManager;

import java.io.File;
import java.util.ArrayList;

import mobi.belrafen.cleaner.duplicate.RimanHelper;

/**
 * Finds the storage roots besides the primary one: SD cards and USB drives.
 */
public class FindStorageList {

    /**
     * Each app-specific external files folder lies under a storage root, for example
     * "/storage/XXXX-XXXX/Android/data/pkg/files/external"; the part before "/Android/data" is
     * that root.
     */
    public static String[] getExtSdCardPathsForActivity(Context context) {
        ArrayList<String> paths = new ArrayList<>();
        // An entry is null for storage that is not mounted at the moment.
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                String path = file.getAbsolutePath();
                // For example, "/storage/emulated/0/Android/data/pkg/files/external" gives
                // "/storage/emulated/0". The first entry is the primary storage, so its root is in
                // the result as well.
                int index = path.lastIndexOf(RimanHelper.DATA);
                if (index >= 0) {
                    // A path that does not contain "/Android/data" adds nothing.
                    paths.add(path.substring(0, index));
                }
            }
        }
        return paths.toArray(new String[0]);
    }

    public static boolean canListFiles(File f) {
        return f.canRead() && f.isDirectory();
    }

    /**
     * A readable folder under /storage whose name starts with "usb", or null.
     */
    public static File getUsbDrive() {
        // listFiles gives null when /storage can't be listed. Otherwise the first match in listing
        // order is returned.
        File[] list = new File("/storage").listFiles();
        if (list != null) {
            for (File f : list) {
                // Lower-casing the name first means "USB" and "Usb" also match.
                if (f.getName().toLowerCase().startsWith("usb") && canListFiles(f)) {
                    return f;
                }
            }
        }
        return null;
    }

    public static boolean isUsbDeviceConnected(Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Every attached USB device counts, whatever kind of device it is.
        return !usbManager.getDeviceList().isEmpty();
    }
}
