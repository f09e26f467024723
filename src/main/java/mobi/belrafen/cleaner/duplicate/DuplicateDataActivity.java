/*
 * Lets the user tick file categories (audio, image, video, document, other, or a full scan) for a
 * duplicate search, and shows how many bytes each category takes on internal storage. setview
 * builds the screen and starts GetSizesProcess. GetSizesProcess lists the storage roots and runs
 * StorageAnalyser on the first one. StorageAnalyser either starts an AnalyseStorageAsync task or
 * replays sizes cached in preferences. Both routes end in getAnalyseResultListener, which fills
 * the size labels and caches the sizes again. The six tick flags are packed into a boolean array
 * for DuplicateResultDataActivity, and onResume decides on every resume whether the banner ad is
 * shown.
 */
package mobi.belrafen.cleaner.duplicate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.medialablk.easytoast.EasyToast;

import java.io.File;
import java.util.ArrayList;

import mobi.belrafen.cleaner.OverlayClass;
import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.app.FinderAppManager;
import mobi.belrafen.cleaner.duplicate.scanning.AnalyseStorageAsync;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

public class DuplicateDataActivity extends AppCompatActivity implements AnalyseStorageAsync.AnalyseStorageListener {

    Context mContext;

    /*toolbar actionbar code*/
    TextView txt_actionTitle;
    ActionBar actionBar;

    /*animation code*/
    Animation push_animation;

    /**
     * These two drawable ids are assigned in setview and are not read anywhere in this class.
     */
    int rel_bg_res_normal, rel_bg_res_press;

    /*SharedPreferences code*/
    StoredPreferencesValue pref_manager;

    /**
     * Each of these tiles toggles the flag and check mark of the same name in the two groups of
     * fields below.
     */
    RelativeLayout rel_audio, rel_image, rel_video, rel_doc, rel_other, rel_full_scan;

    /**
     * Each flag is flipped only by its tile's click listener. The scan button reads all six, and
     * ClearAll sets them back to false.
     */
    boolean is_audio_scan = false, is_image_scan = false, is_video_scan = false, is_doc_scan = false, is_other_scan = false, is_full_scan = false;


    ImageView img_check_audio, img_check_image, img_check_video, img_check_doc, img_check_other, img_check_full_scan;

    TextView lbl_audio, lbl_image, lbl_video, lbl_doc, lbl_other, lbl_full_scan;

    /*font code*/
    Typeface roboto_font_type, app_font_type;

    TextView txt_audio_size, txt_image_size, txt_video_size, txt_doc_size, txt_other_size, txt_full_scan_size;
    ImageView img_setting;

    // 0 = internal storage, 1 = sd card, 2 = otg
    int ANALYSE_TYPE = 0;

    /**
     * Holds the latest storage task so StorageAnalyser and onDestroy can cancel it. A new instance
     * is created for each run, because an AsyncTask may execute only once.
     */
    AnalyseStorageAsync analyseStorageAsync;

    RelativeLayout rel_scanning;
    TextView lbl_scanning;

