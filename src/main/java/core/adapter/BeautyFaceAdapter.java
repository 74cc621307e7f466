/*
 * Adapter for a row of face-beauty options built from a copy of the given list. It tracks one
 * selected position: clicking a row selects it, redraws the whole list so only that row shows its
 * selected icon and text state, and reports the position to the listener. Replacing the items
 * keeps the selection if its index still fits the new list.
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

import app.model.BeautyItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The face-beauty options in a row; one of them is selected (-1 while none is).
 */
public class BeautyFaceAdapter extends RecyclerView.Adapter<BeautyFaceAdapter.Holder> {
    private final Context context;
    /**
     * Owned by the adapter: the given lists are copied in, never kept.
     */
    private final List<BeautyItem> items = new ArrayList<>();
    private int selectedPosition = -1;
    private BeautySettingPanel.ItemSelectListener listener;

    public BeautyFaceAdapter(Context context, List<BeautyItem> items) {
        this.context = context;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it show on the next
     * bind.
     */
    public List<BeautyItem> getItems() {
        return items;
    }

    public void setItems(List<BeautyItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        // Only an index past the end is reset. With 5 selected and 3 new items the selection
        // becomes -1, while with 2 selected it stays 2 even though that may now be another item.
        if (selectedPosition >= items.size()) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    public void refreshItems(List<BeautyItem> newItems) {
        setItems(newItems);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectListener(BeautySettingPanel.ItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_beauty_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BeautyItem item = items.get(position);
        boolean selected = position == selectedPosition;
        // The icon and the text's selected state both follow whether this row is the selected one.
        holder.icon.setImageResource(selected ? item.getSelectedIcon() : item.getUnselectedIcon());
        holder.name.setText(item.getName());
        holder.name.setSelected(selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's current position at click time, since the bound position can
                // be stale after the list changes. NO_POSITION means the row is no longer in the
                // adapter.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                selectedPosition = pos;
                // Redraws every row so the previously selected one loses its selected look.
                notifyDataSetChanged();
                if (listener != null) {
                    // Called only after a click. Setting items never reports a change of
                    // selection.
                    listener.onItemSelected(pos);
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
            // Both adapters inflate the same item layout and look up the same two ids.
            icon = itemView.findViewById(R.id.iv_beauty_icon);
            name = itemView.findViewById(R.id.tv_beauty_name);
        }
    }
}
