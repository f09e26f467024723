/*
 * Binds two parallel vectors, package names and display names, into grid cells. One position
 * indexes both vectors, and the item count follows the package vector, so the two must stay the
 * same length. Each bind loads the icon through PackageManager and sets a click that launches the
 * package and then starts the overlay service.
 */
package mobi.belrafen.cleaner;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Vector;

/**
 * One grid cell per browser, showing its icon and name. Tapping a cell opens that browser and
 * starts OverlayClass to show the hint on top of it.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    Context mContext;
    Vector<String> vct_pkg, vct_name;
    PackageManager packageManager;

    public AppListAdapter(Context context, Vector<String> vct_pkg, Vector<String> vct_name) {
        this.mContext = context;
        this.vct_pkg = vct_pkg;
        this.vct_name = vct_name;
        // The PackageManager is taken once here and reused for the icons and launch intents of
        // every bind.
        this.packageManager = context.getPackageManager();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView img_app_icon;
        TextView txt_app_name;

        public ViewHolder(View itemView) {
            super(itemView);
            img_app_icon = (ImageView) itemView.findViewById(R.id.img_app_icon);
            txt_app_name = (TextView) itemView.findViewById(R.id.txt_app_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.row_app_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The package is final so the click listener captures the package of this bind, not a
        // later one after the cell is recycled.
        final String pkg = vct_pkg.get(position);
        holder.txt_app_name.setText(vct_name.get(position));
        try {
            holder.img_app_icon.setImageDrawable(packageManager.getApplicationIcon(pkg));
        } catch (PackageManager.NameNotFoundException e) {
            // A recycled cell may still hold another app's icon, so the default is set back
            holder.img_app_icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launch = packageManager.getLaunchIntentForPackage(pkg);
                // A package with no launchable activity gives null here; the tap then does
                // nothing, and no overlay starts.
                if (launch == null) {
                    return;
                }
                mContext.startActivity(launch);
                // The overlay is started after the launch so the hint appears over the opened app;
                // OverlayClass checks the overlay permission itself.
                mContext.startService(new Intent(mContext, OverlayClass.class));
            }
        });
    }

    @Override
    public int getItemCount() {
        return vct_pkg.size();
    }
}
