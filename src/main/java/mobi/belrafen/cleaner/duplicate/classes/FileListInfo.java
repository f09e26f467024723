/*
 * Describes one scanned file: its hash, name, path, type, extension, size, selection flag,
 * modification time and access flags, and can be passed as a Parcelable. Its ordering, hashCode
 * and equals all switch on RimanHelper.SCAN_STATE. When the flag is set, files are matched by MD5;
 * otherwise they are matched by length, so hashed collections and sorts group files by whichever
 * key the current scan phase uses. The flag is read on every call, so it must not change while
 * such a collection is in use.
 */
package mobi.belrafen.cleaner.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import mobi.belrafen.cleaner.duplicate.RimanHelper;

public class FileListInfo implements Parcelable, Comparable<FileListInfo> {

    private String MD5;
    private String Name;
    private String Path;
    private Integer Type;
    private String Extension;
    private long Length;
    private boolean isChecked;
    private long lastModified;
    private boolean canRead,canWrite, isHidden;

    /**
     * New entries start selected; the Parcel constructor instead restores whatever was written.
     */
    public FileListInfo() {
        isChecked = true;
    }

    /**
     * Reads in the same order writeToParcel writes: MD5, name, path, type, extension, length,
     * checked, lastModified, canRead, canWrite, hidden. Booleans travel as one byte each, and any
     * non-zero value is read as true.
     */
    protected FileListInfo(Parcel parcel) {
        MD5 = parcel.readString();
        Name = parcel.readString();
        Path = parcel.readString();
        Type = (Integer) parcel.readValue(Integer.class.getClassLoader());
        Extension = parcel.readString();
        Length = parcel.readLong();
        isChecked = parcel.readByte() != 0;
        lastModified = parcel.readLong();
        canRead = parcel.readByte() != 0;
        canWrite = parcel.readByte() != 0;
        isHidden = parcel.readByte() != 0;
    }


    public long getLastModified() { return lastModified; }
    public void setLastModified(long lastModified) { this.lastModified = lastModified; }

    public boolean isCanRead() { return canRead; }
    public void setCanRead(boolean canRead) { this.canRead = canRead; }

    public boolean isCanWrite() { return canWrite; }
    public void setCanWrite(boolean canWrite) { this.canWrite = canWrite; }

    public boolean isHidden() { return isHidden; }
    public void setHidden(boolean hidden) { isHidden = hidden; }

    public boolean isChecked() {
        return isChecked;
    }
    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public Integer getType() {
        return Type;
    }
    public void setType(Integer Type) {
        this.Type = Type;
    }


    public String getExtension() {
        return Extension;
    }
    public void setExtension(String Extension) {
        this.Extension = Extension;
    }


    public long getLength() {
        return Length;
    }
    public void setLength(long Length) {
        this.Length = Length;
    }


    public String getMD5() {
        return MD5;
    }
    public void setMD5(String MD5) { this.MD5 = MD5; }


    public String getName() {
        return Name;
    }
    public void setName(String Name) {
        this.Name = Name;
    }


    public String getPath() {
        return Path;
    }
    public void setPath(String Path) { this.Path = Path; }


    @Override
    public int compareTo(@NonNull FileListInfo comFileListInfo) {

        if(RimanHelper.SCAN_STATE) {
            if(getMD5() != null && comFileListInfo.getMD5() != null && getMD5().compareTo(comFileListInfo.getMD5()) != 0) {
                int compare = getMD5().compareTo(comFileListInfo.getMD5());
                if (compare < 0) {
                    return 1;
                } else {
                    return -1;
                }
            } else{
                return 0;
            }
        }else{
            if (getLength() == comFileListInfo.getLength())
                return 0;
            if (getLength() < comFileListInfo.getLength())
                return 1;
            else
                return -1;
        }
    }

    @Override
    public int hashCode() {
        if (RimanHelper.SCAN_STATE)
            return getMD5().hashCode();
        else {
            final long size = getLength();
            return (int) size;
        }
    }


    @Override
    public boolean equals(Object object) {

        final FileListInfo mInfo = (FileListInfo) object;
        if (!RimanHelper.SCAN_STATE && mInfo.getLength() == this.Length) {
            return true;
        } else if (RimanHelper.SCAN_STATE && mInfo.getMD5().equals(this.MD5)) {
            return true;
        }
        return false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(MD5);
        parcel.writeString(Name);
        parcel.writeString(Path);
        parcel.writeValue(Type);
        parcel.writeString(Extension);
        parcel.writeLong(Length);
        parcel.writeByte((byte) (isChecked ? 1 : 0));
        parcel.writeLong(lastModified);
        parcel.writeByte((byte) (canRead ? 1 : 0));
        parcel.writeByte((byte) (canWrite ? 1 : 0));
        parcel.writeByte((byte) (isHidden ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public static final Creator<FileListInfo> CREATOR = new FileInfoCreator();
    static class FileInfoCreator implements Creator<FileListInfo> {
        
        @Override
        public FileListInfo createFromParcel(Parcel parcel) {
            return new FileListInfo(parcel);
        }

        @Override
        public FileListInfo[] newArray(int size) {
            return new FileListInfo[size];
        }
    }
}
