/*
 * Static helpers for the duplicate cleaner: creating its folders on external storage, copying
 * files, formatting sizes, durations and dates, checking storage permissions, sorting file
 * extensions into media kinds, showing toasts, converting dp and sp, turning Parcelables into
 * bytes and back, and Base64. Most methods stand alone. CreateBackupDirectory depends on
 * CreateRootDirectory running first. toByteArray and toParcelable are a matched pair. The three
 * enums hold the int codes that other classes store and compare, such as the schedule preference
 * that ScanScheduler reads. The class extends Application but overrides none of its lifecycle
 * methods here.
 */
package mobi.belrafen.cleaner.duplicate.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Telephony;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;

import mobi.belrafen.cleaner.duplicate.RimanHelper;

public class AppUtils extends Application {
    /**
     * The four formatters are built once with the default locale, so month names and AM/PM markers
     * follow the device language, and each getDate-style method below reuses one of them.
     */
    private static SimpleDateFormat DATE = new SimpleDateFormat("MMM/dd/yyyy");
    private static SimpleDateFormat DATE_WITH_MINUTES = new SimpleDateFormat("MMM dd yyyy | KK:mm a");
    private static SimpleDateFormat LOG_SAVE_FORMAT = new SimpleDateFormat("ddMMMyyyy_hh:mm");
    private static SimpleDateFormat TIME = new SimpleDateFormat("hh:mm:ss a");

