/*
 * Shows the result of a duplicate-file scan as a list grouped by file type and deletes the copies
 * the user checks. Results arrive in one of two ways: from a FindDuplicatesAsync scan started
 * here, or as a parcelled ScanResultModel in the launching intent. Both paths end in
 * getFileListListener, which inserts one header row per type and hands the list to
 * DuplicateFilesAdapter. Selection changes come back through setDeleteListInfo, which sets the
 * counts that the delete button, the progress bar and the summary dialog read. FileDeleteAsync
 * deletes the checked files, falling back to the Storage Access Framework tree saved in
 * preferences on removable cards, and then reports to data_handler. Leaving the screen may show an
 * interstitial ad and then routes either to a fresh DuplicateDataActivity or back to the previous
 * screen.
 */
package mobi.belrafen.cleaner.duplicate;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.provider.DocumentFile;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.adapters.DuplicateFilesAdapter;
import mobi.belrafen.cleaner.duplicate.app.FinderAppManager;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;
import mobi.belrafen.cleaner.duplicate.classes.ScanResultModel;
import mobi.belrafen.cleaner.duplicate.scanning.FindDuplicatesAsync;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

/**
 * Acts as the adapter's FileListListener, receiving the selection totals, and as the scan task's
 * FindDuplicatesListener, receiving progress file names and the final group list.
 */
