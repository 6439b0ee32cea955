/*
 * RecyclerView adapter that shows a list of AppItem entries. Each row shows the app name and an
 * icon that Glide loads from the item's icon URL. Tapping the icon opens the item's link with an
 * ACTION_VIEW intent, and a toast appears if no activity can open it. The onCreateViewHolder and
 * onBindViewHolder overrides only forward to buildViewHolder and bindHolder.
 */
package photovideo.myphotokeyboard.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import photovideo.myphotokeyboard.R;
import photovideo.myphotokeyboard.model.AppItem;

public class AppStoreAdapter extends RecyclerView.Adapter {
    ArrayList<AppItem> apps = new ArrayList<>();
    Context context;
    LayoutInflater inflater;
    View inflatedView;

    /**
     * Holds a row's name and icon views and attaches the click handler once, when the row is
     * created.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        ImageView logoView;

        public AppViewHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(R.id.txtname);
            this.logoView = (ImageView) itemView.findViewById(R.id.imglogo);
            this.logoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position is read at click time, not at bind time, so a recycled row
                        // opens the link of the item it currently shows.
                        AppStoreAdapter.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppStoreAdapter.this.apps.get(AppViewHolder.this.getAdapterPosition()).getLink())));
                    } catch (ActivityNotFoundException e) {
                        // Shown when no activity can handle the link.
                        Toast.makeText(AppStoreAdapter.this.context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    /**
     * The caller's list is kept by reference, so the adapter shows that same list object.
     */
    public AppStoreAdapter(Context c, ArrayList<AppItem> apps) {
        this.context = c;
        this.apps = apps;
        this.inflater = LayoutInflater.from(c);
    }

    /**
     * The view type is ignored because there is one row layout.
     */
    public AppViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // inflatedView holds only the most recently inflated row.
        this.inflatedView = this.inflater.inflate(R.layout.list_appstore, parent, false);
        return new AppViewHolder(this.inflatedView);
    }

    public void bindHolder(AppViewHolder holder, int position) {
        holder.nameView.setText(this.apps.get(position).getName());
        // The icon is loaded as a center-cropped bitmap, and the launcher icon is shown while it
        // loads.
        Glide.with(this.context).load(this.apps.get(position).getIconUrl()).asBitmap().centerCrop().placeholder(R.mipmap.ic_launcher).into(holder.logoView);
    }

    @Override
    public int getItemCount() {
        // Sets the row count; bind positions run from 0 to size minus one.
        return this.apps.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because buildViewHolder creates only AppViewHolder rows.
        bindHolder((AppViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }
}