    /**
     * Returns true when the folder already exists or mkdir makes it, and false when mkdir fails;
     * mkdir creates only the last path element, so the storage root itself must already exist.
     */
    public static boolean CreateRootDirectory() {
        File mExternalStorageLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator
                + RimanHelper.ROOT_DIR);
        if (mExternalStorageLocation.exists()) {
            return true;
        }
        boolean directoryCreated = mExternalStorageLocation.mkdir();
        return directoryCreated;
    }

    public static boolean CreateBackupDirectory() {
        // The root is made first because mkdir will not create the missing parent; if the root
        // fails, the backup folder is never tried.
        if (!CreateRootDirectory()) {
            return false;
        }
        File mBackUpLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + RimanHelper.ROOT_DIR + File.separator
                + RimanHelper.BACKUP_DIR);
        if (mBackUpLocation.exists()) {
            return true;
        }
        boolean backupLocatiopnCreated = mBackUpLocation.mkdir();
        return backupLocatiopnCreated;
    }

    /**
     * Any old destination file is deleted first, then src is copied 1 KB at a time. Failures are
     * only printed, so the caller cannot tell whether the copy worked. The streams are closed
     * either way.
     */
    public static void copyFile(File src, File dest) {
        InputStream in = null;
        OutputStream out = null;
        try {
            if (dest.exists()) {
                dest.delete();
            }
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[1024];
            int len;
            // read returns -1 only at end of stream, and only the len bytes actually read are
            // written, so a short final chunk is not padded with stale buffer data.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            // Closes what was opened when opening, reading or writing threw.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Picks the unit from the RimanHelper thresholds: bytes and KB are shown as whole numbers, MB
     * and GB with up to two decimals, for example 2.5 times SPACE_MB gives "2.5MB"; the plain
     * DecimalFormat may add locale grouping, and only the byte form ends with a trailing space.
     */
    public static String bytes2String(long sizeInBytes) {
        NumberFormat nf = new DecimalFormat();
        nf.setMaximumFractionDigits(0);

        NumberFormat NF = new DecimalFormat();
        NF.setMaximumFractionDigits(2);

        double size = sizeInBytes;

        if (size < RimanHelper.SPACE_KB) {
            try {
                return nf.format(sizeInBytes) + "B ";
            } catch (Exception e) {
                return sizeInBytes + "B ";
            }
        } else if (size < RimanHelper.SPACE_MB) {
            return nf.format(size / RimanHelper.SPACE_KB) + "KB";
        } else if (size < RimanHelper.SPACE_GB) {
            return NF.format(size / RimanHelper.SPACE_MB) + "MB";
        } else {
            return NF.format(size / RimanHelper.SPACE_GB) + "GB";
        }
    }

    public static String timeDifference(long start, long end) {
        long diff = end - start;
        // Works in milliseconds. Hours are taken modulo 24, so whole days are dropped, and no part
        // is zero-padded: 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
        // seconds, that is "1:2:5".
        String timeDifference = (diff / (60 * 60 * 1000) % 24) + ":"
                + ((diff / (60 * 1000)) % 60) + ":"
                + ((diff / 1000) % 60);
        return timeDifference;
    }

    /**
     * Below JELLY_BEAN it returns true without checking. Otherwise it needs both read and write
     * granted; if either is missing, it asks for both with request code 100 and returns false, and
     * the answer arrives later in the Activity's permission callback.
     */
    public static boolean isReadWritePermissionEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return true;
        }
        if ((ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            return true;
        }

        // The cast means callers must pass an Activity whenever permission may be missing; any
        // other Context throws ClassCastException here.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
        return false;
    }

    /**
     * Matches an extension without its dot, ignoring case, so "jpg" and "JPG" match but ".jpg"
     * does not; a null ext throws NullPointerException, as in the three checks below.
     */
    public static boolean IsImage(String ext) {
        if (ext.equalsIgnoreCase("JPEG") || ext.equalsIgnoreCase("JPG") || ext.equalsIgnoreCase("PNG") || ext.equalsIgnoreCase("GIF") || ext.equalsIgnoreCase("TIF")
                || ext.equalsIgnoreCase("TIFF") || ext.equalsIgnoreCase("EXIF") || ext.equalsIgnoreCase("BMP") || ext.equalsIgnoreCase("RAW") || ext.equalsIgnoreCase("WMP")
                || ext.equalsIgnoreCase("CDR") || ext.equalsIgnoreCase("PICT") || ext.equalsIgnoreCase("OFX") || ext.equalsIgnoreCase("PUB") || ext.equalsIgnoreCase("EPS")
                || ext.equalsIgnoreCase("DWG") || ext.equalsIgnoreCase("DXF") || ext.equalsIgnoreCase("ICO") || ext.equalsIgnoreCase("SVG") || ext.equalsIgnoreCase("PSD")) {
            return true;
        }
        return false;
    }

    public static boolean IsAudio(String ext) {
        if (ext.equalsIgnoreCase("AIF") || ext.equalsIgnoreCase("IFF") || ext.equalsIgnoreCase("M3U") || ext.equalsIgnoreCase("M4A") || ext.equalsIgnoreCase("MID") || ext.equalsIgnoreCase("MP3") || ext.equalsIgnoreCase("MPA") || ext.equalsIgnoreCase("WAV") || ext.equalsIgnoreCase("WMA") || ext.equalsIgnoreCase("OGG")
                || ext.equalsIgnoreCase("AAC")) {
            return true;
        }
        return false;
    }

    public static boolean IsVideo(String ext) {
        if (ext.equalsIgnoreCase("3G2") || ext.equalsIgnoreCase("3GP") || ext.equalsIgnoreCase("3GPP") || ext.equalsIgnoreCase("MKV") || ext.equalsIgnoreCase("ASF") || ext.equalsIgnoreCase("ASX") || ext.equalsIgnoreCase("AVI") || ext.equalsIgnoreCase("FLV") || ext.equalsIgnoreCase("MOV") || ext.equalsIgnoreCase("MP4")
                || ext.equalsIgnoreCase("MPG") || ext.equalsIgnoreCase("SWF") || ext.equalsIgnoreCase("VOB") || ext.equalsIgnoreCase("WMV")) {
            return true;
        }
        return false;
    }

    public static boolean IsDocument(String ext) {
        if (ext.equalsIgnoreCase("DOC") || ext.equalsIgnoreCase("DOCX") || ext.equalsIgnoreCase("LOG") || ext.equalsIgnoreCase("MSG") || ext.equalsIgnoreCase("RTF") || ext.equalsIgnoreCase("TXT") || ext.equalsIgnoreCase("JAVA") ||
                ext.equalsIgnoreCase("JSON") || ext.equalsIgnoreCase("WPD") || ext.equalsIgnoreCase("WPS") || ext.equalsIgnoreCase("MPG") || ext.equalsIgnoreCase("SWF") || ext.equalsIgnoreCase("CSV") || ext.equalsIgnoreCase("DAT")
                || ext.equalsIgnoreCase("EFX") || ext.equalsIgnoreCase("GBR") || ext.equalsIgnoreCase("KEY") || ext.equalsIgnoreCase("PPS") || ext.equalsIgnoreCase("PPT") || ext.equalsIgnoreCase("PPTX") || ext.equalsIgnoreCase("SDF")
                || ext.equalsIgnoreCase("VCF") || ext.equalsIgnoreCase("PDF") || ext.equalsIgnoreCase("XML")) {
            return true;
        }
        return false;
    }

    public static void ShowLongToast(Context activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_LONG);
        toast.show();
    }

    public static void ShowToast(Context activity, String text) {
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The added 0.5 rounds correctly when the caller truncates to int: density 2.0 and 10dp give
     * 20.5, which truncates to 21. sp2px has no such offset.
     */
    public static float dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    public static float sp2px(Resources resources, float sp) {
        final float scale = resources.getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public static StoredPreferencesValue getPerferencesInstance(Context context) {
        // initializeInstance runs on every call so getInstance always has an instance to return,
        // whichever Context the caller holds.
        StoredPreferencesValue.initializeInstance(context);
        return StoredPreferencesValue.getInstance();
    }

    public static String getDate(long date) {
        // KK counts hours from 0 to 11, so 12:15 in the afternoon shows as "00:15 PM".
        return DATE_WITH_MINUTES.format(date);
    }

    public static String getLogSave(long date) {
        return LOG_SAVE_FORMAT.format(date);
    }

    public static String getLogDate(long date) {
        return DATE.format(date);
    }

    public static String getLogTime(long time) {
        return TIME.format(time);
    }

    public static byte[] toByteArray(Parcelable parcelable) {
        // Flags 0 asks for a plain write. The parcel is recycled once its bytes are copied out by
        // marshall, so it must not be used after that.
        Parcel parcel = Parcel.obtain();
        parcelable.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        return bytes;
    }

    public static <T> T toParcelable(byte[] bytes,
                                     Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data; without rewinding,
        // createFromParcel would start reading past everything just loaded.
        parcel.setDataPosition(0); // This is extremely important!
        T result = creator.createFromParcel(parcel);
        parcel.recycle();
        return result;
    }

    public static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static boolean isSmsBackupDefaultSmsApp(Context context) {
        // The && short-circuits, so getDefaultSmsPackage, which exists only from KITKAT, is never
        // called on older versions, and those return false.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && context.getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(context)));
    }

    public static String encodeImage(byte[] imageByteArray) {
        // Base64.DEFAULT wraps output with line breaks; decodeImage uses the same flag, which
        // accepts them.
        return Base64.encodeToString(imageByteArray, Base64.DEFAULT);


    }

    public static byte[] decodeImage(String imageDataString) {
        return Base64.decode(imageDataString, Base64.DEFAULT);
    }

    public static String floatForm(double d) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 2.50 gives "2.5" and 3.0
        // gives "3", with the locale's decimal separator.
        return new DecimalFormat("#.##").format(d);
    }

    /**
     * Codes start at 1; ScanScheduler compares the stored preference against NEVER's code and
     * switches on the literals 2, 3 and 4, so renumbering these breaks that switch.
     */
    public enum ScheduleScanType {
        NEVER(1),
        DAILY(2),
        WEEKLY(3),
        MONTHLY(4);

        int scanType;

        ScheduleScanType(int scanType) {
            this.scanType = scanType;
        }

        public int getScanType() {
            return scanType;
        }
    }

    public enum FileType {
        IMAGE(1),
        AUDIO(2),
        VIDEO(3),
        DOC(4),
        OTHER(5);

        int fileType;

        FileType(int fileType) {
            this.fileType = fileType;
        }

        public int getFileType() {
            return fileType;
        }
    }

    /**
     * ScanScheduleService starts scans with EXPLICIT, and ScanScheduler's result notification puts
     * the same code into its intent.
     */
    public enum ScanCallType {
        IMPLICIT(1),
        EXPLICIT(2);

        int callType;

        ScanCallType(int callType) {
            this.callType = callType;
        }

        public int getCallType() {
            return callType;
        }
    }


}
