/*
 * Scans the folders from getRoots and keeps each regular file that accept approves. Each kept file
 * is shown as a checkable row, and the delete button removes the checked files and scans again.
 * LoadFiles rebuilds files and names together, and the adapter wraps names directly, so the list
 * refreshes through notifyDataSetChanged instead of a new adapter. Subclasses change only which
 * folders are walked and which files pass.
 */
package mobi.belrafen.cleaner;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.medialablk.easytoast.EasyToast;

import java.io.File;
import java.util.ArrayList;

import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;

/**
 * Lists files found under the storage roots so checked ones can be deleted. The "value" extra
 * picks the files: "1" every .apk file, "2" every file of at least LARGE_FILE_SIZE. Subclasses
 * pick their own files by overriding getRoots and accept.
 */
public class ApkListActivity extends Activity {

    ListView list_files;
    TextView txt_empty;
    Button btn_delete;
    String value;
    /* files and names stay parallel: the row at each position shows the file at that position */
    ArrayList<File> files = new ArrayList<>();
    ArrayList<String> names = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apklist);

        // This is read before LoadFiles runs, because accept consults it; with no extra, or any
        // value other than "1" or "2", accept rejects every file and the empty view shows.
        value = getIntent().getStringExtra("value");
        list_files = (ListView) findViewById(R.id.list_files);
        txt_empty = (TextView) findViewById(R.id.txt_empty);
        btn_delete = (Button) findViewById(R.id.btn_delete);

        // The adapter holds the names list itself, so LoadFiles must refill that same list rather
        // than assign a new one.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names);
        list_files.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list_files.setEmptyView(txt_empty);
        list_files.setAdapter(adapter);
        // LoadFiles is called only after the adapter is attached, because it ends by notifying
        // that adapter.
        LoadFiles();

        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SparseBooleanArray checked = list_files.getCheckedItemPositions();
                ArrayList<File> selected = new ArrayList<>();
                // A position maps straight onto files because names was built from files in the
                // same order; a position missing from the sparse array reads as false.
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        selected.add(files.get(i));
                    }
                }
                if (selected.size() == 0) {
                    EasyToast.custom(ApkListActivity.this, "Check atleast one file to delete.",
                            R.drawable.info, getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.white), Toast.LENGTH_LONG);
                    return;
                }
                for (File f : selected) {
                    // The result of delete is not checked; a file that could not be removed is
                    // simply listed again by the rescan.
                    f.delete();
                }
                // Scanning again shows only the files still on disk
                LoadFiles();
            }
        });
    }

    /**
     * Folders walked recursively for files.
     */
    protected File[] getRoots() {
        return new File[]{Environment.getExternalStorageDirectory()};
    }

    /**
     * Whether a file found under the roots is listed.
     */
    protected boolean accept(File f) {
        if ("1".equals(value)) {
            return f.getName().toLowerCase().endsWith(".apk");
        }
        if ("2".equals(value)) {
            return f.length() >= RimanHelper.LARGE_FILE_SIZE;
        }
        return false;
    }

    /**
     * Both lists are cleared first so repeated scans do not stack entries; each name is then built
     * from the collected file as its name followed by its size in parentheses.
     */
    private void LoadFiles() {
        files.clear();
        names.clear();
        for (File root : getRoots()) {
            CollectFiles(root);
        }
        for (File f : files) {
            names.add(f.getName() + " (" + AppUtils.bytes2String(f.length()) + ")");
        }
        // Old checks are cleared because after a delete the same positions refer to different
        // files.
        list_files.clearChoices();
        adapter.notifyDataSetChanged();
    }

    private void CollectFiles(File dir) {
        // listFiles returns null for a missing or unreadable folder, which ends that branch
        // quietly; a WhatsApp root that does not exist ends here.
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            // The walk is depth-first, so a subfolder's files are added before those of the
            // folders listed after it.
            if (f.isDirectory()) {
                CollectFiles(f);
            } else if (accept(f)) {
                files.add(f);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed already finishes the activity; BackScreen then adds the fade
        // transition.
        BackScreen();
    }

    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }
}