    /**
     * Set to true in setview and onStop and to false in GetSizesProcess; nothing in this class
     * branches on it.
     */
    boolean chkFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();

    }


    private void setview() {
        setContentView(R.layout.activity_duplicate);
        // Set first so the static reference is already in place when onResume later passes it to
        // the consent process.
        duplicate_main_activity = DuplicateDataActivity.this;

        mContext = this;
        chkFlag = true;
        RimanHelper.is_delete_perform = false;

        push_animation = AnimationUtils.loadAnimation(DuplicateDataActivity.this, R.anim.button_push);

        rel_bg_res_normal = R.drawable.home_menu_normal;
        rel_bg_res_press = R.drawable.home_menu_press;

        pref_manager = AppUtils.getPerferencesInstance(mContext);

        // Both storage flags are stored as true through the AppUtils instance, asking
        // StorageAnalyser for a live read rather than cached sizes.
        pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
        pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);

        // Opens the one-time gate in GetSizesProcess, so the storage lookup runs once for each
        // setview.
        RimanHelper.loaderFlag = true;

        /*font code*/
        roboto_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(getAssets(), RimanHelper.app_font_path);

        RimanHelper.APP_BASE_PATH = RimanClass.getBasePath(this);
        // The log path is the base path joined to LOG_DIR with the platform separator.
        RimanHelper.APP_LOG_PATH = RimanHelper.APP_BASE_PATH + File.separator + RimanHelper.LOG_DIR;

        // Must come after the fonts load, because setupActionbar applies app_font_type to the
        // toolbar title and would otherwise receive null.
        setupActionbar();
        StoredPreferencesValue.initializeInstance(mContext);
        // From here on, StorageAnalyser and getAnalyseResultListener read and write through this
        // singleton rather than the instance fetched earlier from AppUtils.
        pref_manager = StoredPreferencesValue.getInstance();

        rel_audio = (RelativeLayout) findViewById(R.id.home_rel_audio);
        rel_image = (RelativeLayout) findViewById(R.id.home_rel_image);
        rel_video = (RelativeLayout) findViewById(R.id.home_rel_video);
        rel_doc = (RelativeLayout) findViewById(R.id.home_rel_doc);
        rel_other = (RelativeLayout) findViewById(R.id.home_rel_other);
        rel_full_scan = (RelativeLayout) findViewById(R.id.home_rel_fullscan);

        img_check_audio = (ImageView) findViewById(R.id.home_chk_audio);
        img_check_image = (ImageView) findViewById(R.id.home_chk_image);
        img_check_video = (ImageView) findViewById(R.id.home_chk_video);
        img_check_doc = (ImageView) findViewById(R.id.home_chk_doc);
        img_check_other = (ImageView) findViewById(R.id.home_chk_other);
        img_check_full_scan = (ImageView) findViewById(R.id.home_chk_fullscan);

        // Check marks start hidden to match the six flags, which all start false.
        img_check_audio.setVisibility(View.GONE);
        img_check_image.setVisibility(View.GONE);
        img_check_video.setVisibility(View.GONE);
        img_check_doc.setVisibility(View.GONE);
        img_check_other.setVisibility(View.GONE);
        img_check_full_scan.setVisibility(View.GONE);

        lbl_audio = (TextView) findViewById(R.id.home_txt_audio);
        lbl_image = (TextView) findViewById(R.id.home_txt_image);
        lbl_video = (TextView) findViewById(R.id.home_txt_video);
        lbl_doc = (TextView) findViewById(R.id.home_txt_document);
        lbl_other = (TextView) findViewById(R.id.home_txt_other);
        lbl_full_scan = (TextView) findViewById(R.id.home_txt_fullscan);

        lbl_audio.setTypeface(app_font_type);
        lbl_image.setTypeface(app_font_type);
        lbl_video.setTypeface(app_font_type);
        lbl_doc.setTypeface(app_font_type);
        lbl_other.setTypeface(app_font_type);
        lbl_full_scan.setTypeface(app_font_type);

        txt_audio_size = (TextView) findViewById(R.id.home_txt_audiosize);
        txt_image_size = (TextView) findViewById(R.id.home_txt_imagesize);
        txt_video_size = (TextView) findViewById(R.id.home_txt_videosize);
        txt_doc_size = (TextView) findViewById(R.id.home_txt_documentsize);
        txt_other_size = (TextView) findViewById(R.id.home_txt_othersize);
        txt_full_scan_size = (TextView) findViewById(R.id.home_txt_fullscansize);

        txt_audio_size.setTypeface(app_font_type);
        txt_image_size.setTypeface(app_font_type);
        txt_video_size.setTypeface(app_font_type);
        txt_doc_size.setTypeface(app_font_type);
        txt_other_size.setTypeface(app_font_type);
        txt_full_scan_size.setTypeface(app_font_type);

        img_setting = (ImageView) findViewById(R.id.home_img_setting);

        // A tap flips the flag and shows or hides the check mark, so the icon always mirrors the
        // flag. The other five tiles follow the same pattern, and the full-scan tile does not
        // clear or set the others.
        rel_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_audio_scan) {
                    img_check_audio.setVisibility(View.VISIBLE);
                    is_audio_scan = true;
                } else {
                    img_check_audio.setVisibility(View.GONE);
                    is_audio_scan = false;
                }

            }
        });

        rel_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_image_scan) {
                    img_check_image.setVisibility(View.VISIBLE);
                    is_image_scan = true;
                } else {
                    img_check_image.setVisibility(View.GONE);
                    is_image_scan = false;
                }

            }
        });

        rel_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_video_scan) {
                    img_check_video.setVisibility(View.VISIBLE);
                    is_video_scan = true;
                } else {
                    img_check_video.setVisibility(View.GONE);
                    is_video_scan = false;
                }

            }
        });

        rel_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!is_doc_scan) {
                    img_check_doc.setVisibility(View.VISIBLE);
                    is_doc_scan = true;
                } else {
                    img_check_doc.setVisibility(View.GONE);
                    is_doc_scan = false;
                }

            }
        });

        rel_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_other_scan) {
                    img_check_other.setVisibility(View.VISIBLE);
                    is_other_scan = true;
                } else {
                    img_check_other.setVisibility(View.GONE);
                    is_other_scan = false;
                }

            }
        });

        rel_full_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!is_full_scan) {
                    img_check_full_scan.setVisibility(View.VISIBLE);
                    is_full_scan = true;
                } else {
                    img_check_full_scan.setVisibility(View.GONE);
                    is_full_scan = false;
                }

            }
        });

        rel_scanning = (RelativeLayout) findViewById(R.id.home_rel_scanning);
        lbl_scanning = (TextView) findViewById(R.id.home_lbl_scan);
        lbl_scanning.setTypeface(app_font_type);
        rel_scanning.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The scan screen opens only when at least one of the six flags is true; with none
                // ticked, a long custom toast is shown and nothing else changes.
                if (!is_audio_scan && !is_image_scan && !is_video_scan && !is_doc_scan && !is_other_scan && !is_full_scan) {

                    EasyToast.custom(DuplicateDataActivity.this, "Please select at-least one option for scan!", R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                } else {
                    ScanScreen();
                }

            }
        });


        // Runs last, after every size label it may fill has been looked up.
        GetSizesProcess();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("HomeActivity :", "OnStop Called...");
        // Marks the screen as stopped; GetSizesProcess resets this flag when sizes are fetched
        // again.
        chkFlag = true;
    }

    /**
     * A storage read still running is cancelled, so it no longer reports to this screen, and the
     * static reference is released while it still points here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (analyseStorageAsync != null) {
            analyseStorageAsync.cancel(true);
        }
        if (duplicate_main_activity == this) {
            duplicate_main_activity = null;
        }
    }

    /*fetching total storage available*/
    private void GetSizesProcess() {

        // Entered only while loaderFlag is true. The flag is cleared at once, so a second call
        // before the next setview does nothing.
        chkFlag = false;

        if (RimanHelper.loaderFlag) {
            RimanHelper.loaderFlag = false;

            // Index 0 is taken as internal storage, so this assumes the list is non-empty.
            storageList = FinderAppManager.getStorageDirectories(mContext);

            internalStorage = storageList.get(0);

            ANALYSE_TYPE = 0;
            // Only internal storage is analysed here, since ANALYSE_TYPE is fixed to 0 before the
            // call.
            StorageAnalyser();

            if (storageList.size() > 1) {
                // Every later root containing PREFIX_OTG becomes otgPath and any other becomes
                // sdCardPath; when several match, the last one wins. For example, [internal,
                // a-otg, b] gives otgPath "a-otg" and sdCardPath "b".
                for (int i = 1; i < storageList.size(); i++) {
                    String dir_path = storageList.get(i);

                    if (dir_path.contains(RimanHelper.PREFIX_OTG)) {
                        otgPath = dir_path;
                    } else {
                        sdCardPath = dir_path;
                    }

                }
            }
        }
    }

    private void StorageAnalyser() {
        // Cancelling the previous task keeps an older run from calling back into this screen after
        // a newer one has started.
        if (analyseStorageAsync != null) {
            analyseStorageAsync.cancel(true);
        }

        analyseStorageAsync = new AnalyseStorageAsync(mContext);
        analyseStorageAsync.SetAnalyseStorageListener(this);
        switch (ANALYSE_TYPE) {
            case 0:

                String mainPath = internalStorage;
                // When the flag is true, sizes are measured live; once getAnalyseResultListener
                // has set it to false, the cached string is replayed instead.
                boolean is_allow_process = pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                if (is_allow_process) {
                    analyseStorageAsync.execute(mainPath);
                } else {
                    // just read data from shared-preferences
                    String store_data_value = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, "");
                    // An empty cache falls back to a live read, so a false flag with no saved
                    // sizes still produces results.
                    if (store_data_value.isEmpty()) {
                        analyseStorageAsync.execute(mainPath);
                    } else {
                        // Rebuilds the array from the comma-separated cache in index order. For
                        // example, "10,20,30,40,50" yields {10,20,30,40,50}, which goes straight
                        // to getAnalyseResultListener with no background work.
                        String[] tmp_array = store_data_value.split(",");
                        long[] tempSize = new long[5];
                        for (int i = 0; i < tmp_array.length; i++) {

                            tempSize[i] = Long.valueOf(tmp_array[i]);
                        }
                        getAnalyseResultListener(tempSize);
                    }
                }
                break;
            case 1:

                // Same flow as case 0, but on sdCardPath with the SD-card flag and cache keys.
                String mainsdcardPath = sdCardPath;
                boolean is_sdcard_allow_process = pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                if (is_sdcard_allow_process) {
                    analyseStorageAsync.execute(mainsdcardPath);
                } else {
                    // just read data from shared-preferences
                    String store_data_value = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, "");
                    if (store_data_value.isEmpty()) {
                        analyseStorageAsync.execute(mainsdcardPath);
                    } else {
                        String[] tmp_array = store_data_value.split(",");
                        long[] tempSize = new long[5];
                        for (int i = 0; i < tmp_array.length; i++) {

                            tempSize[i] = Long.valueOf(tmp_array[i]);
                        }
                        getAnalyseResultListener(tempSize);
                    }
                }
                break;
        }

    }

    @Override
    public void getAnalyseResultListener(long[] size) {

        // The storage is chosen from ANALYSE_TYPE as it is when the result arrives, so the type
        // should not change while a task runs.
        File dirFile = null;
        switch (ANALYSE_TYPE) {
            case 0:
                dirFile = new File(internalStorage);
                // Clearing the flag makes the next StorageAnalyser run for this storage read the
                // cache string written just below.
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, false);
                // Stores the five sizes comma-joined in index order, the format StorageAnalyser
                // splits. Sizes {1024,0,2048,0,512} become "1024,0,2048,0,512".
                String tempStr = String.valueOf(size[0]) + "," + String.valueOf(size[1]) + "," + String.valueOf(size[2]) + "," + String.valueOf(size[3]) + "," + String.valueOf(size[4]);
                pref_manager.setValue(StoredPreferencesValue.PREF_KEY_INTERNAL_VALUE, tempStr);
                break;
            case 1:
                dirFile = new File(sdCardPath);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, false);
                String tempStr2 = String.valueOf(size[0]) + "," + String.valueOf(size[1]) + "," + String.valueOf(size[2]) + "," + String.valueOf(size[3]) + "," + String.valueOf(size[4]);
                pref_manager.setValue(StoredPreferencesValue.PREF_KEY_SDCARD_VALUE, tempStr2);
                break;
            // OTG results update only the labels; no flag or cache is written for this type.
            case 2:
                dirFile = new File(otgPath);
                break;
        }


        dirFile.getTotalSpace();

        // Index mapping: 0 is image, 1 audio, 2 video, 3 documents and 4 other, so audio reads
        // index 1.
        String audioSize = AppUtils.bytes2String(size[1]).trim();
        String imageSize = AppUtils.bytes2String(size[0]).trim();
        String videoSize = AppUtils.bytes2String(size[2]).trim();
        String docSize = AppUtils.bytes2String(size[3]).trim();
        String otherSize = AppUtils.bytes2String(size[4]).trim();

        txt_audio_size.setText(audioSize);
        txt_image_size.setText(imageSize);
        txt_video_size.setText(videoSize);
        txt_doc_size.setText(docSize);
        txt_other_size.setText(otherSize);

        // The full-scan tile shows fixed text rather than a size, as no index holds a total.
        txt_full_scan_size.setText("Scan All");
    }

    /**
     * This static reference to the current instance is set in setview, cleared in onDestroy, and
     * passed to the consent process in AdMobConsent.
     */
    public static Activity duplicate_main_activity;

    /*fetching storage path*/
    String internalStorage = "";
    /**
     * These paths stay empty until GetSizesProcess fills them from the storage list.
     */
    String otgPath = "";
    String sdCardPath = "";
    ArrayList<String> storageList = new ArrayList<>();

    private void ScanScreen() {
        // open screen here
        Intent intent = new Intent(DuplicateDataActivity.this, DuplicateResultDataActivity.class);
        // Array order is full, image, audio, video, doc, other, which differs from the tile order;
        // the result screen gets the flags only by these positions.
        boolean[] scanbooleans = new boolean[]{is_full_scan, is_image_scan, is_audio_scan, is_video_scan, is_doc_scan, is_other_scan};
        // Marks the launch as the IMPLICIT call type alongside the flag array.
        intent.putExtra(RimanHelper.SCAN_CALL_TYPE, AppUtils.ScanCallType.IMPLICIT.getCallType());
        intent.putExtra(RimanHelper.SCAN_VALUE, scanbooleans);
        startActivity(intent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Selections are reset after the launch, so returning to this screen shows nothing ticked.
        ClearAll();
    }

    private void ClearAll() {
        is_audio_scan = false;
        is_image_scan = false;
        is_video_scan = false;
        is_doc_scan = false;
        is_other_scan = false;
        is_full_scan = false;

        img_check_audio.setVisibility(View.GONE);
        img_check_image.setVisibility(View.GONE);
        img_check_video.setVisibility(View.GONE);
        img_check_doc.setVisibility(View.GONE);
        img_check_other.setVisibility(View.GONE);
        img_check_full_scan.setVisibility(View.GONE);

    }

    private void setupActionbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText(getResources().getString(R.string.app_name));

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        // The toolbar's own title is turned off because txt_actionTitle shows the app name in the
        // custom font instead.
        actionBar.setDisplayShowTitleEnabled(false); // disable title
        actionBar.setDisplayHomeAsUpEnabled(false); // back button
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // Opening settings does not consume the event; it still passes to the superclass.
        if (id == R.id.action_setting) {
            SettingScreen();
        }

        return super.onOptionsItemSelected(item);
    }

    private void SettingScreen() {
        Intent settingIntent = new Intent(DuplicateDataActivity.this, DuplicateSettingActivity.class);
        startActivity(settingIntent);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("callback", "restart");
        Intent intent = new Intent(DuplicateDataActivity.this, OverlayClass.class);
        // On each return from the stopped state, the OverlayClass service is stopped.
        stopService(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the ad check on every resume means a REMOVE_ADS or consent change made elsewhere
        // applies as soon as this screen returns.
        AdMobConsent();
    }

    AdRequest banner_adRequest;
    AdView admob_banner_view;
    RelativeLayout rel_ad_layout;

    private void AdMobConsent() {
        // Decision order: removed ads or offline hides the ad layout; an EEA user with consent
        // set, or any non-EEA user, loads the banner; an EEA user without consent goes to the
        // consent process.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            //check whether device is online or not
            if (RimanClass.isOnline(this)) {
                //check for eea user (European User)
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    //check whether consent is set or not
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        //load consent dialog
                        RimanClass.DoConsentProcess(this, duplicate_main_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                //hide ads if device is offline
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        // First making a ad request
        try {
            Bundle extras = new Bundle();
            // The "npa" extra with value "1" is attached only when SHOW_NON_PERSONALIZE_ADS is
            // true; otherwise a plain request is built.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            // Any failure while building or loading the banner is printed and swallowed, so a
            // missing view or ad error does not end the activity.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // BackScreen adds the fade transition after the default back handling.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
