/*
 * Shows system notifications as list rows: an icon loaded by URL, a name, a formatted date, and
 * content that is decoded and then formatted through Utils. A null list gives zero rows. Row views
 * are recycled through a holder stored as their tag.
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
import com.alsania.domain.SystemItem;
import com.alsania.utils.Utils;
import com.talritix.ui.R;

import java.util.List;

public class SystemNotificationAdapter extends BaseAdapter {
    private List<SystemItem> items;
    LayoutInflater inflater;
    ImageLoader imageLoader;


    public SystemNotificationAdapter(Context context, List<SystemItem> items) {
        this.items = items;
        imageLoader = ImageLoader.getInstance(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null list counts as zero rows rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the SystemItem.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SystemNotificationViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.system_notification_cell, null);
            holder = new SystemNotificationViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_system_notification_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_system_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_system_content);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_system_dateline);
            convertView.setTag(holder);
        }else {
            holder = (SystemNotificationViewHolder) convertView.getTag();
        }
        // The row is bound only when the list is non-empty and the position is in range. Otherwise
        // the view is returned unchanged, showing whatever it held before.
        if (items != null && items.size() > 0 && position < items.size()) {
            SystemItem item = items.get(position);
            imageLoader.displayImage(item.getIconUrl(), holder.iconView);
            holder.nameView.setText(item.getName());
            holder.dateView.setText(Utils.formatDateline(item.getDateline()));
            // The content is decoded first, and the formatter receives the decoded text.
            holder.contentView.setText(Utils.formatContent(Utils.decodeContent(item.getContent())));
        }
        return convertView;
    }

    /**
     * Caches the four row views so a recycled row skips the findViewById lookups.
     */
    private class SystemNotificationViewHolder {
        private ImageView iconView;
        private TextView nameView;
        private TextView contentView;
        private TextView dateView;
    }
}
