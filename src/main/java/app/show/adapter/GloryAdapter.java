/*
 * Shows GloryItem entries as notification-style rows with an icon, a name, a formatted date and
 * decoded, formatted content. Rows are inflated through the system LayoutInflater obtained in the
 * constructor and reused through a holder in the row's tag. Only the constructor sets the list.
 */
package app.show.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.alsania.domain.GloryItem;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class GloryAdapter extends BaseAdapter {
    private List<GloryItem> items;
    LayoutInflater inflater;
    ImageLoader imageLoader;


    public GloryAdapter(Context context, List<GloryItem> items) {
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);
        // The inflater is fetched once here and reused for every new row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, an Integer, not the GloryItem at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GloryViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.system_notification_cell, null);
            holder = new GloryViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_system_notification_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_system_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_system_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_system_dateline);
            convertView.setTag(holder);
        }else {
            holder = (GloryViewHolder) convertView.getTag();
        }
        // Binding happens only for a position inside a non-empty list; otherwise the row is
        // returned with whatever it already showed. For example, with 3 items, position 3 skips
        // binding.
        if (items != null && items.size() > 0 && position < items.size()) {
            GloryItem item = items.get(position);
            imageLoader.displayImage(item.getIconUrl(), holder.iconView);
            holder.nameView.setText(item.getName());
            holder.dateView.setText(Utils.formatDateline(item.getDateline()));
            // The nesting of the two calls means the content is decoded first and the decoded text
            // is then formatted.
            holder.contentView.setText(Utils.formatContent(Utils.decodeContent(item.getContent())));
        }
        return convertView;
    }

    private class GloryViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView contentView;
        private TextView dateView;
    }
}
