/*
 * Lists saved locations plus an extra first row for the device's current location, which is
 * represented by a null element that the constructor inserts at index 0 of the caller's list. Each
 * row is a LocationViewHolder that handles its own clicks and passes the element at its adapter
 * position, null for the first row, to the optional listener. onCreateViewHolder stores the
 * parent's Context in a field that bind later reads to load the current-location icon, so holders
 * must be created through this adapter before they are bound.
 */
package me.vallelia.materialweather.ui.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import me.vallelia.materialweather.data.LocalLocation;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

public final class LocationAdapter extends RecyclerView.Adapter<LocationAdapter.LocationViewHolder> {
    /**
     * Null until the first onCreateViewHolder call; bind needs it only for the null row's icon.
     */
    private Context context;
    private final OnLocationSelectedListener listener;
    private final List<LocalLocation> locations;

    /**
     * Receives null when the current-location row is tapped, and the stored LocalLocation
     * otherwise.
     */
    public interface OnLocationSelectedListener {
        void onLocationSelected(LocalLocation localLocation);
    }

    public final class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView nameView;

        public LocationViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            this.nameView = itemView.findViewById(R.id.locationNameTv);
            Intrinsics.checkExpressionValueIsNotNull(this.nameView, "itemView.findViewById(R.id.locationNameTv)");
            // The whole row is clickable and the holder is its own click handler.
            itemView.setOnClickListener(this);
        }

        public final void bind(LocalLocation location) {
            if (location == null) {
                // the null entry stands for the device's current location
                this.nameView.setText("Your current location");
                Context context = LocationAdapter.this.context;
                if (context == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_round_my_location);
                this.nameView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                this.nameView.setText(location.getName());
                // A recycled row may still carry the current-location icon.
                this.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                this.nameView.setSelected(true);
            }
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkParameterIsNotNull(v, "v");
            OnLocationSelectedListener listener = LocationAdapter.this.listener;
            if (listener != null) {
                // The adapter position indexes the list with the inserted null, e.g. for [null, A,
                // B] tapping the second row gives position 1 and reports A.
                listener.onLocationSelected(LocationAdapter.this.locations.get(getAdapterPosition()));
            }
        }
    }

    public LocationAdapter(List<LocalLocation> data, OnLocationSelectedListener listener) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        this.listener = listener;
        this.locations = data;
        // Mutates the caller's list: a list of two saved locations becomes three items, and every
        // saved location moves up one index.
        this.locations.add(0, null);
    }

    @Override
    public int getItemCount() {
        // The count includes the extra current-location row.
        return this.locations.size();
    }

    @Override
    public void onBindViewHolder(LocationViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        holder.bind(this.locations.get(position));
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        // Captured here so bind can load drawables without taking a Context parameter.
        this.context = parent.getContext();
        View locationView = LayoutInflater.from(this.context).inflate(R.layout.item_location, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(locationView, "locationView");
        return new LocationViewHolder(locationView);
    }
}
