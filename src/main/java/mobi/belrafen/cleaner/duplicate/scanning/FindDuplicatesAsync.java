/*
 * Finds duplicate files on all storage roots in two passes and delivers them as sorted groups. The
 * recursive walk in getFileList feeds search, which filters by path, extension shape and the
 * selected types and collects FileListInfo entries. groupDuplicateFiles first keeps entries whose
 * size repeats. MD5 is then computed only for those, and the same method groups them again by
 * hash, switching on the shared static RimanHelper.SCAN_STATE. The repeated entries are packed
 * into DuplicateFilesData groups, then sent to the listener in IMPLICIT mode or shown as a
 * notification otherwise.
 */
package mobi.belrafen.cleaner.duplicate.scanning;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.app.FinderAppManager;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;
import mobi.belrafen.cleaner.duplicate.utils.MD5Creator;
import mobi.belrafen.cleaner.duplicate.utils.ScanScheduler;
import mobi.belrafen.cleaner.duplicate.utils.StoredPreferencesValue;

public class FindDuplicatesAsync extends AsyncTask<Void, String, Void> {


    private FindDuplicatesListener find_duplicate_listener;
    private Context mContext = null;
    private ArrayList<FileListInfo> array_initial_files;
    private ArrayList<FileListInfo> array_result_files;
    private ArrayList<DuplicateFilesData> array_duplicate_files;
    private ArrayList<FileListInfo> array_temp_files;
    private Pattern number_pattern = Pattern.compile(".*[^0-9].*");
    /**
     * Filled from scan_files positions 0 to 5 in this order. is_scan_all bypasses the per-type
     * flags in search.
     */
    private boolean is_scan_all, is_scan_image, is_scan_audio, is_scan_video, is_scan_doc,is_scan_other;
    private ProgressDialog progress_dialog;
    private StoredPreferencesValue pref_manager;
    /**
     * Compared with ScanCallType.IMPLICIT to decide whether file names are published as progress
     * and where the result goes.
     */
    private int scan_call_type;

    /**
     * scan_files must have at least six elements. The dialog is built non-cancelable here and
     * dismissed in onPostExecute only if it is showing.
     */
    public FindDuplicatesAsync(Context user_context, boolean[] scan_files, int call_type) {
        mContext = user_context;
        is_scan_all = scan_files[0];
        is_scan_image = scan_files[1];
        is_scan_audio = scan_files[2];
        is_scan_video = scan_files[3];
        is_scan_doc = scan_files[4];
        is_scan_other=scan_files[5];
        scan_call_type = call_type;
        progress_dialog = new ProgressDialog(mContext);
        progress_dialog.setMessage(mContext.getString(R.string.progress_searching));
        progress_dialog.setCancelable(false);
        array_initial_files = new ArrayList<>();
        array_result_files = new ArrayList<>();
        array_temp_files = new ArrayList<>();
        array_duplicate_files = new ArrayList<>();
        pref_manager = AppUtils.getPerferencesInstance(mContext);
    }

    public void SetFileListReadListener(FindDuplicatesListener find_duplicate_listener) {
        this.find_duplicate_listener = find_duplicate_listener;
    }

    public interface FindDuplicatesListener {
        void getFileListListener(ArrayList<DuplicateFilesData> array_duplicate_files);

