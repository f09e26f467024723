/*
 * Holds the views of one section header row in the duplicate list: the main layout, an icon, and
 * the title and file size texts, each found by id once when the row view is created.
 */
package mobi.belrafen.cleaner.duplicate.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.belrafen.cleaner.R;
import mobi.belrafen.cleaner.duplicate.classes.DuplicateFilesData;

public class MasterSectionViewHolder extends RecyclerView.ViewHolder
{
    public LinearLayout lin_section_main;
	public ImageView img_section_icon;
	public TextView txt_section_title, txt_section_filesize;


	/**
	 * Because the lookups run only here, a recycled holder reuses the same view references for
	 * every section it displays.
	 */
	public MasterSectionViewHolder(@NonNull View itemView)
	{
		super(itemView);

        lin_section_main = (LinearLayout) itemView.findViewById(R.id.section_row_lin_main);
		img_section_icon = (ImageView) itemView.findViewById(R.id.section_row_img_icon);
		txt_section_title = (TextView) itemView.findViewById(R.id.section_row_txt_title);
		txt_section_filesize = (TextView) itemView.findViewById(R.id.section_row_txt_filesize);
	}


    public void bind(@NonNull DuplicateFilesData item)
    {

    }

}
