/*
 * Wraps the list of duplicate groups so a whole scan result can be passed as one Parcelable; the
 * list is written and read as a typed list of DuplicateFilesData.
 */
package mobi.belrafen.cleaner.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ScanResultModel implements Parcelable {

    /**
     * Null until setFileListDatas is called. writeTypedList writes a null list as a marker, and
     * createTypedArrayList reads it back as null, so null survives parceling.
     */
    ArrayList<DuplicateFilesData> fileListData = null;

    public ScanResultModel() {}
    public ScanResultModel(Parcel in) {
        fileListData = in.createTypedArrayList(DuplicateFilesData.CREATOR);
    }

    public ArrayList<DuplicateFilesData> getScanListDatas() {
        return fileListData;
    }

    public void setFileListDatas(ArrayList<DuplicateFilesData> fileListData) {
        this.fileListData = fileListData;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(fileListData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    static class ScanResultCreator implements Creator<ScanResultModel> {
        
        @Override
        public ScanResultModel createFromParcel(Parcel parcel) {
            return new ScanResultModel(parcel);
        }

        @Override
        public ScanResultModel[] newArray(int size) {
            return new ScanResultModel[size];
        }
    }

    public static final Creator<ScanResultModel> CREATOR = new ScanResultCreator();
}