        void getFileNameListener(String file_name);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected Void doInBackground(Void... nil) {
        // Static flag read by groupDuplicateFiles. It must be false for the first pass, which
        // compares lengths, and true for the second, which compares MD5.
        RimanHelper.SCAN_STATE = false;
        int ind = 0;
        // Every storage root adds to the same array_initial_files list.
        for (String path : FinderAppManager.getStorageDirectories(mContext)) {
            ind++;
            Log.d("StoragePath #" + ind + " : ", path);
            File root = new File(path);
            getFileList(root);
        }
        /* Try grouping array_initial_files array just by size */
        array_temp_files = groupDuplicateFiles(array_initial_files);

        // Set before the hashing loop so that the grouping below compares by MD5.
        RimanHelper.SCAN_STATE = true;
        /* Try grouping array_initial_files array just by md5 */
        for (FileListInfo entry : array_temp_files) {
            if (isCancelled()) {
                break;
            }
            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                publishProgress(entry.getName());
            File file = new File(entry.getPath());
            // Every remaining candidate is hashed.
            String file_md5 = MD5Creator.calculateMD5(file);
            entry.setMD5(file_md5);
        }
        // Entries left without an MD5 (the scan was cancelled, or the file could not be read)
        // can't be compared by MD5, so they are dropped.
        for (Iterator<FileListInfo> it = array_temp_files.iterator(); it.hasNext(); ) {
            if (it.next().getMD5() == null)
                it.remove();
        }
        // The MD5 branch of groupDuplicateFiles calls getMD5 on every entry, so the null-MD5
        // removal above must run first.
        array_result_files = groupDuplicateFiles(array_temp_files);
        // LinkedHashSet keeps one entry per value under FileListInfo's equals, in first-seen
        // order. Position i in array_count then holds how many entries of array_result_files equal
        // the i-th distinct value.
        Set<FileListInfo> unique = new LinkedHashSet<FileListInfo>(array_result_files);
        ArrayList<Integer> array_count = new ArrayList<Integer>();
        for (FileListInfo entry : unique) {
            if (isCancelled()) {
                break;
            }
            array_count.add(Collections.frequency(array_result_files, entry));
        }
        // k walks array_result_files, and each group takes its count of consecutive entries. For
        // example, counts [3, 2] consume k 0 to 2 and then k 3 to 4.
        int k = 0;
        for (int i = 0; i < unique.size(); i++) {
            // isCancelled is checked again here, so a cancel that cut the counting loop short
            // stops before array_count is read past its end.
            if (!(array_result_files.size() > k) || isCancelled()) {
                break;
            }
            DuplicateFilesData dup_obj = new DuplicateFilesData();
            dup_obj.setCount(array_count.get(i));
            // The group's name, path and type come from its first member.
            dup_obj.setName(array_result_files.get(k).getName());
            dup_obj.setPath(array_result_files.get(k).getPath());
            dup_obj.setType(array_result_files.get(k).getType());
            ArrayList<FileListInfo> array_group = new ArrayList<FileListInfo>();
            long dup_group_length = 0;
            for (int j = 0; j < array_count.get(i); j++) {
                // The first member of each group is set unchecked. The others keep the checked
                // state they already have.
                if (j == 0)
                    array_result_files.get(k).setChecked(false);
                array_group.add(array_result_files.get(k));
                // Group length is the sum over all copies, so three copies of 2 MB give 6 MB.
                dup_group_length += array_result_files.get(k).getLength();
                k++;
            }
            dup_obj.setLength(dup_group_length);
            dup_obj.setFileListInfos(array_group);
            array_duplicate_files.add(dup_obj);
        }
        // Groups are ordered by DuplicateFilesData's own compareTo.
        Collections.sort(array_duplicate_files);

        return null;
    }

