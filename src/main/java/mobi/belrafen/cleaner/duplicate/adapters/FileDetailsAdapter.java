/*
 * Shows a map of file details as a list of two-text rows in a RecyclerView, one row per map entry,
 * with the key as the title and the value as the value. The constructor copies the map's keys and
 * values into two parallel lists and loads typefaces from assets once. onBindViewHolder then reads
 * both lists at the same position and applies the app typeface to each row.
 */
package mobi.belrafen.cleaner.duplicate.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.RimanHelper;

public class FileDetailsAdapter extends RecyclerView.Adapter<FileDetailsAdapter.MyViewHolder>
{

	Context mContext;
	List<String> titleList;
	List<String> valueList;
	LinkedHashMap<String, String> dataList;
	Typeface roboto_font_type;
	Typeface app_font_type;

	public FileDetailsAdapter(Context mContext, LinkedHashMap<String, String> dataList)
	{
		this.mContext = mContext;
		this.dataList = dataList;

		// LinkedHashMap keeps insertion order for both keySet and values, so index i of the two
		// lists always holds one entry's key and its value. For example, entries Name→a.jpg and
		// Size→2 MB give row 0 as Name/a.jpg and row 1 as Size/2 MB.
		titleList = new ArrayList<String>(dataList.keySet());
        valueList = new ArrayList<String>(dataList.values());
		roboto_font_type = Typeface.createFromAsset(this.mContext.getAssets(), RimanHelper.roboto_font_path);
		app_font_type = Typeface.createFromAsset(this.mContext.getAssets(), RimanHelper.app_font_path);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.file_details_row, parent, false);
		return new MyViewHolder(itemView);
	}


	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		holder.txt_title.setTypeface(app_font_type);
		holder.txt_value.setTypeface(app_font_type);

		String title = titleList.get(position);
		String value = valueList.get(position);

		holder.txt_title.setText(title);
		holder.txt_value.setText(value);
	}


	@Override
	public int getItemCount()
	{
		return dataList.size();
	}


	/*
	 * Row View Holder
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder
	{
		public TextView txt_title, txt_value;

		public MyViewHolder(View view)
		{
			super(view);
			txt_title = (TextView) view.findViewById(R.id.file_detail_txt_title);
			txt_value = (TextView) view.findViewById(R.id.file_detail_txt_value);
		}
	}

}
