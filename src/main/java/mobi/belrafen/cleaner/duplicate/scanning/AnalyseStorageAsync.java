/*
 * Walks a directory tree on a background thread and adds up file sizes into image, audio, video,
 * document and other totals, chosen by extension. doInBackground recurses through getFileList,
 * which adds to the five running totals. onPostExecute then hands them, in that order, to the
 * listener, if one was set. Hidden entries, paths containing the DATA or OBB markers, and files
 * whose extension fails the shape check are not counted.
 */
package mobi.belrafen.cleaner.duplicate.scanning;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.util.regex.Pattern;

import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;

public class AnalyseStorageAsync extends AsyncTask<String, String, Void> {
    Context mContext;
    /**
     * Running byte totals, one per category. They are written during the background walk and read
     * only in onPostExecute.
     */
    long imageSize;
    long audioSize;
    long videoSize;
    long documentSize;
    long otherSize;
    AnalyseStorageListener analyseStorageListener;

    public AnalyseStorageAsync(Context mContext) {
        this.mContext = mContext;
    }

    public void SetAnalyseStorageListener(AnalyseStorageListener analyseStorageListener) {
        this.analyseStorageListener = analyseStorageListener;
    }

    public interface AnalyseStorageListener {
        void getAnalyseResultListener(long[] storage_sizes);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(String... dir_path) {
        // Only the first path argument is scanned.
        File root = new File(dir_path[0]);
        getFileList(root);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (analyseStorageListener != null) {
            // Array order is fixed: image, audio, video, document, other. Receivers index into it
            // by position.
            analyseStorageListener.getAnalyseResultListener(new long[]{imageSize, audioSize, videoSize, documentSize, otherSize});
        }

    }

    private void getFileList(File dataDir) {
        // listFiles returns null for a non-directory or an unreadable one, and the check below
        // skips both that case and an empty folder.
        File fileList[] = dataDir.listFiles();
        // Matches any string with at least one non-digit, so purely numeric extensions such as
        // "123" are rejected.
        Pattern number_pattern = Pattern.compile(".*[^0-9].*");

        if (fileList != null && fileList.length > 0) {
            for (int i = 0; i < fileList.length; i++) {
                // Each recursion level checks for cancellation, so a cancel unwinds the whole walk
                // quickly.
                if (isCancelled()) {
                    break;
                }
                // Entries whose names start with a dot are skipped, and a hidden folder's whole
                // subtree with them.
                if (!fileList[i].getName().startsWith(".")) {
                    if (fileList[i].isDirectory()) {
                        getFileList(fileList[i]);
                    } else {
                        if (!fileList[i].getAbsolutePath().contains(RimanHelper.DATA) && !fileList[i].getAbsolutePath().contains(RimanHelper.OBB)) {
                            String name = fileList[i].getName();
                            if (name.contains(".")) {
                                // Text after the last dot, so "a.tar.gz" gives "gz".
                                String extension = name.substring(name.lastIndexOf(".") + 1);

                                // Only 3 or 4 character extensions with a non-digit pass, except
                                // "exo" and "idx". "jpg" passes, while "gz" and "2024" do not.
                                if (extension.length() > 2 && extension.length() < 5 && number_pattern.matcher(extension).matches() && !extension.equalsIgnoreCase("exo") && !extension.equalsIgnoreCase("idx")) {
                                    // The first matching category wins, and a file that matches
                                    // none is counted as other.
                                    if (AppUtils.IsImage(extension)) {
                                        imageSize += fileList[i].length();
                                    } else if (AppUtils.IsAudio(extension)) {
                                        audioSize += fileList[i].length();
                                    } else if (AppUtils.IsVideo(extension)) {
                                        videoSize += fileList[i].length();
                                    } else if (AppUtils.IsDocument(extension)) {
                                        documentSize += fileList[i].length();
                                    } else{
                                        otherSize += fileList[i].length();
                                    }
                                }

                            }
                        }
                    }
                }
            }
        }
    }
}