    @Override
    protected void onProgressUpdate(String... file_name) {
        super.onProgressUpdate(file_name);
        // Names are forwarded only in IMPLICIT mode.
        if (file_name != null)
            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                find_duplicate_listener.getFileNameListener(file_name[0]);

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (progress_dialog != null && progress_dialog.isShowing())
            progress_dialog.dismiss();
        // An IMPLICIT scan with no listener set also falls through to the notification.
        if (find_duplicate_listener != null && scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
            find_duplicate_listener.getFileListListener(array_duplicate_files);
        else
            ScanScheduler.showNotification(mContext, array_duplicate_files);
    }


    /**
     * Results accumulate in array_initial_files across recursive calls, and the returned reference
     * is that same list.
     */
    private ArrayList<FileListInfo> getFileList(File dataDir) {
        File fileList[] = dataDir.listFiles();

        if (fileList != null && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                // Every listed name is published in IMPLICIT mode, including names that are
                // skipped afterwards.
                if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                    publishProgress(fileList[i].getName());

                if (!fileList[i].getName().startsWith(".")) {
                    // A length of 0 skips empty files. Directories are always entered, since
                    // some file systems report a size of zero for them.
                    if (fileList[i].length() > 0 || fileList[i].isDirectory()) {
                        if (fileList[i].isDirectory()) {
                            getFileList(fileList[i]);
                        } else {
                            // With PREF_KEY_DELETED set, files under the WHATS_* paths are
                            // searched too. Otherwise those paths are excluded.
                            if (pref_manager.getBooleanValue(StoredPreferencesValue.PREF_KEY_DELETED, false))
                                search(fileList[i]);
                            else if (
                                !fileList[i].getAbsolutePath().contains(RimanHelper.WHATS_IMG) &&
                                !fileList[i].getAbsolutePath().contains(RimanHelper.WHATS_VID) &&
                                !fileList[i].getAbsolutePath().contains(RimanHelper.WHATS_DOC) &&
                                !fileList[i].getAbsolutePath().contains(RimanHelper.WHATS_GIF) &&
                                !fileList[i].getAbsolutePath().contains(RimanHelper.WHATS_AUDIO))
                                search(fileList[i]);

                        }
                    }
                }
            }
        }

        return array_initial_files;
    }

    public void search(File file) {


        String name = file.getName();

        // Paths containing the DATA or OBB markers are never collected.
        if (!file.getAbsolutePath().contains(RimanHelper.DATA) && !file.getAbsolutePath().contains(RimanHelper.OBB)) {
            if (name.contains(".")) {

                // "IMG_01.jpeg" splits into extension "jpeg" and name "IMG_01".
                String extension = name.substring(name.lastIndexOf(".") + 1);
                String file_name = name.substring(0, name.lastIndexOf("."));

                // The extension must be 3 or 4 characters, contain a non-digit, and not be "exo"
                // or "idx".
                if (extension.length() > 2 && extension.length() < 5 && number_pattern.matcher(extension).matches() && !extension.equalsIgnoreCase("exo") && !extension.equalsIgnoreCase("idx")) {

                    boolean is_file_to_add = true;

                    // Selected types are tried in order, and the chain stops at the first match.
                    // "Other" matches only an extension that falls in none of the four known
                    // categories.
                    if (!is_scan_all) {
                        boolean is_type_matched = false;
                        if (is_scan_image) {
                            is_type_matched = AppUtils.IsImage(extension);

                        }
                        if (!is_type_matched && is_scan_audio) {
                            is_type_matched = AppUtils.IsAudio(extension);
                        }
                        if (!is_type_matched && is_scan_video) {
                            is_type_matched = AppUtils.IsVideo(extension);
                        }
                        if (!is_type_matched && is_scan_doc) {
                            is_type_matched = AppUtils.IsDocument(extension);
                        }

                        if (!is_type_matched && is_scan_other) {

                            if (AppUtils.IsImage(extension) || AppUtils.IsAudio(extension) || AppUtils.IsVideo(extension) || AppUtils.IsDocument(extension)) {
                                is_type_matched = false;
                            } else {
                                is_type_matched = true;
                            }
                        }
                        is_file_to_add = is_type_matched;
                    }

                    if (is_file_to_add) {
                        FileListInfo fileListInfo = new FileListInfo();
                        fileListInfo.setName(file_name);
                        fileListInfo.setExtension(extension);
                        // The stored type depends only on the extension, not on which flag let the
                        // file through.
                        if (AppUtils.IsImage(extension)) {
                            fileListInfo.setType(AppUtils.FileType.IMAGE.getFileType());
                        } else if (AppUtils.IsAudio(extension)) {
                            fileListInfo.setType(AppUtils.FileType.AUDIO.getFileType());
                        } else if (AppUtils.IsVideo(extension)) {
                            fileListInfo.setType(AppUtils.FileType.VIDEO.getFileType());
                        } else if (AppUtils.IsDocument(extension)) {
                            fileListInfo.setType(AppUtils.FileType.DOC.getFileType());
                        } else {
                            fileListInfo.setType(AppUtils.FileType.OTHER.getFileType());
                        }
                        fileListInfo.setPath(file.getAbsolutePath());
                        fileListInfo.setLength(file.length());
                        fileListInfo.setLastModified(file.lastModified());
                        // Read permissions and the hidden attribute are recorded at scan time.
                        fileListInfo.setCanRead(file.canRead());
                        fileListInfo.setCanWrite(file.canWrite());
                        fileListInfo.setHidden(file.isHidden());

                        array_initial_files.add(fileListInfo);

                    }


                }
            }
        }
    }

