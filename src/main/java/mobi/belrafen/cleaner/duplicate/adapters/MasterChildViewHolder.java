/*
 * Holds the views of one file row in the sectioned duplicate list, each found by id once when the
 * row view is created, so binding code can set the icon, texts, checkbox and divider directly.
 */
package mobi.belrafen.cleaner.duplicate.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.classes.FileListInfo;

public class MasterChildViewHolder extends RecyclerView.ViewHolder
{
	public RelativeLayout rel_child_header, rel_child_main;
	public ImageView img_icon;
	public TextView txt_title, txt_details, txt_size;
	public CheckBox chk_selected;
    public View dividerBottom;



	/**
	 * Each lookup runs once per holder rather than on every bind. A view id absent from the
	 * inflated layout leaves its field null, and callers must allow for that.
	 */
	public MasterChildViewHolder(@NonNull final View itemView)
	{

		super(itemView);
		rel_child_header = (RelativeLayout) itemView.findViewById(R.id.rel_child_item);
		rel_child_main = (RelativeLayout) itemView.findViewById(R.id.child_item_rel_main);
		img_icon = (ImageView) itemView.findViewById(R.id.child_item_img_icon);
		txt_title = (TextView) itemView.findViewById(R.id.child_item_txt_title);
		txt_details = (TextView) itemView.findViewById(R.id.child_item_txt_details);
		txt_size = (TextView) itemView.findViewById(R.id.child_item_txt_size);
		chk_selected = (CheckBox) itemView.findViewById(R.id.child_item_check_selected);
        dividerBottom = itemView.findViewById(R.id.divider_bottom);
	}


	public void bind(@NonNull FileListInfo item){

	}

}
