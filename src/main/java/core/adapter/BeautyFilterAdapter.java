/*
 * Adapter for a row of filter items copied from the given list, with one selected position. The
 * only route to a selection is select, used both by a row click and by selectDefaultItem. It
 * stores the position, redraws all rows and reports the position to the listener.
 * selectDefaultItem restores the filter whose name matches the one saved in BeautyPrefs.
 */
package core.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravanex.R;
import com.media.beauty.BeautySettingPanel;
import com.media.beauty.faceunity.DownloadItem;

import core.util.BeautyPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * The filters in a row. Each item carries the filter name, its selected/unselected icons (type and
 * state), its label (path) and its intensity.
 */
public class BeautyFilterAdapter extends RecyclerView.Adapter<BeautyFilterAdapter.Holder> {
    private final Context context;
    private final List<DownloadItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private BeautySettingPanel.ItemSelectListener listener;

    public BeautyFilterAdapter(Context context, List<DownloadItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * The adapter's own list is returned, not a copy.
     */
    public List<DownloadItem> getItems() {
        return items;
    }

    public void setItems(List<DownloadItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Drops the selection only when its index no longer exists. A smaller index survives even
        // if the item at it changed.
        if (selectedPosition >= items.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public DownloadItem getSelectedItem() {
        // Gives null while nothing is selected (-1) and for any index outside the current list.
        if (selectedPosition < 0 || selectedPosition >= items.size()) {
            return null;
        }
        return items.get(selectedPosition);
    }

    /**
     * Selects the stored filter, or the first item when none is stored, and tells the listener.
     */
    public void selectDefaultItem() {
        // With no items nothing is selected and the listener is not called.
        if (items.isEmpty()) {
            return;
        }
        int position = 0;
        String stored = BeautyPrefs.getFilterName();
        // Takes the first match. For example, with items named a, origin, b and the stored name
        // origin, position is 1. With no match, position stays 0.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getFilterName().equals(stored)) {
                position = i;
                break;
            }
        }
        select(position);
    }

    public void setOnItemSelectListener(BeautySettingPanel.ItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shared by clicks and selectDefaultItem, so the listener hears about a default selection as
     * well as a user's choice.
     */
    private void select(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_beauty_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        DownloadItem item = items.get(position);
        boolean selected = position == selectedPosition;
        // The selected icon comes from getType and the unselected one from getState.
        holder.icon.setImageResource(selected ? item.getType() : item.getState());
        holder.name.setText(item.getPath());
        holder.name.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the holder's position at click time, because the position captured at bind
                // time may have shifted. NO_POSITION clicks are ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    select(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_beauty_icon);
            name = itemView.findViewById(R.id.tv_beauty_name);
        }
    }
}
