/*
 * Groups files under one entry with a name, path, type, total length and count, and serves as a
 * section of a sectioned RecyclerView whose child rows are its FileListInfo list. It can be sorted
 * by type and passed between components as a Parcelable.
 */
package mobi.belrafen.cleaner.duplicate.classes;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.intrusoft.sectionedrecyclerview.Section;

import java.util.ArrayList;
import java.util.List;

public class DuplicateFilesData  implements Parcelable, Section<FileListInfo>, Comparable< DuplicateFilesData>
{
	
	private String Name = "";
	private String Path = "";
	private Integer Type = 0;
	private long Length = 0;
	private long Count = 0;
	private boolean is_header_section = false;

	ArrayList<FileListInfo> fileListInfos = new ArrayList<>();
	

	public DuplicateFilesData() {}
	/**
	 * Reads fields in exactly the order writeToParcel writes them: the child list, name, path,
	 * type, length, count. Changing one side without the other misaligns every later field. The
	 * header flag is not written, so a rebuilt group always has it false.
	 */
	public DuplicateFilesData(Parcel in) {

        fileListInfos = in.createTypedArrayList(FileListInfo.CREATOR);
        Name= in.readString();
        Path= in.readString();
        // writeValue and readValue carry the boxed Type, so a null type survives the round trip.
        Type= (Integer) in.readValue(Integer.class.getClassLoader());
        Length= in.readLong();
        Count= in.readLong();
        is_header_section = false;

	}


    public ArrayList<FileListInfo> getFileListInfos() { return fileListInfos; }
    public void setFileListInfos(ArrayList<FileListInfo> fileListInfos) { this.fileListInfos = fileListInfos; }


	public boolean getIsHeaderSection() { return is_header_section; }
	public void setIsHeaderSection(boolean isHeaderSection) { this.is_header_section = isHeaderSection; }
	

	public long getLength() { return Length; }
	public void setLength(long Length) { this.Length = Length; }


	public String getName() { return Name; }
	public void setName(String Name) { this.Name = Name; }


	public String getPath() { return Path; }
	public void setPath(String Path) { this.Path = Path; }


	public Integer getType() { return Type; }
	public void setType(Integer Type) { this.Type = Type; }


	public long getCount() { return Count; }
	public void setCount(long Count) { this.Count = Count; }


	@Override
	public int compareTo(@NonNull DuplicateFilesData comFileListData) {

		if(this.getType() == comFileListData.getType())
			return 0;
		else if(this.getType() > comFileListData.getType())
			return 1;
		return -1;
	}


	@Override
	public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(fileListInfos);
        parcel.writeString(Name);
        parcel.writeString(Path);
        parcel.writeValue(Type);
        parcel.writeLong(Length);
        parcel.writeLong(Count);

	}


	@Override
	public List<FileListInfo> getChildItems() { return fileListInfos; }


	public static final Creator<DuplicateFilesData> CREATOR = new FileListCreator();
	@Override
	public int describeContents() {
		return 0;
	}

	static class FileListCreator implements Creator<DuplicateFilesData> {
		
		@Override
		public DuplicateFilesData createFromParcel(Parcel parcel) {
			return new DuplicateFilesData(parcel);
		}

		@Override
		public DuplicateFilesData[] newArray(int size) {
			return new DuplicateFilesData[size];
		}
	}
}
