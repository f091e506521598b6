/*
 * setApps replaces the whole list and rebinds every row. Each bind sets the name at once, clears
 * the old image and tags the ImageView with the app's image URL. It then downloads and decodes the
 * image on the thread pool and posts the bitmap to the main thread. The bitmap is applied only if
 * the tag still holds that URL. A tap is resolved to an app by the row's adapter position at the
 * moment of the tap.
 */
package me.vallelia.materialweather.ui.moreapps.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import me.vallelia.materialweather.data.FeaturedApp;
import me.vallelia.materialweather.util.AppExecutors;
import me.vallelia.thematerialweather.R;

import timber.log.Timber;

/**
 * Rows of featured apps: name and image, the image loaded from its URL off the main thread. A tap
 * goes to the listener given at construction.
 */
public final class FeaturedAppAdapter extends RecyclerView.Adapter<FeaturedAppAdapter.AppViewHolder> {

    private final FeaturedAppAdapterListener listener;

    /**
     * Empty at first, so getItemCount is 0 until setApps is called.
     */
    private List<FeaturedApp> apps = new ArrayList<>();

    public FeaturedAppAdapter(FeaturedAppAdapterListener listener) {
        this.listener = listener;
    }

    public final void setApps(List<FeaturedApp> apps) {
        // The given list is kept as it is, not copied, so later changes to it need another setApps
        // or notify.
        this.apps = apps;
        // Every visible row is rebound, and each one starts a new image download.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_featured_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        holder.bind(apps.get(position));
    }

    public interface FeaturedAppAdapterListener {
        void onAppClick(FeaturedApp app);
    }

    public final class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;
        private final ImageView imageView;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.appNameTv);
            imageView = itemView.findViewById(R.id.imageFeaturedApp);
            // One listener for each holder, set once here rather than on every bind.
            itemView.setOnClickListener(this);
        }

        final void bind(FeaturedApp app) {
            nameView.setText(app.getName());
            // Cleared first so a recycled row does not show the previous app's image while this
            // one loads.
            imageView.setImageDrawable(null);
            // The tag tells a late image for a recycled row from the one the row shows now.
            imageView.setTag(app.getImage());
            final ImageView view = imageView;
            // The URL is captured now, because by the time the download ends the row may be bound
            // to another app.
            final String url = app.getImage();
            AppExecutors.instance.getThreadPool().execute(new Runnable() {
                @Override public void run() {
                    // try-with-resources closes the stream whether or not decoding succeeds.
                    try (InputStream in = new URL(url).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        AppExecutors.instance.getMainThreadExecutor().execute(new Runnable() {
                            @Override public void run() {
                                // Example: a row is bound to app A, then recycled for app B before
                                // A's image arrives. The tag now holds B's URL, so A's bitmap is
                                // dropped.
                                if (url.equals(view.getTag())) view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // A failed download is only logged, and the row stays without an image.
                        Timber.w(e);
                    }
                }
            });
        }

        @Override
        public void onClick(View v) {
            // This is NO_POSITION while an update such as setApps is still pending layout, and a
            // tap then is ignored.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onAppClick(apps.get(position));
            }
        }
    }
}