    /* Keeps the entries whose length (or MD5 once SCAN_STATE is set) occurs more than once */
    private ArrayList<FileListInfo> groupDuplicateFiles(ArrayList<FileListInfo> parent_list) {

        ArrayList<FileListInfo> temp_list = new ArrayList<>();
        int k = 0;

        // Sorts the caller's list in place, using FileListInfo's compareTo.
        Collections.sort(parent_list);
        // HashSet.add returns false for an entry equal to one already seen. With three equal
        // entries, the second and third go to set_duplicate_files, which keeps just one of them.
        Set<FileListInfo> set_duplicate_files = new HashSet();
        Set<FileListInfo> temp_set = new HashSet();
        for (FileListInfo obj : parent_list) {
            if (!temp_set.add(obj)) {
                set_duplicate_files.add(obj);
            }
        }
        ArrayList<FileListInfo> comparer_list = new ArrayList();
        comparer_list.addAll(set_duplicate_files);
        // Sorted the same way as parent_list so both can be walked forward together.
        Collections.sort(comparer_list);
        // The walk ends when either parent_list or comparer_list runs out.
        for (int i = 0; i < parent_list.size() && comparer_list.size() > k; i++) {
            if (scan_call_type == AppUtils.ScanCallType.IMPLICIT.getCallType())
                publishProgress(parent_list.get(i).getName());
            // SCAN_STATE chooses the key: MD5 strings when true, lengths when false. Both branches
            // advance k through comparer_list alongside parent_list.
            if (RimanHelper.SCAN_STATE) {
                if (!parent_list.get(i).getMD5().equals(comparer_list.get(k).getMD5())) {
                    if (parent_list.get(i).getMD5().compareTo(comparer_list.get(k).getMD5()) <= 0) {
                        k++;
                        if (comparer_list.size() > k && parent_list.get(i).getMD5().equals(comparer_list.get(k).getMD5())) {
                            temp_list.add(parent_list.get(i));
                        }

                    } else {
                        if (parent_list.get(i).getMD5().equals(comparer_list.get(k).getMD5())) {
                            temp_list.add(parent_list.get(i));
                        }
                    }
                } else {
                    if (parent_list.get(i).getMD5().equals(comparer_list.get(k).getMD5())) {
                        temp_list.add(parent_list.get(i));
                    }
                }
            } else {
                if (parent_list.get(i).getLength() != comparer_list.get(k).getLength()) {
                    if (parent_list.get(i).getLength() <= comparer_list.get(k).getLength()) {
                        k++;
                        if (comparer_list.size() > k && parent_list.get(i).getLength() == comparer_list.get(k).getLength()) {
                            temp_list.add(parent_list.get(i));
                        }

                    } else {
                        if (parent_list.get(i).getLength() == comparer_list.get(k).getLength()) {
                            temp_list.add(parent_list.get(i));
                        }
                    }
                } else {
                    if (parent_list.get(i).getLength() == comparer_list.get(k).getLength()) {
                        temp_list.add(parent_list.get(i));
                    }
                }
            }

        }
        // A new list is returned, but parent_list itself stays sorted.
        return temp_list;

    }


}
