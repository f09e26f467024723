/*
 * Lists the empty folders at the root of external storage, lets the user tick rows and delete them
 * one at a time or all at once, and shows a banner ad depending on stored consent flags. onCreate
 * scans the storage root into myList, which is the same ArrayList the CustomAdapter displays.
 * Deletion and folder navigation therefore edit it in place and then call clearChecksAndRefresh.
 * Ticked rows are tracked twice: vct holds their positions as strings for the delete button, and
 * the adapter's mCheckStates holds them for redrawing checkboxes. onResume repeats the ad consent
 * check each time the screen returns.
 */
package mobi.belrafen.cleaner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.appizona.yehiahd.fastsave.FastSave;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.medialablk.easytoast.EasyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Vector;

import mobi.belrafen.cleaner.duplicate.RimanClass;

public class FileListActivity extends Activity {

    /**
     * Static reference to the running screen, set in onCreate and passed to the consent process
     * alongside this.
     */
    public static Activity file_list_activity;
    /**
     * Positions of ticked rows, each stored as its decimal string such as "3", in the order they
     * were ticked; the delete handler parses them back into indexes into myList.
     */
    Vector<String> vct;
    RelativeLayout rel_ad_layout;
    /**
     * Folder that row clicks resolve against; it starts as the storage root and moves down one
     * level each time a folder row is opened.
     */
    private File file;
    /**
     * Row names, shared by reference with the adapter, so changes made here show after
     * notifyDataSetChanged.
     */
    private ArrayList<String> myList;
    ListView ll_empty;
    CustomAdapter cadp;
    AdRequest banner_adRequest;
    AdView admob_banner_view;
    FloatingActionButton fab_deleteall;
    Button btn_delete;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist);
        file_list_activity = this;


        fab_deleteall = (FloatingActionButton) findViewById(R.id.fab_deleteall);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        vct = new Vector<>();
        ll_empty = (ListView) findViewById(R.id.ll_list_empty);
        myList = new ArrayList<String>();
        String path = Environment.getExternalStorageDirectory().toString();
        file = new File(path);
        // listFiles() returns null when the path cannot be listed; that lists nothing.
        File list[] = file.listFiles();
        if (list == null) list = new File[0];
        for (int i = 0; i < list.length; i++) {
            // Listing each child decides its kind. Null means it could not be listed as a
            // directory, for example a plain file, and an empty array means an empty folder, which
            // is the only case kept. Example: with children A (empty), B (two files) and c.txt,
            // myList ends up as [A].
            File list2[] = new File(file, list[i].getName()).listFiles();
            if (list2 == null) {
                Log.d("folder", "not dirctory");
            } else if (list2.length == 0) {
                myList.add(list[i].getName());
                Log.d("folder", "empty");
            } else {
                Log.d("folder", "contain files");
            }


        }
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing ticked the warning shows, and the loop below runs zero times, so
                // the click only clears and refreshes.
                if (vct.size() == 0) {

                    EasyToast.custom(FileListActivity.this, "Check atleast one file to delete.",
                            R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                }

                ArrayList<String> deleted = new ArrayList<>();
                // Each entry of vct maps back to a name: a stored "2" reads myList.get(2), and the
                // path is the storage root plus that name. File.delete removes only files and
                // empty directories, and returns false otherwise.
                for (int i = 0; i < vct.size(); i++) {
                    Log.d("vctpos", vct.get(i) + myList.get(Integer.parseInt(vct.get(i))));

                    String path = Environment.getExternalStorageDirectory().toString();
                    File file = new File(path + "/" + myList.get(Integer.parseInt(vct.get(i))));
                    Log.d("filedata", "" + file);
                    // A directory that is no longer empty stays on disk, and its name stays listed.
                    if (file.delete())
                        deleted.add(myList.get(Integer.parseInt(vct.get(i))));
                }
                // Remove after the loop so the stored positions stay valid while deleting
                myList.removeAll(deleted);
                clearChecksAndRefresh();


            }
        });
        // The warning reflects the initial scan only; the list still gets its adapter when empty.
        if (myList.size() == 0) {

            EasyToast.custom(FileListActivity.this, "No files available",
                    R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
        }
        // The adapter keeps this same ArrayList, so later clear, add and removeAll calls on myList
        // change what it shows.
        cadp = new CustomAdapter(myList, this);
        ll_empty.setAdapter(cadp);
        ll_empty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // This resolves against the folder being browsed, the storage root until a row
                // is opened.
                File selected_file = new File(file, myList.get(i));
                // Only rows that are not plain files are entered; tapping a file does nothing.
                if (!selected_file.isFile()) {
                    file = new File(file, myList.get(i));
                    File list[] = file.listFiles();
                    // Entering a folder replaces the list contents in place, so the adapter
                    // sharing this ArrayList sees the new names; the checked positions no longer
                    // apply.
                    myList.clear();
                    for (int i1 = 0; i1 < list.length; i1++) {
                        myList.add(list[i1].getName());

                    }
                    clearChecksAndRefresh();
                    // The toast shows the new folder path followed by File.length of that folder,
                    // a value File leaves unspecified for directories.
                    Toast.makeText(getApplicationContext(), file.toString() + file.length(), Toast.LENGTH_LONG).show();
                }
            }
        });


        fab_deleteall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletion runs only from the positive button; the negative callback does nothing.
                new MaterialDialog.Builder(FileListActivity.this)
                        .title("Delete all?")
                        .content("Are you sure you want to delete all files?")
                        .positiveText("Yes")
                        .positiveColor(getResources().getColor(R.color.colorPrimary))
                        .negativeText("No")
                        .negativeColor(getResources().getColor(R.color.black))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                Log.d("mylistsize", "" + myList.size());
                                ArrayList<String> deleted = new ArrayList<>();
                                // Every listed name is tried whether ticked or not, each resolved
                                // against the storage root. The names that delete are collected so
                                // that removal happens after the loop.
                                for (int i = 0; i < myList.size(); i++) {
                                    String path = Environment.getExternalStorageDirectory().toString();
                                    File file = new File(path + "/" + myList.get(i));
                                    Log.d("filedata", "" + file);
                                    if (file.delete())
                                        deleted.add(myList.get(i));
                                }
                                // Folders that could not be deleted stay listed, and the success
                                // toast is shown only when none is left.
                                myList.removeAll(deleted);
                                clearChecksAndRefresh();
                                if (myList.isEmpty())
                                    EasyToast.custom(FileListActivity.this, "Delete Successfully..",
                                            R.drawable.delete_all64, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                            }
                        })
                        .onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                            }
                        })
                        .show();

            }
        });

    }

    /**
     * Checked states are keyed by position. They are cleared with vct whenever the rows change, or
     * the rows that shift into freed positions would show as checked.
     */
    private void clearChecksAndRefresh() {
        vct.clear();
        // vct and mCheckStates must be cleared together, since the delete button reads one and
        // getView the other.
        cadp.mCheckStates.clear();
        cadp.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so a changed flag such as REMOVE_ADS takes
        // effect when the screen comes back.
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Decision order: REMOVE_ADS set, or being offline, hides the ad area. Otherwise a non-EEA
        // user, or an EEA user whose consent is already recorded, gets an ad, and an EEA user
        // without recorded consent goes through the consent process instead.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (RimanClass.isOnline(this)) {
                if (FastSave.getInstance().getBoolean("EEA_USER")) {
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET")) {
                        LoadAd();
                    } else {
                        //AdMob consent
                        RimanClass.DoConsentProcess(this, file_list_activity);
                    }
                } else {
                    LoadAd();
                }
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {

            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
    }

    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // "npa" set to "1" is the AdMob network extra that requests non-personalized ads; the
            // bundle is attached only when SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS")) {
                banner_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

            } else {
                banner_adRequest = new AdRequest.Builder().build();
            }

            admob_banner_view = (AdView) findViewById(R.id.banner_ad);
            admob_banner_view.loadAd(banner_adRequest);
        } catch (Exception e) {
            // Any failure while building or loading the request is only printed; the screen
            // carries on.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; BackScreen then sets the fade
        // animations for leaving.
        BackScreen();

    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    /**
     * Draws each name with a checkbox and acts as the listener for every checkbox, recording ticks
     * both in the activity's vct and in its own mCheckStates, keyed by position.
     */
    public class CustomAdapter extends ArrayAdapter<String> implements CompoundButton.OnCheckedChangeListener {

        /**
         * Tick state per row position; a missing key counts as unticked.
         */
        SparseBooleanArray mCheckStates;
        private ArrayList<String> dataSet;
        Context mContext;
        /**
         * Position of the most recent row drawn, or -1 before any row is bound.
         */
        int lastPosition = -1;

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            Log.d("ischecked123", "" + buttonView.getTag());
            if (isChecked) {
                // Concatenating with "" makes the value a String, so the remove below calls
                // Vector.remove(Object) and removes that value rather than the element at an
                // index.
                vct.add("" + buttonView.getTag());
            } else if (!isChecked) {
                vct.remove("" + buttonView.getTag());
            }
            // The cast holds because getView always tags the checkbox with an Integer position.
            mCheckStates.put((Integer) buttonView.getTag(), isChecked);

        }

        public void setChecked(int position, boolean isChecked) {
            // Sets a stored state without touching vct or any view; a row shows it the next time
            // getView binds that position.
            mCheckStates.put(position, isChecked);
        }

        public CustomAdapter(ArrayList<String> data, Context context) {
            super(context, R.layout.row_item_empty, data);
            this.dataSet = data;
            this.mContext = context;
            // The size is only an initial capacity; the map starts empty.
            mCheckStates = new SparseBooleanArray(dataSet.size());
        }

        /**
         * Cached child views, stored as the row view's tag so recycled rows skip findViewById.
         */
        private class ViewHolder {
            TextView txtName;
            CheckBox cb;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.row_item_empty, parent, false);
                viewHolder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
                viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            lastPosition = position;
            // Reads myList directly, which is the same list as dataSet.
            viewHolder.txtName.setText(myList.get(position));

            // onCheckedChanged reads the position from the tag, so a checkbox reused from another
            // row must carry this row's position.
            viewHolder.cb.setTag(position);
            // This restores the row's stored state, with false for positions never touched.
            // Without it a recycled checkbox would show the state of whatever row it last
            // displayed. The listener is off meanwhile, so restoring adds no position to vct.
            viewHolder.cb.setOnCheckedChangeListener(null);
            viewHolder.cb.setChecked(mCheckStates.get(position, false));
            viewHolder.cb.setOnCheckedChangeListener(this);

            return convertView;
        }
    }
}
