/*
 * Flattens a list of DuplicateFilesData into rows. An entry flagged as a header adds one section
 * row; any other entry adds one row per file, and the last of those is marked to show a divider. A
 * row's view type depends only on whether it holds a file. Check boxes write straight into each
 * FileListInfo and then recount the checked files across all of dataList, so the listener always
 * receives totals for the whole list, not a change.
 */
package mobi.belrafen.cleaner.duplicate.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.RimanHelper;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;
import mobi.belrafen.cleaner.duplicate.utils.AppUtils;

/**
 * Shows the duplicate groups as one flat list: a header row for each entry marked as a header
 * section, and one row per file for every other group.
 */
public class DuplicateFilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
	/**
	 * The two view types; a section row carries a null file.
	 */
	private static final int TYPE_SECTION = 0;
	private static final int TYPE_CHILD = 1;

	Context mContext;
	ArrayList<DuplicateFilesData> dataList;
	/**
	 * Only setDataList rebuilds these rows, so they stop matching if dataList is changed without
	 * calling setDataList again.
	 */
	ArrayList<Row> rowList = new ArrayList<>();
	FileListListener fileListListener;
	Typeface app_font_type;

	public interface FileListListener
	{
		/**
		 * Receives the number of checked files and their summed length in bytes.
		 */
		void setDeleteListInfo(int size, long bytes);
	}

	/**
	 * One visible row. A header row has no file; a file row keeps its group so the icon and the
	 * last-in-group divider can be worked out.
	 */
	static class Row
	{
		DuplicateFilesData group;
		FileListInfo file;
		/**
		 * True for the final file of its group, which is the only row of that group showing the
		 * bottom divider.
		 */
		boolean is_last;

		Row(DuplicateFilesData group, FileListInfo file, boolean is_last)
		{
			this.group = group;
			this.file = file;
			this.is_last = is_last;
		}
	}

	public DuplicateFilesAdapter(Context mContext, ArrayList<DuplicateFilesData> dataList)
	{
		this.mContext = mContext;
		app_font_type = Typeface.createFromAsset(mContext.getAssets(), RimanHelper.app_font_path);
		// The rows are built here so getItemCount is correct before the first layout.
		setDataList(dataList);
	}

	public void setFileListListener(FileListListener fileListListener)
	{
		this.fileListListener = fileListListener;
	}

	/**
	 * Replaces the list and rebuilds the rows. The caller still has to call notifyDataSetChanged.
	 */
	public void setDataList(ArrayList<DuplicateFilesData> dataList)
	{
		this.dataList = dataList;
		// The row list is cleared rather than replaced, which drops the rows built from the
		// previous list.
		rowList.clear();

		for (int i = 0; i < dataList.size(); i++)
		{
			DuplicateFilesData group = dataList.get(i);

			if (group.getIsHeaderSection())
			{
				rowList.add(new Row(group, null, false));
			}
			else
			{
				ArrayList<FileListInfo> files = group.getFileListInfos();

				for (int j = 0; j < files.size(); j++)
				{
					// Example: a group with three files adds three rows with is_last set to false,
					// false and true.
					rowList.add(new Row(group, files.get(j), j == files.size() - 1));
				}
			}
		}
	}

	/**
	 * Counts the checked files of the whole list and their total size, and reports both to the
	 * listener.
	 */
	public void getDeleteListInfo()
	{
		int count = 0;
		long bytes = 0;

		// The count walks dataList rather than the rows, and the total is a long, so sizes beyond
		// 2 GB add up without overflow; two checked files of 3 MB and 5 MB report 2 and 8 MB in
		// bytes.
		for (int i = 0; i < dataList.size(); i++)
		{
			ArrayList<FileListInfo> files = dataList.get(i).getFileListInfos();

			for (int j = 0; j < files.size(); j++)
			{
				if (files.get(j).isChecked())
				{
					count++;
					bytes = bytes + files.get(j).getLength();
				}
			}
		}

		if (fileListListener != null)
		{
			fileListListener.setDeleteListInfo(count, bytes);
		}
	}

	@Override
	public int getItemViewType(int position)
	{
		// The type is decided by the row alone, and onCreateViewHolder and onBindViewHolder rely
		// on this same null test.
		return rowList.get(position).file == null ? TYPE_SECTION : TYPE_CHILD;
	}

	@Override
	public int getItemCount()
	{
		return rowList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());

		if (viewType == TYPE_SECTION)
		{
			return new MasterSectionViewHolder(inflater.inflate(R.layout.row_section, parent, false));
		}
		return new MasterChildViewHolder(inflater.inflate(R.layout.row_child, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
	{
		final Row row = rowList.get(position);

		// The holder's class is tested rather than the view type; both come from the same row, so
		// they agree.
		if (viewHolder instanceof MasterSectionViewHolder)
		{
			MasterSectionViewHolder holder = (MasterSectionViewHolder) viewHolder;

			holder.txt_section_title.setTypeface(app_font_type);
			holder.txt_section_filesize.setTypeface(app_font_type);

			holder.img_section_icon.setImageResource(getTypeIcon(row.group.getType()));
			holder.txt_section_title.setText(getTypeName(row.group.getType()));
			// The header text uses the group's own count and length, not a sum over its file rows.
			holder.txt_section_filesize.setText(row.group.getCount() + " duplicates, " + AppUtils.bytes2String(row.group.getLength()));
			return;
		}

		MasterChildViewHolder holder = (MasterChildViewHolder) viewHolder;
		final FileListInfo file = row.file;

		holder.txt_title.setTypeface(app_font_type);
		holder.txt_details.setTypeface(app_font_type);
		holder.txt_size.setTypeface(app_font_type);

		holder.img_icon.setImageResource(getTypeIcon(row.group.getType()));
		// The title joins name and extension with a dot, so "photo" and "jpg" give "photo.jpg".
		holder.txt_title.setText(file.getName() + "." + file.getExtension());
		holder.txt_details.setText(file.getPath());
		holder.txt_size.setText(AppUtils.bytes2String(file.getLength()));
		holder.dividerBottom.setVisibility(row.is_last ? View.VISIBLE : View.GONE);

		// The old listener is cleared first so setting the recycled box's state does not change
		// the file it showed before.
		holder.chk_selected.setOnCheckedChangeListener(null);
		holder.chk_selected.setChecked(file.isChecked());
		holder.chk_selected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked)
			{
				// The check is written to the shared FileListInfo, so it survives recycling and is
				// what getDeleteListInfo counts.
				file.setChecked(isChecked);
				// Every toggle recounts the whole list.
				getDeleteListInfo();
			}
		});

		holder.itemView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				FileDetailsDialog(file);
			}
		});
	}

	private void FileDetailsDialog(FileListInfo file)
	{
		// A LinkedHashMap keeps insertion order, so the dialog lists Name first and Hidden last.
		LinkedHashMap<String, String> details = new LinkedHashMap<>();
		details.put("Name", file.getName() + "." + file.getExtension());
		details.put("Path", file.getPath());
		details.put("Size", AppUtils.bytes2String(file.getLength()));
		details.put("Modified", AppUtils.getDate(file.getLastModified()));
		details.put("Readable", file.isCanRead() ? "Yes" : "No");
		details.put("Writable", file.isCanWrite() ? "Yes" : "No");
		details.put("Hidden", file.isHidden() ? "Yes" : "No");

		// A new dialog is built on each tap; the OK button dismisses it.
		final Dialog details_dialog = new Dialog(mContext, R.style.TransparentBackground);
		details_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		details_dialog.setContentView(R.layout.dialog_file_details);

		TextView txt_header = (TextView) details_dialog.findViewById(R.id.dialog_details_txt_header);
		txt_header.setTypeface(app_font_type);

		RecyclerView details_recycler = (RecyclerView) details_dialog.findViewById(R.id.dialog_details_recyclerView);
		details_recycler.setLayoutManager(new LinearLayoutManager(mContext));
		details_recycler.setAdapter(new FileDetailsAdapter(mContext, details));

		Button btn_ok = (Button) details_dialog.findViewById(R.id.dialog_details_btn_ok);
		btn_ok.setTypeface(app_font_type);
		btn_ok.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				details_dialog.dismiss();
			}
		});

		details_dialog.show();
	}

	private static String getTypeName(Integer type)
	{
		// A null type is treated as 0 and falls to the default, "Others"; codes 1 to 4 name the
		// four known kinds.
		switch (type == null ? 0 : type)
		{
			case 1:
				return "Images";
			case 2:
				return "Audio";
			case 3:
				return "Videos";
			case 4:
				return "Documents";
			default:
				return "Others";
		}
	}

	private static int getTypeIcon(Integer type)
	{
		// Uses the same codes as getTypeName, so a header's icon and its title always match.
		switch (type == null ? 0 : type)
		{
			case 1:
				return R.drawable.type_image;
			case 2:
				return R.drawable.type_audio;
			case 3:
				return R.drawable.type_video;
			case 4:
				return R.drawable.type_doc;
			default:
				return R.drawable.type_other;
		}
	}
}