public class DuplicateResultDataActivity extends AppCompatActivity implements DuplicateFilesAdapter.FileListListener,
        FindDuplicatesAsync.FindDuplicatesListener
{
    /**
     * Static handle to the live instance, set in init; it is passed to the ad consent process as
     * the activity to work on.
     */
    public static Activity duplicate_result_activity;
    Context mContext;
    AVLoadingIndicatorView av_loadingview;
    TextView txt_no_data,txt_title,txt_fileName,txt_actionTitle,txt_delete;

    Typeface roboto_font_type,app_font_type;
    RelativeLayout rel_delete;

    /**
     * The same list object is shared with the adapter, mutated by the menu actions and pruned by
     * the delete task, so row positions can shift between these steps.
     */
    ArrayList<DuplicateFilesData> array_duplicate_files;
    DuplicateFilesAdapter duplicate_files_adapter;
    ProgressDialog delete_pro_dialog;
    RecyclerView result_recycler;

    FindDuplicatesAsync find_duplicate_task;
    FileDeleteAsync delete_task;

    /**
     * Number of checked files last reported by the adapter; the confirm button refuses to start
     * deletion while it is zero, and it is the divisor of the delete progress percentage.
     */
    int no_of_file_count = 0;
    /**
     * Holds the checked bytes of the current batch until a deletion finishes, when data_handler
     * adds the stored lifetime total to it and saves the sum.
     */
    long recovered_size = 0;
    /**
     * Text form of the checked size, shown on the delete button and in the summary dialog; it
     * stays the raw number "0" when nothing is checked.
     */
    String size_value;
    /**
     * True when a storage root beyond the first one is found that is not an OTG path; it turns on
     * the tree-permission prompt and the document-based fallback delete.
     */
    boolean is_sdcard_available = false;

    ActionBar actionBar;
    Menu menu;

    StoredPreferencesValue pref_manager;

    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest,interstitial_adRequest;
    InterstitialAd admob_interstitial;
    AdView admob_banner_view;

    /**
     * Copy of the checked byte count that the delete button tests; the button only proceeds when
     * it is above zero.
     */
    long delete_file_size = 0;
    /**
     * Flags chosen on the previous screen, forwarded unchanged to FindDuplicatesAsync to pick what
     * gets scanned.
     */
    boolean[] array_scan_value;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setView();
    }

    /**
     * init has to finish before CheckSDCardAvailable runs, because the storage lookup uses
     * mContext, which init assigns.
     */
    private void setView()
    {
        setContentView(R.layout.activity_duplicate_result);
        init();

        CheckSDCardAvailable();
    }

    /**
     * Binds the views, picks a result source from the intent extras and wires the delete button.
     * The loading indicator and the file-name line start visible, and getFileListListener hides
     * them once results arrive.
     */
    private void init()
    {
        mContext = this;
        duplicate_result_activity = this;

        // Set here too, as the scan notification may open this screen in a new process
        RimanHelper.APP_BASE_PATH = RimanClass.getBasePath(this);
        RimanHelper.APP_LOG_PATH = RimanHelper.APP_BASE_PATH + File.separator + RimanHelper.LOG_DIR;

        roboto_font_type = Typeface.createFromAsset(getAssets(),RimanHelper.roboto_font_path);
        app_font_type = Typeface.createFromAsset(getAssets(),RimanHelper.app_font_path);

        setupActionbar();

        txt_no_data = (TextView)findViewById(R.id.txt_no_data);
        txt_no_data.setTypeface(app_font_type);

        txt_title = (TextView)findViewById(R.id.duplicate_txt_total);
        txt_title.setTypeface(app_font_type);

        txt_fileName = (TextView)findViewById(R.id.duplicate_txt_filename);
        txt_fileName.setTypeface(app_font_type);

        rel_delete = (RelativeLayout)findViewById(R.id.duplicate_rel_buttons);

        txt_delete = (TextView) findViewById(R.id.duplicate_txt_delete);
        txt_delete.setTypeface(app_font_type);

        result_recycler = (RecyclerView) findViewById(R.id.duplicate_result_recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        result_recycler.setLayoutManager(layoutManager);
        result_recycler.setHasFixedSize(false);

        av_loadingview = (AVLoadingIndicatorView)findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.VISIBLE);

        txt_no_data.setVisibility(View.GONE);
        txt_fileName.setVisibility(View.VISIBLE);

        txt_delete.setText(getString(R.string.delete_info,0,""));
        txt_title.setText(getString(R.string.scanning_wait));

        // With no extras at all, neither branch runs, so the spinner keeps turning and no list is
        // ever shown.
        Bundle extras = getIntent().getExtras();

        // The preference singleton must be initialised here before getInstance; the delete button,
        // the delete task and the permission result all read it.
        StoredPreferencesValue.initializeInstance(mContext);
        pref_manager = StoredPreferencesValue.getInstance();

        if(extras!=null)
        {
            int call_type = extras.getInt(RimanHelper.SCAN_CALL_TYPE);

            // IMPLICIT means no result was handed over, so a fresh scan runs here. It reports each
            // file name through getFileNameListener and the groups through getFileListListener.
            if(call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
            {
                array_scan_value = extras.getBooleanArray(RimanHelper.SCAN_VALUE);

                // Keeps the display on for the whole scan, which can be long on large storage.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                showProgressBar();

                find_duplicate_task = new FindDuplicatesAsync(mContext, array_scan_value,call_type);
                find_duplicate_task.SetFileListReadListener(this);
                find_duplicate_task.execute();
            }
            else
            {
                // Any other call type carries a finished ScanResultModel as a byte array; when it
                // cannot be restored to a non-null object, nothing is shown.
                ScanResultModel result_data = AppUtils.toParcelable(extras.getByteArray(RimanHelper.RESULT_DATA),ScanResultModel.CREATOR);

                if(result_data!=null)
                {
                    getFileListListener(result_data.getScanListDatas());
                }
            }
        }

        // Chooses between the SD-card permission prompt and the confirmation dialog, based on the
        // current selection and the stored tree URI.
        rel_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String sdcard_grant_permission = pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,"");

                // delete_file_size is the checked byte count, so selecting only empty files also
                // counts as no selection here.
                if(delete_file_size > 0)
                {
                    if(is_sdcard_available)
                    {
                        if(sdcard_grant_permission.isEmpty())
                        {
                            // The tree picker needs Lollipop or later, so older devices go
                            // straight to confirmation and rely on plain File.delete.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                            {
                                SDCardGrantPermissionDialog();
                            }
                            else
                            {
                                ConformDeleteDialog();
                            }
                        }
                        else
                        {
                            // A tree URI is already stored, so the delete task can use it for
                            // files on the card without asking again.
                            ConformDeleteDialog();
                        }
                    }
                    else
                    {
                        ConformDeleteDialog();
                    }
                }
                else
                {
                    RimanClass.ShowInfoToast(DuplicateResultDataActivity.this,"Please select at-least 1 file for delete!");
                }
            }
        });
    }

    /**
     * Index 0 of the storage list is treated as primary storage and skipped. Any later root whose
     * path does not contain the OTG prefix counts as a removable card. For example, the list
     * [primary, card, usb-otg] sets the flag because of "card".
     */
    private void CheckSDCardAvailable()
    {
        ArrayList<String> list_path = FinderAppManager.getStorageDirectories(mContext);

        if(list_path.size() > 1)
        {
            for(int i=1;i<list_path.size();i++)
            {
                if(!(list_path.get(i).contains(RimanHelper.PREFIX_OTG)))
                {
                    is_sdcard_available = true;
                }
            }
        }
    }

    @Override
    public void getFileNameListener(String filename)
    {
        txt_fileName.setText(filename);
    }

    /**
     * Takes the finished group list, inserts one header row before the first group of each file
     * type, and shows the result or the empty-state text. InfoDialog also calls it again after a
     * deletion, on the list the delete task has already pruned.
     */
    @Override
    public void getFileListListener(ArrayList<DuplicateFilesData> array_values)
    {
        // showOverflowMenu does nothing while the options menu is not yet created, since the menu
        // field is still null then.
        showOverflowMenu(true);

        // The incoming list is kept and changed in place; the header rows added below go into this
        // same object.
        array_duplicate_files = array_values;

        dismissProgressBar();

        txt_fileName.setVisibility(View.GONE);
        result_recycler.setVisibility(View.GONE);
        txt_no_data.setVisibility(View.GONE);
        rel_delete.setVisibility(View.GONE);

        // Each group is expected to hold at least one FileListInfo, because element 0 is read for
        // the size of the copy that is kept.
        if(array_duplicate_files.size()>0)
        {
            long total_size = 0;
            int total_count = 0;

            int count_image = 0,count_audio = 0,count_video = 0,count_doc = 0,count_other = 0;
            int count_image_id = 0,count_audio_id = 0,count_video_id = 0,count_doc_id = 0,count_other_id = 0;
            long count_image_size = 0,count_audio_size = 0,count_video_size = 0,count_doc_size = 0,count_other_size = 0;

            // A single pass adds up, for each type, the reclaimable count and bytes and the index
            // of its first group. Type codes 1 to 5 are image, audio, video, doc and other,
            // matching the headers built below; any other code is only added to the total size.
            for(int i=0;i<array_duplicate_files.size();i++)
            {
                switch (array_duplicate_files.get(i).getType())
                {
                    case 1:
                        // A type's counter is still zero only until it meets a group with more
                        // than one file, so the recorded index is that of the first such group.
                        if(count_image == 0)
                        {
                            count_image_id = i;
                        }

                        // Reclaimable bytes equal the group length minus its first file's length,
                        // as if every copy but one were deleted. For example, a group of three
                        // files with 2 MB each reports 6 MB, so 6 - 2 = 4 MB is added.
                        count_image_size = count_image_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
                        // Counts every file but one per group; the three-copy group above adds 2.
                        count_image = count_image + (array_duplicate_files.get(i).getFileListInfos().size()-1);
                        break;
                    case 2:
                        if(count_audio == 0)
                        {
                            count_audio_id = i;
                        }

                        count_audio_size = count_audio_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
                        count_audio = count_audio + (array_duplicate_files.get(i).getFileListInfos().size()-1);
                        break;
                    case 3:
                        if(count_video == 0)
                        {
                            count_video_id = i;
                        }

                        count_video_size = count_video_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
                        count_video = count_video + (array_duplicate_files.get(i).getFileListInfos().size()-1);
                        break;
                    case 4:
                        if(count_doc == 0)
                        {
                            count_doc_id = i;
                        }

                        count_doc_size = count_doc_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
                        count_doc = count_doc + (array_duplicate_files.get(i).getFileListInfos().size()-1);
                        break;
                    case 5:
                        if(count_other == 0)
                        {
                            count_other_id = i;
                        }

                        count_other_size = count_other_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
                        count_other = count_other + (array_duplicate_files.get(i).getFileListInfos().size()-1);
                        break;
                }

                // The headline total uses the same "all but the first" rule over every group,
                // whatever its type.
                total_size = total_size + (array_duplicate_files.get(i).getLength() - array_duplicate_files.get(i).getFileListInfos().get(0).getLength());
            }

            total_count = count_image + count_audio + count_video + count_doc + count_other;

            // Inserting a header pushes every later group down one place, so the stored first
            // index of each following type is raised by one. For example, with images at 0–1 and
            // audio at 2, the image header goes to 0 and the audio index becomes 3. The shifts
            // match only when groups arrive ordered by type code 1 to 5.
            if(count_image > 0)
            {
                // Header rows have an empty file list and isHeaderSection set; the menu loops find
                // nothing to check in them, and the delete task drops them because their list size
                // is at most 1.
                DuplicateFilesData model = new DuplicateFilesData();
                model.setType(AppUtils.FileType.IMAGE.getFileType());
                model.setLength(count_image_size);
                model.setCount(count_image);
                model.setFileListInfos(new ArrayList<FileListInfo>());
                model.setIsHeaderSection(true);
                array_duplicate_files.add(count_image_id,model);

                count_audio_id++;
                count_video_id++;
                count_doc_id++;
                count_other_id++;
            }

            if(count_audio > 0)
            {
                DuplicateFilesData model = new DuplicateFilesData();
                model.setType(AppUtils.FileType.AUDIO.getFileType());
                model.setLength(count_audio_size);
                model.setCount(count_audio);
                model.setFileListInfos(new ArrayList<FileListInfo>());
                model.setIsHeaderSection(true);
                array_duplicate_files.add(count_audio_id,model);

                count_video_id++;
                count_doc_id++;
                count_other_id++;
            }

            if(count_video > 0)
            {
                DuplicateFilesData model = new DuplicateFilesData();
                model.setType(AppUtils.FileType.VIDEO.getFileType());
                model.setLength(count_video_size);
                model.setCount(count_video);
                model.setFileListInfos(new ArrayList<FileListInfo>());
                model.setIsHeaderSection(true);
                array_duplicate_files.add(count_video_id,model);

                count_doc_id++;
                count_other_id++;
            }

            if(count_doc > 0)
            {
                DuplicateFilesData model = new DuplicateFilesData();
                model.setType(AppUtils.FileType.DOC.getFileType());
                model.setLength(count_doc_size);
                model.setCount(count_doc);
                model.setFileListInfos(new ArrayList<FileListInfo>());
                model.setIsHeaderSection(true);
                array_duplicate_files.add(count_doc_id,model);

                count_other_id++;
            }

            if(count_other > 0)
            {
                DuplicateFilesData model = new DuplicateFilesData();
                model.setType(AppUtils.FileType.OTHER.getFileType());
                model.setLength(count_other_size);
                model.setCount(count_other);
                model.setFileListInfos(new ArrayList<FileListInfo>());
                model.setIsHeaderSection(true);
                array_duplicate_files.add(count_other_id,model);
            }

            // A new adapter is built on each call, so a rebuild after deletion starts from the
            // pruned list together with its fresh headers.
            duplicate_files_adapter = new DuplicateFilesAdapter(mContext, array_duplicate_files);
            duplicate_files_adapter.setFileListListener(this);
            result_recycler.setAdapter(duplicate_files_adapter);

            txt_title.setText(getString(R.string.duplicate_result,total_count, AppUtils.bytes2String(total_size)));

            // Asks the adapter for the current selection totals, so the delete button text matches
            // whatever the list already has checked.
            duplicate_files_adapter.getDeleteListInfo();

            rel_delete.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.VISIBLE);
            result_recycler.setVisibility(View.VISIBLE);
        }
        else
        {
            // Reached when the scan found no groups, or when a deletion removed every group.
            txt_no_data.setText(R.string.no_duplicates_found);
            txt_no_data.setVisibility(View.VISIBLE);
            txt_title.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the number of checked files and their total bytes from the adapter. The "mb" value
     * is used as bytes, since bytes2String formats it. Zero bytes leaves size_value as "0" and
     * makes the delete button report that nothing is selected.
     */
    @Override
    public void setDeleteListInfo(int size, long mb)
    {
        no_of_file_count = size;
        recovered_size = mb;
        size_value = String.valueOf(recovered_size);

        if(recovered_size>0)
        {
            size_value = AppUtils.bytes2String(recovered_size);
        }

        delete_file_size = recovered_size;

        txt_delete.setText(getString(R.string.delete_info,size,size_value));
    }

    /**
     * Builds the confirmation dialog on the shared dialog_rate layout. The delete task starts only
     * from the Delete button, and only when at least one file is checked.
     */
    private void ConformDeleteDialog()
    {
        final Dialog conform_delete_dialog = new Dialog(mContext, R.style.TransparentBackground);
        conform_delete_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_delete_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes_delete = (Button)conform_delete_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no_delete = (Button)conform_delete_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header_delete = (TextView)conform_delete_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message_delete = (TextView)conform_delete_dialog.findViewById(R.id.dialog_conform_txt_message);

        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(),RimanHelper.roboto_font_path);
        btn_yes_delete.setTypeface(roboto_font_type);
        btn_no_delete.setTypeface(roboto_font_type);
        txt_header_delete.setTypeface(roboto_font_type);
        txt_message_delete.setTypeface(roboto_font_type);

        txt_header_delete.setText("Delete");
        txt_message_delete.setText("Are you sure you want to delete selected file?");

        btn_yes_delete.setText("Delete");
        btn_no_delete.setText("Cancel");

        btn_yes_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(no_of_file_count > 0)
                {
                    // A new FileDeleteAsync is created each time because an AsyncTask runs only
                    // once; its constructor also creates the progress dialog.
                    delete_task = new FileDeleteAsync();
                    delete_task.execute();

                    conform_delete_dialog.dismiss();
                }
                else
                {
                    String err_delete = getString(R.string.err_delete);
                    RimanClass.ShowErrorToast(DuplicateResultDataActivity.this,err_delete);
                }
            }
        });

        btn_no_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                conform_delete_dialog.dismiss();
            }
        });

        conform_delete_dialog.show();
    }

    /**
     * Explains the card permission and opens the system folder picker; onActivityResult continues
     * the flow. Back cannot dismiss it, so only the access button or the close control ends it.
     */
    private void SDCardGrantPermissionDialog()
    {
        final Dialog dialog_permissions = new Dialog(mContext,R.style.TransparentBackground);
        dialog_permissions.setCancelable(false);
        dialog_permissions.setContentView(R.layout.dialog_permission);

        TextView txt_header = (TextView) dialog_permissions.findViewById(R.id.grant_lbl_header);
        txt_header.setTypeface(app_font_type);

        RelativeLayout rel_close = (RelativeLayout) dialog_permissions.findViewById(R.id.grant_rel_close);

        TextView txt_title = (TextView) dialog_permissions.findViewById(R.id.grant_txt_title);
        TextView txt_content = (TextView) dialog_permissions.findViewById(R.id.grant_txt_content);
        Button btn_access = (Button) dialog_permissions.findViewById(R.id.grant_btn_access);

        txt_title.setTypeface(app_font_type);
        txt_content.setTypeface(app_font_type);
        btn_access.setTypeface(app_font_type);

        btn_access.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                StorageAccessFramework();
                dialog_permissions.dismiss();
            }
        });

        rel_close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog_permissions.dismiss();
            }
        });

        dialog_permissions.show();
    }

    /**
     * Request code matched in onActivityResult to spot the tree-picker result.
     */
    int REQUEST_CODE_STORAGE_ACCESS = 0;
    private void StorageAccessFramework()
    {
        // ACTION_OPEN_DOCUMENT_TREE lets the user pick a directory tree, whose URI later gives
        // write access to files on the card.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        startActivityForResult(intent, REQUEST_CODE_STORAGE_ACCESS);
    }

    /**
     * Saves the picked tree URI, keeps its read and write grant across restarts, and starts
     * deletion at once, without showing the confirmation dialog. A cancelled picker returns
     * nothing here, so nothing is deleted.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData)
    {
        super.onActivityResult(requestCode, resultCode, resultData);

        if (requestCode == REQUEST_CODE_STORAGE_ACCESS && resultCode == Activity.RESULT_OK)
        {
            Uri treeUri = resultData.getData();

            // The string stored here is what the delete task later parses back into the tree and
            // document URIs, and what the delete button checks to skip the prompt next time.
            pref_manager.setValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,treeUri.toString());

            grantUriPermission(getPackageName(),treeUri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            ContentResolver resolver = getContentResolver();

            // takePersistableUriPermission keeps the grant after the process ends, so the saved
            // URI string stays usable on later launches.
            resolver.takePersistableUriPermission(treeUri,Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            delete_task = new FileDeleteAsync();
            delete_task.execute();
        }
    }

    /**
     * Shows the post-delete summary with only an OK button, since Cancel is hidden. OK sets the
     * refresh flags and then either rebuilds the list or leaves the screen.
     */
    private void InfoDialog(String header,String message)
    {
        final Dialog info_dialog = new Dialog(mContext, R.style.TransparentBackground);
        info_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        info_dialog.setContentView(R.layout.dialog_rate);

        Button btn_yes_delete = (Button)info_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button btn_no_delete = (Button)info_dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView txt_header_delete = (TextView)info_dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView txt_message_delete = (TextView)info_dialog.findViewById(R.id.dialog_conform_txt_message);

        roboto_font_type = Typeface.createFromAsset(mContext.getAssets(),RimanHelper.roboto_font_path);
        btn_yes_delete.setTypeface(roboto_font_type);
        btn_no_delete.setTypeface(roboto_font_type);
        txt_header_delete.setTypeface(roboto_font_type);
        txt_message_delete.setTypeface(roboto_font_type);

        txt_header_delete.setText(header);
        txt_message_delete.setText(message);

        btn_yes_delete.setText("OK");
        btn_no_delete.setText("Cancel");
        btn_no_delete.setVisibility(View.GONE);

        btn_yes_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // These flags and preference values record that files were deleted; their readers
                // live elsewhere in the app.
                RimanHelper.loaderFlag = true;
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_INTERNAL, true);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_SDCARD, true);
                pref_manager.setBooleanValue(StoredPreferencesValue.PREF_KEY_DELETED, true);

                // Groups left with two or more files stay in the list, so the list is rebuilt with
                // fresh headers. An empty list goes straight back, and is_delete_perform is not
                // set on that path.
                if(array_duplicate_files.size() > 0)
                {
                    getFileListListener(array_duplicate_files);

                    RimanHelper.is_delete_perform = true;
                    info_dialog.dismiss();
                }
                else
                {
                    BackScreen();
                }
            }
        });

        btn_no_delete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                info_dialog.dismiss();
            }
        });

        info_dialog.show();
    }

    /**
     * Only shows or hides the loading indicator.
     */
    public void showProgressBar()
    {
        av_loadingview.setVisibility(View.VISIBLE);
    }
    public void dismissProgressBar()
    {
        av_loadingview.setVisibility(View.GONE);
    }

    /**
     * Uses the toolbar from the layout as the action bar, hides its own title in favour of the
     * custom title view, and turns on the Up arrow handled in onOptionsItemSelected.
     */
    private void setupActionbar()
    {
        Toolbar toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(app_font_type);
        txt_actionTitle.setText("Duplicate Files");
        setSupportActionBar(toolbar_actionbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The menu is kept so showOverflowMenu can change the visibility of the main_menu_group items
     * later.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_selection, menu);

        this.menu = menu;

        return true;
    }

    /**
     * Home either goes back or, after a deletion, first tries an interstitial ad. The selection
     * items rewrite the checked flags of every file in every group. Whatever the item, a non-empty
     * list is then pushed back to the adapter and the totals are recomputed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemVal = item.getItemId();
        switch (itemVal)
        {
            case android.R.id.home:

                // Once a deletion has happened, leaving goes to a fresh DuplicateDataActivity
                // rather than simply back, so that screen can start again.
                if(RimanHelper.is_delete_perform)
                {
                    // FastSave's REMOVE_ADS flag skips the ad; ShowInterstitialAd itself falls
                    // back to navigating directly when no ad is loaded.
                    if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
                    {
                        ShowInterstitialAd();
                    }
                    else
                    {
                        HomeScreen();
                    }
                }
                else
                {
                    BackScreen();
                }
                break;

            case R.id.action_selectAll:
                if(array_duplicate_files!=null && array_duplicate_files.size()>0)
                {
                    for(int i=0;i<array_duplicate_files.size();i++)
                    {
                        ArrayList<FileListInfo> array_list = array_duplicate_files.get(i).getFileListInfos();

                        for(int j=0;j<array_list.size();j++)
                        {
                            array_list.get(j).setChecked(true);
                        }
                    }
                }
                break;

            case R.id.action_deSelectAll:
                if(array_duplicate_files!=null && array_duplicate_files.size()>0)
                {
                    for(int i=0;i<array_duplicate_files.size();i++)
                    {
                        ArrayList<FileListInfo> array_list = array_duplicate_files.get(i).getFileListInfos();

                        for(int j=0;j<array_list.size();j++)
                        {
                            array_list.get(j).setChecked(false);
                        }
                    }
                }

                break;

            // Keeps the first file of each group: every flag is cleared, then indexes above 0 are
            // checked. A group of three ends as unchecked, checked, checked; a group of one ends
            // fully unchecked.
            case R.id.action_selectAllExceptFirst:
                if(array_duplicate_files!=null && array_duplicate_files.size()>0)
                {
                    for(int i=0;i<array_duplicate_files.size();i++)
                    {
                        ArrayList<FileListInfo> array_list = array_duplicate_files.get(i).getFileListInfos();

                        for(int j=0;j<array_list.size();j++)
                        {
                            array_list.get(j).setChecked(false);

                            if(j>0)
                            {
                                array_list.get(j).setChecked(true);
                            }
                        }
                    }
                }

                break;

            // Keeps the last file of each group: all are checked, then the final index is cleared.
            // A group of three ends as checked, checked, unchecked.
            case R.id.action_selectAllExceptLast:
                if(array_duplicate_files!=null && array_duplicate_files.size()>0)
                {
                    for(int i=0;i<array_duplicate_files.size();i++)
                    {
                        ArrayList<FileListInfo> array_list = array_duplicate_files.get(i).getFileListInfos();

                        for(int j=0;j<array_list.size();j++)
                        {
                            array_list.get(j).setChecked(true);

                            if(j == array_list.size()-1)
                            {
                                array_list.get(j).setChecked(false);
                            }
                        }
                    }
                }
                break;
        }

        // The adapter gets the same list object again and is redrawn; getDeleteListInfo then
        // refreshes the counts that gate the delete button.
        if(array_duplicate_files!=null && array_duplicate_files.size()>0)
        {
            duplicate_files_adapter.setDataList(array_duplicate_files);
            duplicate_files_adapter.notifyDataSetChanged();

            duplicate_files_adapter.getDeleteListInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the menu_selection group; a call before onCreateOptionsMenu is ignored.
     */
    public void showOverflowMenu(boolean visable)
    {
        if (menu != null)
        {
            menu.setGroupVisible(R.id.main_menu_group,visable);
        }
    }

    /**
     * Consent and ad loading run on every resume, so coming back online or a change in consent is
     * picked up when the screen returns.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        AdMobConsent();
    }

    /**
     * With ads enabled and a network connection, EEA users get ads only after consent has been
     * recorded; otherwise the consent process runs. Others load ads directly. Offline, or with ads
     * removed, the ad area is hidden.
     */
    private void AdMobConsent()
    {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
        {
            if (RimanClass.isOnline(this))
            {
                if (FastSave.getInstance().getBoolean("EEA_USER"))
                {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET"))
                    {
                        LoadAd();
                    }
                    else
                    {
                        RimanClass.DoConsentProcess(this,duplicate_result_activity);
                    }
                }
                else
                {
                    LoadAd();
                }
            }
            else
            {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }
        else
        {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one banner request and one interstitial request, both with or without the
     * non-personalised extras. It loads both ads and sets the interstitial listener so that
     * closing the ad continues navigation. Any exception is caught and only printed.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            // For AdMob, the "npa" extra with value "1" asks for non-personalised ads; it is
            // attached only when SHOW_NON_PERSONALIZE_ADS is set.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"))
            {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                banner_adRequest = new AdRequest.Builder()
                        .build();

                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);

            // A new interstitial is created on every load, so ShowInterstitialAd sees the latest
            // instance.
            admob_interstitial = new InterstitialAd(this);
            admob_interstitial.setAdUnitId(RimanHelper.ad_mob_interstitial_id);
            admob_interstitial.loadAd(interstitial_adRequest);

            admob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdLoaded()
                {
                }

                @Override
                public void onAdOpened()
                {
                    super.onAdOpened();
                }

                // Navigation waits until the ad is closed, using the same choice as the back path:
                // home after a deletion, otherwise back.
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();

                    if(RimanHelper.is_delete_perform)
                    {
                        HomeScreen();
                    }
                    else
                    {
                        BackScreen();
                    }
                }

                @Override
                public void onAdFailedToLoad(int i)
                {

                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The system back handling runs first, then the same deletion-based routing as the Up arrow.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

        if(RimanHelper.is_delete_perform)
        {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS"))
            {
                ShowInterstitialAd();
            }
            else
            {
                HomeScreen();
            }
        }
        else
        {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only when it exists and has finished loading; otherwise it navigates
     * at once, so leaving never depends on the ad.
     */
    private void ShowInterstitialAd()
    {
        if (admob_interstitial != null)
        {
            if (admob_interstitial.isLoaded())
            {
                admob_interstitial.show();
            }
            else
            {
                if(RimanHelper.is_delete_perform)
                {
                    HomeScreen();
                }
                else
                {
                    BackScreen();
                }
            }
        }
        else
        {
            if(RimanHelper.is_delete_perform)
            {
                HomeScreen();
            }
            else
            {
                BackScreen();
            }
        }
    }

    /**
     * Finishes the earlier DuplicateDataActivity instance if it is still alive, stops any running
     * scan, and starts a new DuplicateDataActivity, so only one copy of that screen remains after
     * a deletion.
     */
    private void HomeScreen()
    {
        if(DuplicateDataActivity.duplicate_main_activity != null)
        {
            DuplicateDataActivity.duplicate_main_activity.finish();
        }

        if (find_duplicate_task!=null)
        {
            find_duplicate_task.cancel(true);
        }

        Intent intent = new Intent(this, DuplicateDataActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    }

    /**
     * Stops any running scan before finishing, so the scan task does not go on calling back into
     * this activity once it is gone.
     */
    private void BackScreen()
    {
        if (find_duplicate_task!=null)
        {
            find_duplicate_task.cancel(true);
        }

        finish();
        overridePendingTransition(R.anim.fadein,R.anim.fadeout);
    }

    /**
     * Deletes every checked file in array_duplicate_files off the main thread, writes a log of the
     * files it removed, and prunes the list. The outcome is sent to data_handler: 99 for a
     * failure, 0 for a finished run. The progress dialog is shared through the outer
     * delete_pro_dialog field.
     */
    private class FileDeleteAsync extends AsyncTask<Void, String, Void>
    {
        /**
         * Running count of checked files handled so far, shown as the progress numerator against
         * no_of_file_count.
         */
        int deleteCount;
        public final String[] image = {"image/*"};

        /**
         * Runs on the thread that creates the task, which is the UI thread in both callers. The
         * dialog stays indeterminate until the first progress update sets a 0–100 range.
         */
        FileDeleteAsync()
        {
            delete_pro_dialog = new ProgressDialog(mContext);
            delete_pro_dialog.setMessage(getResources().getString(R.string.progress_deleting, ""));
            delete_pro_dialog.setCancelable(false);
            delete_pro_dialog.setTitle(getResources().getString(R.string.alert_title));
            delete_pro_dialog.setIndeterminate(true);
            delete_pro_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            delete_pro_dialog.show();

            try
            {
                // The default message view is found by the platform id so that long paths fit in
                // three lines with the middle cut out; if the view is missing, the exception is
                // only printed.
                TextView textView = (TextView) delete_pro_dialog.findViewById(android.R.id.message);
                textView.setMaxLines(3);
                textView.setTypeface(app_font_type);
                textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                textView.setGravity(Gravity.CENTER);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            triggerDeleteFiles();
            return null;
        }

        /**
         * For each group, it deletes every checked file, logs those that are gone, removes every
         * checked entry from the group, and drops groups left with one entry or none. Any
         * exception sends message 99 instead of finishing normally.
         */
        private void triggerDeleteFiles()
        {
            try
            {
                File log_directory = new File(RimanHelper.APP_LOG_PATH);
                if (!log_directory.exists())
                {
                    // mkdir creates only the last directory level, so APP_LOG_PATH relies on its
                    // parent already existing.
                    log_directory.mkdir();
                }

                // One timestamp names the log file in milliseconds and is also printed in readable
                // form in the log header.
                Long tsLong = System.currentTimeMillis();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyy hh:mm a");
                File log_File = new File(log_directory,"Log_" + tsLong + ".log");

                StringBuilder delete_log = new StringBuilder();
                delete_log.append("Duplicates Finder Delete History Log " + sdf.format(tsLong));

                deleteCount = 0;
                // array_size is reduced together with k whenever a group is removed, so the loop
                // bound follows the shrinking list.
                int array_size = array_duplicate_files.size();
                boolean is_deleted = false;

                for(int k=0;k<array_size;k++)
                {
                    if(k>= array_size)
                    {
                        break;
                    }

                    ArrayList<FileListInfo> array_toFilesListData = array_duplicate_files.get(k).getFileListInfos();

                    // The size is read again on every pass because entries are removed inside this
                    // loop.
                    for (int i = 0; i < array_toFilesListData.size(); i++)
                    {
                        FileListInfo model = array_duplicate_files.get(k).getFileListInfos().get(i);

                        // Unchecked files stay in place; only checked ones are deleted and
                        // removed.
                        if(model.isChecked())
                        {
                            File toDelete = new File(model.getPath());
                            // is_deleted is combined with "|" in the fallbacks below, so any
                            // single successful attempt counts as success for this file.
                            is_deleted = false;
                            deleteCount++;

                            // Progress is set as a percentage of the adapter's count. For example,
                            // the 3rd of 8 files gives 3 * 100 / 8 = 37, shown with "3/8".
                            delete_pro_dialog.setProgressNumberFormat(deleteCount + "/" + no_of_file_count);
                            int current_progress_percentage = (deleteCount * 100) / no_of_file_count;
                            String[] values = new String[]{model.getPath(), String.valueOf(current_progress_percentage)};
                            publishProgress(values);

                            // A file that is already gone counts as deleted, so it is still logged
                            // and rescanned.
                            if (toDelete.exists())
                            {
                                if (toDelete.delete())
                                {
                                    is_deleted = true;
                                }
                                else
                                {
                                    // A plain delete failed. Below Lollipop, or with no removable
                                    // card found, only the plain delete is retried; the document
                                    // route runs only on Lollipop or later when a card is present.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                                    {
                                        is_deleted = is_deleted | toDelete.delete();
                                    }
                                    else
                                    {
                                        if (!is_sdcard_available)
                                        {
                                            is_deleted = is_deleted | toDelete.delete();
                                        }
                                        else
                                        {
                                            try
                                            {
                                                // Reads the tree URI saved by onActivityResult. An
                                                // empty preference gives a URI with no usable
                                                // segments, which tends to end in the exception
                                                // branch and its plain-delete retry.
                                                Uri grant_permission_uri = Uri.parse(pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,""));

                                                // Build the document URI of the file under the granted tree
                                                String delete_encoded_path = "/document/";
                                                // Only the last "/" segment of the tree URI string
                                                // is used, as the prefix of the document id.
                                                String[] part_toEncode = grant_permission_uri.toString().split("\\/");

                                                delete_encoded_path += part_toEncode[part_toEncode.length-1];

                                                // The file path split on "/" gives an empty first
                                                // element; the loop starts at index 3, so the first
                                                // two directory levels, the storage mount and the
                                                // volume, are left out.
                                                String[] full_toEncode = toDelete.getPath().split("\\/");

                                                // The remaining segments are joined with "%2F", an
                                                // encoded slash, and the last one gets no separator.
                                                // For example, "/storage/card/DCIM/a.jpg"
                                                // contributes "DCIM%2Fa.jpg".
                                                for(int q=3;q<full_toEncode.length;q++)
                                                {
                                                    if(q ==(full_toEncode.length-1))
                                                    {
                                                        delete_encoded_path += full_toEncode[q];
                                                    }
                                                    else
                                                    {
                                                        delete_encoded_path += full_toEncode[q] + "%2F";
                                                    }
                                                }

                                                Uri fileUri = Uri.parse(grant_permission_uri.toString() + delete_encoded_path);
                                                // fromSingleUri wraps the built document URI; exists
                                                // tells whether the provider really resolves it
                                                // before delete is tried.
                                                DocumentFile sourceFile = DocumentFile.fromSingleUri(mContext, fileUri);

                                                if (sourceFile != null && sourceFile.exists())
                                                {
                                                    is_deleted = is_deleted | sourceFile.delete();

                                                    // After a document delete succeeds, it also walks
                                                    // the tree by name down to the same file and deletes
                                                    // it there, then tries a plain delete. Each result
                                                    // is OR-ed in, so later failures cannot undo the
                                                    // success.
                                                    if (is_deleted)
                                                    {
                                                        Uri treeUri = Uri.parse(pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,""));
                                                        DocumentFile pickedDir_File_inAndroid = DocumentFile.fromTreeUri(mContext, treeUri);

                                                        // Starting at index 3 again, each findFile call goes
                                                        // one level deeper, ending at the file itself; a
                                                        // missing level leaves null, which stops the walk
                                                        // and skips the delete.
                                                        String[] path_array_toDelete = toDelete.getPath().split("\\/");

                                                        for(int x=3;x<path_array_toDelete.length;x++)
                                                        {
                                                            if(pickedDir_File_inAndroid != null)
                                                            {
                                                                pickedDir_File_inAndroid = pickedDir_File_inAndroid.findFile(path_array_toDelete[x]);
                                                            }
                                                        }

                                                        if (pickedDir_File_inAndroid != null && pickedDir_File_inAndroid.exists())
                                                        {
                                                            is_deleted = is_deleted | pickedDir_File_inAndroid.delete();
                                                        }

                                                        is_deleted = is_deleted | toDelete.delete();
                                                    }
                                                }
                                                else
                                                {
                                                    // When the built document URI does not resolve, a
                                                    // plain delete is tried first, and the tree walk
                                                    // runs only if that also fails.
                                                    is_deleted = is_deleted | toDelete.delete();

                                                    if (!is_deleted)
                                                    {
                                                        Uri treeUri = Uri.parse(pref_manager.getValue(StoredPreferencesValue.PREF_KEY_STORAGE_ACCESS,""));

                                                        DocumentFile pickedDir_File_inAndroid = DocumentFile.fromTreeUri(mContext, treeUri);

                                                        String[] path_array_toDelete = toDelete.getPath().split("\\/");

                                                        for(int x=3;x<path_array_toDelete.length;x++)
                                                        {
                                                            if(pickedDir_File_inAndroid != null)
                                                            {
                                                                pickedDir_File_inAndroid = pickedDir_File_inAndroid.findFile(path_array_toDelete[x]);
                                                            }
                                                        }

                                                        if (pickedDir_File_inAndroid != null && pickedDir_File_inAndroid.exists())
                                                        {
                                                            is_deleted = is_deleted | pickedDir_File_inAndroid.delete();
                                                        }

                                                        is_deleted = is_deleted | toDelete.delete();
                                                    }
                                                }
                                            }
                                            catch (Exception ex)
                                            {
                                                // Any failure in the document route falls back to a
                                                // plain delete, and a second failure retries it once
                                                // more.
                                                try
                                                {
                                                    is_deleted = is_deleted | toDelete.delete();
                                                }
                                                catch (Exception e)
                                                {
                                                    is_deleted = is_deleted | toDelete.delete();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else
                            {
                                is_deleted = true;
                            }

                            // is_deleted is reset for each file, so only files that are gone are
                            // logged and rescanned.
                            if (is_deleted)
                            {
                                try
                                {
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(toDelete));
                                    sendBroadcast(intent);
                                }
                                catch (Exception e)
                                {
                                }

                                delete_log.append("\n--------------------------------------------------------------");
                                delete_log.append("\nName : " + model.getName());
                                delete_log.append("\nPath : " + model.getPath());
                                delete_log.append("\nSize : " + AppUtils.bytes2String(model.getLength()));
                                delete_log.append("\nType : " + model.getExtension());
                            }

                            // Every checked entry is removed from its group whatever the delete
                            // outcome; i-- keeps the index on the element that moved into this
                            // slot.
                            array_duplicate_files.get(k).getFileListInfos().remove(i);
                            i--;
                        }
                    }

                    // Groups with one file left have nothing to compare, and header rows have
                    // empty lists, so both are removed here. k-- and array_size-- keep the next
                    // group at the right index.
                    if(array_duplicate_files.get(k).getFileListInfos().size()<=1)
                    {
                        array_duplicate_files.remove(k);
                        array_size--;
                        k--;
                    }
                }

                delete_log.append("\n--------------------------------------------------------------");

                // The log is written in one go after the loop, so it holds an entry for each file
                // that was found gone during this run.
                FileWriter fileWriter = null;
                try
                {
                    fileWriter = new FileWriter(log_File);
                    fileWriter.append(delete_log.toString());

                    fileWriter.flush();
                    fileWriter.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    // A write failure dismisses the progress dialog through message 99. Execution
                    // then continues to the message 0 send below, so the summary dialog still
                    // appears.
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                finally
                {
                    // Closes the log when append or flush threw before the close above.
                    if (fileWriter != null)
                    {
                        try
                        {
                            fileWriter.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }

                // Message 0 tells the handler that the run finished; the summary and the dialog
                // dismissal happen there on the main thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
        }

        /**
         * Runs on the UI thread with the path and percentage from publishProgress, switching the
         * dialog to a 0–100 range that shows the current file name.
         */
        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            delete_pro_dialog.setIndeterminate(false);
            delete_pro_dialog.setMessage(getResources().getString(R.string.progress_deleting, values[0]));
            delete_pro_dialog.setIndeterminate(false);
            delete_pro_dialog.setMax(100);
            delete_pro_dialog.setProgress(Integer.valueOf(values[1]));

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Receives the result of the delete task on the main thread. It dismisses the progress dialog
     * in both cases and, for a finished run, updates the lifetime recovered total and shows the
     * summary.
     */
    private Handler data_handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // deletion failed
                case 99:
                    if (delete_pro_dialog != null)
                    {
                        if (delete_pro_dialog.isShowing())
                        {
                            delete_pro_dialog.dismiss();
                        }
                    }
                    break;
                // deletion finished
                case 0:

                    // recovered_size still holds this batch's selected bytes. Adding the stored
                    // total and saving the sum turns the field into the running lifetime total.
                    // For example, a stored 10 MB plus a 4 MB batch saves 14 MB.
                    recovered_size = recovered_size + pref_manager.getLong(StoredPreferencesValue.PREF_KEY_RECOVERED,0);
                    pref_manager.setLong(StoredPreferencesValue.PREF_KEY_RECOVERED,recovered_size);

                    // The header and message use size_value and no_of_file_count, which hold the
                    // selection made before deletion, not the files actually deleted.
                    String header = getResources().getString(R.string.recovered_text,size_value);
                    String message = getResources().getString(R.string.recovered_content,no_of_file_count,size_value);

                    // The summary dialog's OK button rebuilds the list from the pruned groups or
                    // leaves the screen when none are left.
                    InfoDialog(header,message);

                    if(delete_pro_dialog!=null)
                    {
                        if(delete_pro_dialog.isShowing())
                        {
                            delete_pro_dialog.dismiss();
                        }
                    }

                    break;
            }
        }
    };
}
