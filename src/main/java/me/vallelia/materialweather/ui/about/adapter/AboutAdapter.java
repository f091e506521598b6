/*
 * Shows about entries as rows with a title and an optional description, and passes a tapped row's
 * entry to the listener given at construction. setItems swaps in a new list and redraws every row.
 * onBindViewHolder fills a holder from that list by position. Each holder's click handler reads
 * the holder's current adapter position from the same list, so binding and clicks always use the
 * list most recently set.
 */
package me.vallelia.materialweather.ui.about.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.vallelia.materialweather.ResourceIds;
import me.vallelia.materialweather.data.AboutItem;
import me.vallelia.thematerialweather.R;

import kotlin.jvm.internal.Intrinsics;

public final class AboutAdapter extends RecyclerView.Adapter<AboutAdapter.ItemViewHolder> {
    /**
     * Replaced by setItems. Bind and click both read this field, so they see the same entries.
     */
    private List<AboutItem> items;

    private final OnItemClickListener callback;

    public AboutAdapter(OnItemClickListener callback) {
        super();
        Intrinsics.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        // Starts empty, so getItemCount() is 0 until setItems is called.
        this.items = new ArrayList<>();
    }

    @Override public int getItemCount() {
        return this.items.size();
    }

    /**
     * Stores the given list itself rather than a copy. Changes made to it later show only when
     * rows are rebound.
     */
    public final void setItems(List<AboutItem> list) {
        Intrinsics.checkParameterIsNotNull(list, "data");
        this.items = list;
        notifyDataSetChanged();
    }

    @Override public void onBindViewHolder(ItemViewHolder itemViewHolder, int position) {
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        itemViewHolder.bind(this.items.get(position));
    }

    /**
     * Inflated without attaching to the parent, because RecyclerView adds the row itself.
     */
    @Override public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkParameterIsNotNull(viewGroup, "parent");
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_about, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(pare\u2026tem_about, parent, false)");
        return new ItemViewHolder(view);
    }

    public final OnItemClickListener getCallback() {
        return this.callback;
    }


    /**
     * Not static, so onClick can reach the adapter's current items and callback.
     */
    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ItemViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            // The whole row is the click target, not just its text views.
            itemView.setOnClickListener(this);
        }

        public final void bind(AboutItem item) {
            Intrinsics.checkParameterIsNotNull(item, "item");
            View itemView = this.itemView;
            TextView titleTv = itemView.findViewById(ResourceIds.titleTv);
            Intrinsics.checkExpressionValueIsNotNull(titleTv, "titleTv");
            titleTv.setText(item.getTitle());
            TextView descriptionTv = itemView.findViewById(ResourceIds.descriptionTv);
            Intrinsics.checkExpressionValueIsNotNull(descriptionTv, "descriptionTv");
            // Holders are reused across positions, so both branches must set visibility. Otherwise
            // a row with a description could stay hidden after showing a row without one.
            if (item.getDescription() != null) {
                descriptionTv.setVisibility(View.VISIBLE);
                descriptionTv.setText(item.getDescription());
                return;
            }
            // GONE collapses the row to its title instead of leaving blank space.
            descriptionTv.setVisibility(View.GONE);
        }

        @Override public void onClick(View v) {
            int position = getAdapterPosition();
            // NO_POSITION is skipped rather than used as a list index.
            if (position != RecyclerView.NO_POSITION) {
                // The position is checked against NO_POSITION only. It assumes the list has not
                // shrunk since the last layout.
                AboutItem item = AboutAdapter.this.items.get(position);
                AboutAdapter.this.getCallback().onItemClick(item);
            }
        }
    }

    /**
     * Implemented by AboutPresenter to act on the tapped entry.
     */
    public interface OnItemClickListener {
        void onItemClick(AboutItem itemModel);
    }


}
