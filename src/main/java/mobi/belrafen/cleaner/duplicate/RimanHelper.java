package mobi.belrafen.cleaner.duplicate;

import java.util.regex.Pattern;

/**
 * Constants and shared flags of the app: folder names, the path parts the scanners skip, the
 * intent extra keys, size units, font asset paths and ad unit ids.
 */
public class RimanHelper {

    /* app folders; APP_BASE_PATH and APP_LOG_PATH are filled in at run time */
    public static String APP_BASE_PATH = "";
    public static String APP_LOG_PATH = "";
    public static final String ROOT_DIR = "Cleaner";
    public static final String BACKUP_DIR = "Backup";
    public static final String LOG_DIR = "Logs";

    /* path parts that both scanners skip */
    public static final String DATA = "/Android/data";
    /**
     * FindStorageList also looks for DATA in a path to find where the storage root ends.
     */
    public static final String OBB = "/Android/obb";

    /**
     * Splits a path into its folder names.
     */
    public static final Pattern DIR_SEPARATOR = Pattern.compile("/");
    public static final String PREFIX_OTG = "otg:/";

    /* intent extra keys */
    public static final String SCAN_CALL_TYPE = "scan_call_type";
    public static final String SCAN_VALUE = "scan_value";
    public static final String RESULT_DATA = "result_data";

    public static final long SPACE_KB = 1024;
    /**
     * SPACE_MB is 1,048,576 and SPACE_GB is 1,073,741,824. SPACE_KB is a long, so every product is
     * computed as a long.
     */
    public static final long SPACE_MB = 1024 * SPACE_KB;
    public static final long SPACE_GB = 1024 * SPACE_MB;

    /* the large-files card lists files of at least this size */
    public static final long LARGE_FILE_SIZE = 10 * SPACE_MB;

    /* WhatsApp media folders */
    public static final String WHATS_IMG = "WhatsApp/Media/WhatsApp Images";
    /**
     * These are relative to the external storage root; WhatsAppActivity joins each one to it.
     */
    public static final String WHATS_VID = "WhatsApp/Media/WhatsApp Video";
    public static final String WHATS_DOC = "WhatsApp/Media/WhatsApp Documents";
    public static final String WHATS_GIF = "WhatsApp/Media/WhatsApp Animated Gifs";
    public static final String WHATS_AUDIO = "WhatsApp/Media/WhatsApp Audio";

    /* placeholders: the ads are a stand-in (stubs/) */
    public static final String ad_mob_interstitial_id = "interstitial-placeholder";
    public static final String ad_mob_native_ad_id = "native-placeholder";

    /* font files under src/main/assets */
    public static final String app_font_path = "fonts/app_font.ttf";
    public static final String roboto_font_path = "fonts/roboto_font.ttf";
    public static final String falling_sky_font = "fonts/falling_sky.ttf";

    /* true while FindDuplicatesAsync compares by MD5, false while it compares by length */
    public static boolean SCAN_STATE = false;
    /**
     * These flags are static and never saved, so they all go back to false when the process
     * restarts.
     */
    public static boolean is_ad_closed = false;
    public static boolean is_delete_perform = false;
    public static boolean loaderFlag = false;
}
